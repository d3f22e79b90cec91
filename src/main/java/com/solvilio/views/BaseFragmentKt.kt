@file:JvmName("BaseFragmentKt")

package com.solvilio.views

import android.os.Bundle
import android.util.Log
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions

/**
 * Only the action id and arguments are passed, with no navigation options. If the action is not
 * valid from the current destination, the error is logged and the navigation is ignored.
 */
fun NavController.navigateSafely(directions: NavDirections) {
    try {
        navigate(directions.actionId, directions.arguments, null)
    } catch (e: java.lang.IllegalArgumentException) {
        // This happens when multiple navigation events are triggered
        Log.e("ERROR", "Multiple Navigation Event Error")
    }
}

/** The same, for callers that pass the NavController first. */
@JvmName("navigateSafelyWith")
fun navigateSafely(navController: NavController, directions: NavDirections) = navController.navigateSafely(directions)

/** The same for a destination or action id. */
fun NavController.navigateSafely(@IdRes id: Int) {
    try {
        navigate(id)
    } catch (e: java.lang.IllegalArgumentException) {
        Log.e("ERROR", "Multiple Navigation Event Error")
    }
}

/**
 * Navigates to a destination with [args], also to one that sits inside an included graph: NavController
 * finds only the current graph's own destinations and its parents', so such a one is reached by going
 * into its graph first and then to it, in place of that graph's start. [navOptions] apply to the first step.
 */
fun NavController.navigateTo(@IdRes destId: Int, args: Bundle?, navOptions: NavOptions? = null) {
    val holder = graph.holderOf(destId)
    if (holder == null || (currentDestination?.parent ?: graph).findNode(destId) != null) {
        navigate(destId, args, navOptions)
    } else {
        navigateTo(holder.id, null, navOptions)
        navigate(destId, args, NavOptions.Builder().setPopUpTo(holder.startDestinationId, true).build())
    }
}

/** The graph, this one or one included in it, that holds [destId] as its own destination. */
internal fun NavGraph.holderOf(@IdRes destId: Int): NavGraph? =
    if (any { it.id == destId }) this
    else asSequence().filterIsInstance<NavGraph>().mapNotNull { it.holderOf(destId) }.firstOrNull()
