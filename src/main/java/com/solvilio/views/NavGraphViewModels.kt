package com.solvilio.views

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

/**
 * A view model shared by the screens of the navigation graph that [fragment] is shown in: it lives
 * in the back stack entry of that graph, so a screen and the fragments inside it get one instance.
 */
inline fun <reified VM : ViewModel> Fragment.navGraphViewModels(fragment: Fragment = this): Lazy<VM> =
    lazy {
        val navController = fragment.findNavController()
        ViewModelProvider(navController.getBackStackEntry(navController.currentDestination?.parent?.id ?: navController.graph.id))[VM::class.java]
    }

