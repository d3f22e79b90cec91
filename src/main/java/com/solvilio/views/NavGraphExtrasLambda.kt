/*
 * Returns the creation extras of a lazily resolved back-stack entry; the entry is looked up on the
 * first invoke, not at construction.
 */
package com.solvilio.views

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry

internal class NavGraphExtrasLambda(
  private val backStackEntryLazy: Lazy<NavBackStackEntry>
) : Function0<CreationExtras> {
  override fun invoke(): CreationExtras {
    val backStackEntry by backStackEntryLazy
    return backStackEntry.defaultViewModelCreationExtras
  }
}
