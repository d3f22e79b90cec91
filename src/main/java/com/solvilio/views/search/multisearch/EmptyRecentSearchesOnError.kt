/*
 * Maps any error to an empty searchable list; the throwable itself is ignored.
 */
package com.solvilio.views.search.multisearch

import io.reactivex.functions.Function

object EmptyRecentSearchesOnError : Function<Throwable, List<SearchFragment.Searchable>> {
    override fun apply(it: Throwable): List<SearchFragment.Searchable> {
        return emptyList()
    }
}
