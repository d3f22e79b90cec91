/*
 * Passes the route name "navToAppFeedback" and this fragment to
 * SearchFragment.invokeFlutterRouteFor.
 */
package com.solvilio.views.search.multisearch

private class ForYouAction5(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        SearchFragment.invokeFlutterRouteFor(fragment, "navToAppFeedback")
    }
}
