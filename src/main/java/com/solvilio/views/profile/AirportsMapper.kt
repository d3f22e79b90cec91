/*
 * Turns a ListOfValues into a List built from its result, returned typed as Any.
 */
package com.solvilio.views.profile

import com.solvilio.model.ListOfValues
import io.reactivex.functions.Function

object AirportsMapper : Function<ListOfValues, Any> {
    override fun apply(t: ListOfValues): Any {
        return t.result.toList()
    }
}
