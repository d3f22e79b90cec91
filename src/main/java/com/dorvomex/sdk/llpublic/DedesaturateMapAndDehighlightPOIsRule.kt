package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.MapboxLayerPropertySelectionRule
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.Layer

/**
 * Gives every layer the appearance it has while not in selection mode.
 */
internal object DedesaturateMapAndDehighlightPOIsRule : Function2<Layer, MapboxLayerPropertySelectionRule, Expression> {
    /**
     * Ignores the layer and any POIs, so every feature of every layer gets the one
     * not-in-selection-mode appearance.
     */
    override fun invoke(layer: Layer, mapBoxPropertyStyle: MapboxLayerPropertySelectionRule): Expression {
        return mapBoxPropertyStyle.propertyAppearanceWhileNotInSelectionMode
    }
}
