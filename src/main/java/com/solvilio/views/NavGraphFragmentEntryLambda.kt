/*
 * Looks up the back-stack entry of the committed_travel_graph graph through the fragment's nav
 * controller on every invoke; getBackStackEntry throws if that graph is not on the back stack.
 */
package com.solvilio.views

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

internal class NavGraphFragmentEntryLambda(
  private val fragment: Fragment
) : Function0<NavBackStackEntry> {
  override fun invoke(): NavBackStackEntry {
    val controller = fragment.findNavController()
    val graphId = R.id.committed_travel_graph
    return controller.getBackStackEntry(graphId)
  }
}
