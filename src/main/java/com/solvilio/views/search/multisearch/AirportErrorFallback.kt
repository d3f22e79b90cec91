/*
 * Replaces any Throwable with an empty list of searchables, and the error itself is discarded.
 */
package com.solvilio.views.search.multisearch

import io.reactivex.functions.Function

private object AirportErrorFallback : Function<Throwable, List<SearchFragment.Searchable>> {

    override fun apply(it: Throwable): List<SearchFragment.Searchable> {
        return emptyList()
    }
}
