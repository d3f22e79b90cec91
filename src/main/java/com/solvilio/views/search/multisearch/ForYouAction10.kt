/*
 * Navigates through the fragment's NavController to the destination built by
 * NavigationActions.createAction, with no connectivity check.
 */
package com.solvilio.views.search.multisearch

import androidx.navigation.fragment.findNavController
import core.common.base.utils.AppUtils
import core.app.NavigationActions

private class ForYouAction10(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        AppUtils.navigate(
            fragment.findNavController(),
            NavigationActions.createAction()
        )
    }
}
