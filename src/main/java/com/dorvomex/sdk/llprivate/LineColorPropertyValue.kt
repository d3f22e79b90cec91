package com.dorvomex.sdk.llprivate

import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.PropertyValue

internal object LineColorPropertyValue :
    (Expression) -> PropertyValue<Expression> {
    /**
     * Stateless singleton usable as a shared function value; it only forwards to PropertyFactory.lineColor.
     */
    override fun invoke(e: Expression): PropertyValue<Expression> {
        return PropertyFactory.lineColor(e)
    }
}
