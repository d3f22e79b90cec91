/*
 * Runs a plugin action and reports its outcome to a Flutter method channel result, catching
 * anything the action throws. There are plain and suspending variants, with or without the
 * incoming MethodCall. The suspending variants run the action in a coroutine on the main
 * dispatcher, so the caller returns at once. Every variant ends in pipeTo. pipeTo applies the
 * transform, sends success, and maps ApiException and IOException to PluginException cases. Other
 * failures pass to errorFromThrowable, which sends the error code, message and details plus a
 * printed stack trace.
 */
package com.solvilio.braledex

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintStream
import kotlin.reflect.KSuspendFunction0
import kotlin.reflect.KSuspendFunction1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.braledex.android.auth.exception.ApiException

typealias FlutterResult = MethodChannel.Result

fun <T> execute(
  result: FlutterResult,
  action: () -> T,
  transform: (T) -> Any? = { it }
) = runCatching(action).pipeTo(result, transform)

fun <T> execute(
  result: FlutterResult,
  call: MethodCall,
  action: (MethodCall) -> T,
  transform: (T) -> Any? = { it }
) = runCatching { action(call) }.pipeTo(result, transform)

fun <T> execute(
  result: FlutterResult,
  action: KSuspendFunction0<T>,
  transform: (T) -> Any? = { it }
) {
  // Each call makes its own scope on the Android main thread, so both the suspend action and the
  // reply to Flutter run there.
  CoroutineScope(Dispatchers.Main).launch {
    runCatching {
      action()
    }.pipeTo(result, transform)
  }
}

fun <T> execute(
  result: FlutterResult,
  call: MethodCall,
  action: KSuspendFunction1<MethodCall, T>,
  transform: (T) -> Any? = { it }
) {
  CoroutineScope(Dispatchers.Main).launch {
    runCatching {
      action(call)
    }.pipeTo(result, transform)
  }
}

private fun <T> Result<T>.pipeTo(
  result: FlutterResult,
  transform: (T) -> Any?
) {
  // mapCatching means an exception thrown by transform also reaches onFailure instead of escaping,
  // and a Unit value is sent as null so actions returning nothing reply with null.
  mapCatching(transform)
    .onSuccess { result.success(if (it == Unit) null else it) }
    .onFailure { throwable: Throwable ->
      val mappedThrowable: Throwable = when (throwable) {
        is ApiException -> PluginException.Api(throwable)
        is IOException -> PluginException.Io(throwable)
        else -> throwable
      }
      result.errorFromThrowable(mappedThrowable)
    }
}

fun FlutterResult.errorFromThrowable(e: Throwable) {
  // Any other throwable, for example an IllegalStateException from the action, is wrapped as
  // Unexpected so it still has a code and message.
  val pluginException = (e as? PluginException) ?: PluginException.Unexpected(e)
  val stackTrace: String = ByteArrayOutputStream().use { stream ->
    pluginException.printStackTrace(PrintStream(stream))
    stream.toString()
  }
  // The stackTrace entry is added last, so it replaces any same-named key in the exception's own
  // details; null details become an empty map first.
  val details: Map<String, Any?> = (pluginException.details ?: emptyMap<String, Any?>()) + mapOf("stackTrace" to stackTrace)
  error(pluginException.code, pluginException.message, details)
}
