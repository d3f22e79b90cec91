package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.MapboxLayerPropertySelectionRule
import com.dorvomex.sdk.llprivate.POI
import com.dorvomex.sdk.llprivate.POLYGON_LAYER_IDS
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.Layer

/*
    Polygon layers vary their appearance based on whether a feature belongs to one of the POIs.
    All other layers get the appearance for not being selected while in selection mode.
 */
internal class HighlightPOIPolygonsRule(private val pois: List<POI>?) : Function2<Layer, MapboxLayerPropertySelectionRule, Expression> {
    /**
     * pois may be null only if no polygon layer is ever passed in; a polygon layer reaches pois!!
     * and throws.
     */
    override fun invoke(layer: Layer, mapBoxPropertyStyle: MapboxLayerPropertySelectionRule): Expression {

        // Non-polygon layers keep the unselected appearance.
        if (!POLYGON_LAYER_IDS.contains(layer.id)) {
            return mapBoxPropertyStyle.propertyAppearanceWhileInSelectionModeButNotTheThingSelected
        }

        val appearanceWhileInSelectionModeAndThisThingIsSelected = mapBoxPropertyStyle.propertyAppearanceWhileInSelectionModeAndThisThingIsSelected
        val appearanceWhileInSelectionModeButNotTheThingSelected = mapBoxPropertyStyle.propertyAppearanceWhileInSelectionModeButNotTheThingSelected
        // Matches each feature's id against every POI id; an empty list matches nothing, so every
        // polygon gets the not-selected appearance.
        return Expression.switchCase(
            Expression.any(
                *pois!!.map { Expression.eq(Expression.get("id"), it.id) }.toTypedArray()
            ),
            appearanceWhileInSelectionModeAndThisThingIsSelected,
            appearanceWhileInSelectionModeButNotTheThingSelected
        )
    }
}
