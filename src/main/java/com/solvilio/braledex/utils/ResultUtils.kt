/*
 * Answers Flutter method-channel calls from Kotlin code. Each execute overload runs an action,
 * captures success or failure in a Result, and hands it to pipeTo, which turns the value or error
 * into the channel reply. The suspend overloads launch on the main dispatcher, so the reply is
 * sent from there. Errors become PluginException variants and reach Flutter through
 * errorFromThrowable with a code, message and details map.
 */
package com.solvilio.braledex.utils

import com.solvilio.braledex.PluginException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.InterruptedIOException
import java.io.IOException
import java.io.PrintStream
import java.net.ProtocolException
import kotlin.reflect.KSuspendFunction0
import kotlin.reflect.KSuspendFunction1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.braledex.android.auth.exception.ApiException

fun <T> MethodChannel.Result.execute(
    action: () -> T,
    transform: (T) -> Any? = { it },
) = runCatching {
    action()
}.pipeTo(this@execute, transform)

fun <T> MethodChannel.Result.execute(
    call: MethodCall,
    action: (MethodCall) -> T,
    transform: (T) -> Any? = { it },
) = runCatching {
    action(call)
}.pipeTo(this@execute, transform)

fun <T> MethodChannel.Result.execute(
    action: KSuspendFunction0<T>,
    transform: (T) -> Any? = { it },
) {
    // The coroutine runs in a fresh scope on the main thread, and this function returns before the
    // action finishes.
    CoroutineScope(Dispatchers.Main).launch {
        runCatching {
            action()
        }.pipeTo(this@execute, transform)
    }
}

fun <T> MethodChannel.Result.execute(
    call: MethodCall,
    action: KSuspendFunction1<MethodCall, T>,
    transform: (T) -> Any? = { it },
) {
    CoroutineScope(Dispatchers.Main).launch {
        runCatching {
            action(call)
        }.pipeTo(this@execute, transform)
    }
}

private fun <T> Result<T>.pipeTo(
    result: MethodChannel.Result,
    function: (T) -> Any?,
) {
    // transform runs only on success, and a transform that throws is answered as a failure. A
    // failure passes through unchanged.
    val mappedResult = when {
        isSuccess -> runCatching { function(getOrThrow()) }
        else -> this
    }
    // A Unit result, as from an action with no return value, is sent as null.
    mappedResult.onSuccess { value ->
        result.success(value.takeIf { it != Unit })
    }
    // InterruptedIOException and ProtocolException are both IOException subclasses, so they must
    // be matched before the IOException case or they would be reported as Io.
    mappedResult.onFailure { throwable ->
        val mappedThrowable = when (throwable) {
            is ApiException -> PluginException.Api(throwable)
            is InterruptedIOException -> PluginException.Interrupted(throwable)
            is ProtocolException -> PluginException.Protocol(throwable)
            is IOException -> PluginException.Io(throwable)
            else -> throwable
        }

        result.errorFromThrowable(mappedThrowable)
    }
}

fun MethodChannel.Result.errorFromThrowable(e: Throwable) {
    val pluginException = (e as? PluginException) ?: PluginException.Unexpected(e)
    // A null details map counts as empty, and the stackTrace key is added last, so it replaces any
    // stackTrace entry already in details.
    val details = pluginException.details.orEmpty() + mapOf(
        "stackTrace" to ByteArrayOutputStream().use { outputStream ->
            pluginException.printStackTrace(PrintStream(outputStream))
            outputStream.toString()
        }
    )

    error(pluginException.code, pluginException.message, details)
}
