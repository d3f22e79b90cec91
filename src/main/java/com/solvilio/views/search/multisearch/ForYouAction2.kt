/*
 * Chooses a chat path at click time. The "facebookMessengerPackage" configuration property names
 * the package to look for, and when it is installed the configured "solvilioMessengerChatUrl" is
 * opened. Otherwise the fragment navigates in-app to the MessengerNavigation destination. Both
 * values are read from ConfigurationManager on every click.
 */
package com.solvilio.views.search.multisearch

import androidx.navigation.fragment.findNavController
import com.solvilio.data.config.ConfigurationManager
import core.app.helpers.AccessibilityHelper
import core.app.helpers.BrowserLauncher
import core.app.ui.chat.navigation.MessengerNavigation

private class ForYouAction2(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        // Open the Messenger chat when the app is installed, else the in-app screen
        if (AccessibilityHelper.getInstance().isAppInstalled(
                fragment.activity,
                ConfigurationManager.getInstance()
                    .getGeneralConfigurationProperty("facebookMessengerPackage")
            )
        ) {
            BrowserLauncher.openUrl(
                fragment.activity,
                ConfigurationManager.getInstance()
                    .getConfiguredUrl("solvilioMessengerChatUrl")
            )
        } else {
            // This branch calls NavController.navigate directly instead of going through
            // AppUtils.navigate.
            fragment.findNavController()
                .navigate(MessengerNavigation.directions())
        }
    }
}
