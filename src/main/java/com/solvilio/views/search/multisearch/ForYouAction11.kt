/*
 * Navigates through the fragment's NavController to the route named "navToConnect" built by
 * NavigationActions.routeDirections, with null as its second argument.
 */
package com.solvilio.views.search.multisearch

import androidx.navigation.fragment.findNavController
import core.common.base.utils.AppUtils
import core.app.NavigationActions

private class ForYouAction11(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        AppUtils.navigate(
            fragment.findNavController(),
            NavigationActions.routeDirections("navToConnect", null)
        )
    }
}
