package com.dorvomex.sdk.llprivate

import j2.a_2

/**
 * Holds three appearances for one layer property: outside selection mode, for the selected thing,
 * and for the other things while in selection mode.
 */
internal class MapboxLayerPropertySelectionRule(val property: String, val propertyAppearanceWhileNotInSelectionMode: a_2<Any>,
                                                val propertyAppearanceWhileInSelectionModeAndThisThingIsSelected: a_2<Any>,
                                                val propertyAppearanceWhileInSelectionModeButNotTheThingSelected: a_2<Any>) {

    /**
     * Valid only when property is a key of PropertyNamesToPropertyValues. debugMode never changes
     * the result.
     */
    fun isValid(debugMode: Boolean): Boolean {
        val rc = PropertyNamesToPropertyValues.keys.contains(property)
        if (debugMode) {
            if (!rc) {
                "MapboxLayerPropertySelectionRule is invalid because |$property| not found in PropertyNamesToPropertyValues.  Tips: 1) In LocusMaps Android SDK update Mapbox SDK Version (build.gradle) 2) Update PropertyNamesToPropertyValues".apply {

                }
            }
        }
        return rc
    }

}
