/*
 * Wraps each Airport in the fragment's inner AirportResult class, so every result is bound to the
 * given fragment instance.
 */
package com.solvilio.views.search.multisearch

import com.solvilio.model.Airport
import io.reactivex.functions.Function

private class AirportToSearchableMapper(
    val fragment: SearchFragment
) : Function<Airport, SearchFragment.Searchable> {

    override fun apply(it: Airport): SearchFragment.Searchable {
        return fragment.AirportResult(it)
    }
}
