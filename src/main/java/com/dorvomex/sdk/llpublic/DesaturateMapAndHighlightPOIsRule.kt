/*
 * Builds a Mapbox style expression that chooses, feature by feature, between the selected and
 * unselected selection-mode appearances of one layer property.
 */
package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.MapboxLayerPropertySelectionRule
import com.dorvomex.sdk.llprivate.POI
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.Layer

/*
    Features whose id matches one of the POIs get the selected appearance,
    all others the appearance for not being selected.
 */
internal class DesaturateMapAndHighlightPOIsRule(private val pois: List<POI>) : Function2<Layer, MapboxLayerPropertySelectionRule, Expression> {
    override fun invoke(layer: Layer, mapBoxPropertyStyle: MapboxLayerPropertySelectionRule): Expression {
        val appearanceWhileInSelectionModeAndThisThingIsSelected = mapBoxPropertyStyle.propertyAppearanceWhileInSelectionModeAndThisThingIsSelected
        val appearanceWhileInSelectionModeButNotTheThingSelected = mapBoxPropertyStyle.propertyAppearanceWhileInSelectionModeButNotTheThingSelected
        // The condition holds when the feature's "id" property equals any POI id, so POIs with ids
        // "a" and "b" give any(id == "a", id == "b"). The layer argument is never read, so every
        // layer gets the same switch.
        val switch = Expression.switchCase(
            Expression.any(
                *pois.map { Expression.eq(Expression.get("id"), it.id) }.toTypedArray()
            ),
            appearanceWhileInSelectionModeAndThisThingIsSelected,
            appearanceWhileInSelectionModeButNotTheThingSelected
        )
        return switch
    }
}
