/*
 * Wraps a stored function as a one-argument function: kind 0 passes a NodeListener to
 * invokeNodeAction, and any other kind maps a Throwable.
 */
package com.solvilio.braledex.utils

import org.braledex.android.auth.NodeListener

class MappingFunction(private val function: (Any) -> Any, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        return when (kind) {
            0 -> invokeNodeAction(function, it as NodeListener<*>)
            else -> {
                val original = it as Throwable
                // Keeps the mapped exception only when its message matches the original one
                runCatching {
                    val result = function(original) as Throwable
                    // Example: for an IOException "boom", a result message of "boom" or
                    // "java.io.IOException: boom" is accepted; if the function throws or returns a
                    // non-Throwable, the result is null.
                    if (original.message == result.message || result.message == original.toString()) {
                        result
                    } else {
                        null
                    }
                }.getOrNull()
            }
        }
    }
}
