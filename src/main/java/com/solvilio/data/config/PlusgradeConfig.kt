package com.solvilio.data.config

import java.io.Serializable

/**
 * The upgrade-offer service: whether trips offer it, where it is, and the codes it is asked with.
 */
data class PlusgradeConfig(
    val enabled: Boolean,
    val baseUrl: String,
    val subContextCode: String,
    val contextCode: String
) : Serializable
