/*
 * Returns the view-model store of a lazily resolved back-stack entry, so view models kept there
 * live as long as that entry.
 */
package com.solvilio.views

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

internal class NavGraphStoreLambda(
  private val backStackEntryLazy: Lazy<NavBackStackEntry>
) : Function0<ViewModelStore> {
  override fun invoke(): ViewModelStore {
    val backStackEntry by backStackEntryLazy
    return backStackEntry.viewModelStore
  }
}
