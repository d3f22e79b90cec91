/*
 * Supplies the ViewModel factory for a ViewModel scoped to a navigation graph. A given producer
 * takes precedence; otherwise the graph entry's default factory is used.
 */
package com.solvilio.views.nbook

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import kotlin.reflect.KProperty

class NavGraphFactoryProvider(
    private val factoryProducer: Function0<ViewModelProvider.Factory>?,
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val backStackEntryMetadata: KProperty<*>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The lazy back stack entry is resolved only when no producer is given.
        return (factoryProducer?.invoke() ?: backStackEntry.value.defaultViewModelProviderFactory)
    }
}
