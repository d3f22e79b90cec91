/*
 * Predicate that returns true only for searchables equal to the stored item, compared with ==,
 * which calls equals.
 */
package com.solvilio.views.search.multisearch

private class AddRecentSearchFilter(
    val item: SearchFragment.Searchable
) : (SearchFragment.Searchable) -> Boolean {

    override fun invoke(it: SearchFragment.Searchable): Boolean {
        return it == item
    }
}
