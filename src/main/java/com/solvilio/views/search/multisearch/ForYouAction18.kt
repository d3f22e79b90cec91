/*
 * Sends the fragment to the navToChangeEmail destination by delegating to
 * SearchFragment.navigateToDestinationFor.
 */
package com.solvilio.views.search.multisearch

import com.solvilio.R

private class ForYouAction18(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        SearchFragment.navigateToDestinationFor(
            fragment,
            R.id.navToChangeEmail
        )
    }
}
