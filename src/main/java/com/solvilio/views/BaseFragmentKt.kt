@file:JvmName("BaseFragmentKt")

package com.solvilio.views

import android.util.Log
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavDirections

/**
 * Only the action id and arguments are passed, with no navigation options. If the action is not
 * valid from the current destination, the error is logged and the navigation is ignored.
 */
fun NavController.navigateSafely(actionId: NavDirections) {
    try {
        navigate(actionId.actionId, actionId.arguments, null)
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
