/*
 * Returns the default view-model factory of a lazily resolved back-stack entry, resolving that
 * entry only when invoke first reads it.
 */
package com.solvilio.views

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

internal class NavGraphFactoryLambda(
  private val backStackEntryLazy: Lazy<NavBackStackEntry>
) : Function0<ViewModelProvider.Factory> {
  override fun invoke(): ViewModelProvider.Factory {
    val backStackEntry by backStackEntryLazy
    return backStackEntry.defaultViewModelProviderFactory
  }
}
