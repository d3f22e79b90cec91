/*
 * Opens settings through BrowserLauncher on the hosting activity. requireActivity throws if the
 * fragment is detached.
 */
package com.solvilio.views.search.multisearch

import core.app.helpers.BrowserLauncher

private class ForYouOpenSettingsAction(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        BrowserLauncher.openSettings(fragment.requireActivity())
    }
}
