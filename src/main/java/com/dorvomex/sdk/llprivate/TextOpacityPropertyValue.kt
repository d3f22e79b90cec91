package com.dorvomex.sdk.llprivate

import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.PropertyValue

internal object TextOpacityPropertyValue :
    (Expression) -> PropertyValue<Expression> {
    /**
     * Stateless singleton usable as a shared function value; it only forwards to PropertyFactory.textOpacity.
     */
    override fun invoke(e: Expression): PropertyValue<Expression> {
        return PropertyFactory.textOpacity(e)
    }
}
