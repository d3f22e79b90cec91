/*
 * Turns listener-based auth SDK calls into suspend functions. Each helper switches to the given
 * context, starts the call with a listener object, and suspends until that listener reports back.
 * suspendForNodeOrValue is the general form and returns either a follow-up Node or a final value.
 * suspendForNode builds on it for steps that must yield a Node, and suspendForValue serves calls
 * whose listener has no Node case.
 */
package com.solvilio.braledex.utils

import com.solvilio.braledex.BraledexPlugin
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext
import org.braledex.android.auth.FRListener
import org.braledex.android.auth.Node
import org.braledex.android.auth.NodeListener

suspend fun <T> suspendForNodeOrValue(
    context: CoroutineContext = BraledexPlugin.braledexDispatcher,
    function: (NodeListener<T>) -> Unit,
): CallbackOption<T> = withContext(context) {
    // The continuation can be resumed only once, so the function must trigger exactly one listener
    // method; a second resume throws IllegalStateException.
    suspendCoroutine { continuation ->
        function(object : NodeListener<T> {
            override fun onCallbackReceived(node: Node) {
                continuation.resume(CallbackOption.Callback(node))
            }

            override fun onException(e: Exception) {
                continuation.resumeWithException(e)
            }

            override fun onSuccess(value: T) {
                continuation.resume(CallbackOption.Value(value))
            }
        })
    }
}

/**
 * Wraps the outcome in a Result, so listener exceptions and a value arriving instead of a Node
 * both become failures rather than being thrown.
 */
suspend fun <T> suspendForNode(
    context: CoroutineContext = BraledexPlugin.braledexDispatcher,
    function: (NodeListener<T>) -> Unit,
) = runCatching {
    suspendForNodeOrValue<T>(
        context = context,
        function = { function(it) },
    ).also { result ->
        when (result) {
            is CallbackOption.Value<T> -> error("Value not expected")
            is CallbackOption.Callback<T> -> Unit
        }
    }.let { result ->
        (result as CallbackOption.Callback<T>).node
    }
}

suspend fun <T> suspendForValue(
    context: CoroutineContext = BraledexPlugin.braledexDispatcher,
    function: (FRListener<T>) -> Unit,
): T {
    return withContext(context) {
        suspendCoroutine { continuation ->
            function(object : FRListener<T> {
                override fun onException(e: Exception) {
                    continuation.resumeWithException(e)
                }

                override fun onSuccess(value: T) {
                    continuation.resume(value)
                }
            })
        }
    }
}
