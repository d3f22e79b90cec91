/*
 * Returns the fragment's back stack entry for navGraphId, and looks it up again on every call.
 */
package com.solvilio.views.nbook

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

class NavGraphBackStackEntryProvider(
    private val fragment: Fragment,
    private val navGraphId: Int
) : Function0<NavBackStackEntry> {
    /**
     * getBackStackEntry throws IllegalArgumentException when that graph is not on the back stack,
     * so call this only while the graph is there.
     */
    override fun invoke(): NavBackStackEntry = fragment.findNavController().getBackStackEntry(navGraphId)
}
