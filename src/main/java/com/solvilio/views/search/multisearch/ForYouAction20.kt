/*
 * Sends the fragment to navToTravelDocuments through SearchFragment.navigateToDestinationFor, and
 * passes false as a third argument.
 */
package com.solvilio.views.search.multisearch

import com.solvilio.R

private class ForYouAction20(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        SearchFragment.navigateToDestinationFor(
            fragment,
            R.id.navToTravelDocuments,
            false
        )
    }
}
