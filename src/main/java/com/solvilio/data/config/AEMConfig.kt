package com.solvilio.data.config

import java.io.Serializable

/**
 * Where the content management service is.
 */
data class AEMConfig(val baseUrl: String) : Serializable
