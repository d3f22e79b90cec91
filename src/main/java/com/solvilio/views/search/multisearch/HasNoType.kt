/*
 * Java Predicate that matches recent search summaries whose type is null.
 */
package com.solvilio.views.search.multisearch

import java.util.function.Predicate

object HasNoType : Predicate<RecentSearchSummary> {
    override fun test(it: RecentSearchSummary): Boolean {
        return it.type == null
    }
}
