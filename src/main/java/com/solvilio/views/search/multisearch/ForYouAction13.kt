/*
 * Opens the profile the same way, through SearchFragment.openProfileFromFragment with this
 * fragment.
 */
package com.solvilio.views.search.multisearch

private class ForYouAction13(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        SearchFragment.openProfileFromFragment(fragment)
    }
}
