/*
 * Uses the caller's factory producer when one is given; otherwise it reads the lazy back stack
 * entry and returns that entry's default ViewModel factory.
 */
package com.solvilio.views.destination

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

import kotlin.reflect.KProperty

class NavGraphFactoryProvider(
    private val factoryProducer: (() -> ViewModelProvider.Factory)?,
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val metadata: KProperty<*>
) : () -> ViewModelProvider.Factory {
    override fun invoke() = factoryProducer?.invoke() ?: backStackEntry.value.defaultViewModelProviderFactory
}
