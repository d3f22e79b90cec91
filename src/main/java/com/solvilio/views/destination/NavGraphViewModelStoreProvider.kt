/*
 * Returns the ViewModelStore of the lazily resolved back stack entry, so ViewModels live as long
 * as that entry.
 */
package com.solvilio.views.destination

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

import kotlin.reflect.KProperty

class NavGraphViewModelStoreProvider(
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val metadata: KProperty<*>
) : () -> ViewModelStore {
    override fun invoke() = backStackEntry.value.viewModelStore
}
