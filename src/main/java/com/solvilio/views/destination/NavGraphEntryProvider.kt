/*
 * Finds the back stack entry for navGraphId in the fragment's NavController; the lookup fails if
 * that graph is not on the back stack.
 */
package com.solvilio.views.destination

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

class NavGraphEntryProvider(
    private val fragment: Fragment,
    private val navGraphId: Int
) : () -> NavBackStackEntry {
    override fun invoke() = fragment.findNavController().getBackStackEntry(navGraphId)
}
