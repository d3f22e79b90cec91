/*
 * Opens the store through BrowserLauncher on the hosting activity. requireActivity throws when the
 * fragment is detached.
 */
package com.solvilio.views.search.multisearch

import core.app.helpers.BrowserLauncher

private class ForYouOpenStoreAction(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        BrowserLauncher.openStore(fragment.requireActivity())
    }
}
