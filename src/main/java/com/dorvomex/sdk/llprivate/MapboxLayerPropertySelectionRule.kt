/*
 * Describes how one map layer property should look in three cases, each as a Mapbox expression:
 * outside selection mode, in selection mode for the selected thing, and in selection mode for
 * everything else. A rule is valid only when its property names a key of
 * propertyNamesToPropertyValues, which maps six style names to functions that build a
 * PropertyValue from an expression.
 */
package com.dorvomex.sdk.llprivate

import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.PropertyValue

class MapboxLayerPropertySelectionRule(val property: String, val propertyAppearanceWhileNotInSelectionMode: Expression,
                                                val propertyAppearanceWhileInSelectionModeAndThisThingIsSelected: Expression,
                                                val propertyAppearanceWhileInSelectionModeButNotTheThingSelected: Expression) {

    /**
     * The result depends only on whether property is a key of the map, e.g. "fill-color" is valid
     * and "circle-color" is not; debugMode does not change it.
     */
    fun isValid(debugMode: Boolean): Boolean {
        val rc = propertyNamesToPropertyValues.keys.contains(property)
        if (debugMode) {
            if (!rc) {
                "MapboxLayerPropertySelectionRule is invalid because |$property| not found in PropertyNamesToPropertyValues.  Tips: 1) In LocusMaps Android SDK update Mapbox SDK Version (build.gradle) 2) Update PropertyNamesToPropertyValues".apply {

                }
            }
        }
        return rc
    }

}

/** The layer properties that a selection rule may set, by their style name. */
val propertyNamesToPropertyValues: Map<String, (Expression) -> PropertyValue<Expression>> = mapOf(
    "fill-color" to FillColorPropertyValue,
    "fill-opacity" to FillOpacityPropertyValue,
    "line-color" to LineColorPropertyValue,
    "line-opacity" to LineOpacityPropertyValue,
    "icon-opacity" to IconOpacityPropertyValue,
    "text-opacity" to TextOpacityPropertyValue
)
