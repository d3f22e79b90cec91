/*
 * Serializable holder for optional short and long equipment labels.
 */
package com.solvilio.model

import java.io.Serializable

data class EquipmentLabels(val short: String?, val long: String?) : Serializable
