/*
 * Turns the array of latest values that combineLatest emits into a List<T>, throwing
 * TypeCastException on any null element; the cast to T is unchecked.
 */
package com.solvilio.views

import io.reactivex.functions.Function

import kotlin.TypeCastException

class CombinedValuesMapper<T : Any> : Function<Array<Any?>, List<T>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Array<Any?>) =
            t.asIterable()
                    .map {
                        if (null == it) {
                            throw TypeCastException("null cannot be cast to non-null type T")
                        }
                        it as T
                    }
}
