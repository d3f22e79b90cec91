/*
 * Serializable flight service details; equipmentType and equipmentLabels are mutable, so the
 * display label can change after construction.
 */
package com.solvilio.model

import java.io.Serializable

data class FlightServices(
    var equipmentType: String? = null,
    var equipmentLabels: EquipmentLabels? = null,
    val subjectGovernmentApproval: Boolean? = null,
    val inflightSvc: List<Int>,
    val mealSvc: Map<String, List<String>>,
    val warning: String? = null
) : Serializable {

    /**
     * Tries the long label, then the short label, then equipmentType; EquipmentLabels(null, "A")
     * gives "A", and null labels give equipmentType, which may be null.
     */
    fun getEquipmentDisplayLabel(): String? {
        return equipmentLabels?.long ?: equipmentLabels?.short ?: equipmentType
    }
}
