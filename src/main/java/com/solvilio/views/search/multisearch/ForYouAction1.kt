/*
 * Navigates to the directions destination only while Network reports a connection. When offline,
 * it shows the no-network error dialog on the hosting activity instead.
 */
package com.solvilio.views.search.multisearch

import androidx.navigation.fragment.findNavController
import com.solvilio.R
import core.common.base.utils.AppUtils
import core.app.NavigationActions
import com.solvilio.data.network.Network
import app.common.ui.messages.ErrorDialogs

private class ForYouAction1(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        if (Network.getInstance().isConnected) {
            AppUtils.navigate(
                fragment.findNavController(),
                NavigationActions.directions()
            )
        } else {
            // requireActivity throws if the fragment is detached, so this branch needs an attached
            // fragment.
            ErrorDialogs.show(fragment.requireActivity(), R.string.no_network, 1)
        }
    }
}
