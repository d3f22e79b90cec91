/*
 * Callback that opens the profile through the held search fragment.
 */
package com.solvilio.views.search.multisearch

class ForYouOpenProfileAction(val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.openProfileFromFragment()
    }
}
