/*
 * Passes the route name "navToGeneralFeedback" and this fragment to
 * SearchFragment.invokeFlutterRouteFor.
 */
package com.solvilio.views.search.multisearch

private class ForYouAction6(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        SearchFragment.invokeFlutterRouteFor(fragment, "navToGeneralFeedback")
    }
}
