/*
 * Holds either a Node the auth flow must handle next, or a finished value.
 */
package com.solvilio.braledex.utils

import org.braledex.android.auth.Node

sealed interface CallbackOption<T> {
    class Callback<T>(val node: Node) : CallbackOption<T>
    class Value<T>(val value: T) : CallbackOption<T>
}
