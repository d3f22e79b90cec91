/*
 * Bridges Dart calls on the "adobe" method channel to the Adobe MobileCore SDK: PII and message
 * info collection, lifecycle start, lifecycle context data and the push identifier. Each handled
 * method replies with success, even when its arguments are ignored; unknown method names get
 * notImplemented. The companion object holds state shared with MainActivity: a flag recording that
 * Dart started the lifecycle, and the extra data to send with each lifecycle start. Dart must call
 * startLifecycleEvent before onResume will restart the lifecycle.
 */
package com.solvilio.adobe

import android.os.Build
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.services.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

class AdobePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one the Dart side opens.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "adobe")
        channel!!.setMethodCallHandler(this)
    }

    /**
     * The map casts below are unchecked: only the outer type is tested, not the types of the keys
     * and values.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")

            "collectPii" -> {
                val piiData = call.arguments
                if (piiData is Map<*, *>) {
                    MobileCore.collectPii(piiData as Map<String, String>)
                } else {
                    Log.debug("CollectPii failed, arguments are invalid");
                }
                // Replies with success even after the invalid-arguments branch, so the Dart caller
                // never receives an error from this method.
                result.success(null)

            }

            "collectMessageInfo" -> {
                val additionalData = call.arguments
                if (additionalData is Map<*, *>) {
                    MobileCore.collectMessageInfo(additionalData as Map<String, Any?>)
                } else {
                    Log.debug("collectMessageInfo failed, arguments are invalid");
                }
                result.success(null)
            }

            "startLifecycleEvent" -> {
                // Setting the flag lets MainActivity.onResume restart the lifecycle on later
                // resumes.
                lifecycleStarted.set(true)
                val additionalData = lifecycleAdditionalData
                MobileCore.lifecycleStart(additionalData)
                result.success(null)
            }

            "setLifecycleAdditionalData" -> {
                when (val args = call.arguments) {
                    null -> {
                        // A null argument clears the stored data, so later lifecycle starts send
                        // none.
                        setAdditionalData(null)
                    }

                    is Map<*, *> -> {
                        // Keeps only pairs where both key and value are strings; for example {"a":
                        // "x", "b": 1} stores just {"a": "x"} and logs the skipped "b".
                        val stringMap = buildMap<String, String> {
                            args.forEach { (k, v) ->
                                if (k is String && v is String) {
                                    put(k, v)
                                } else {
                                    Log.debug(
                                        "Skipping non-string entry: " +
                                                "key=$k (${k?.javaClass?.simpleName}), " +
                                                "value=$v (${v?.javaClass?.simpleName})"
                                    )
                                }
                            }
                        }
                        setAdditionalData(stringMap)
                    }

                    else -> {
                        // Any other argument type leaves the previously stored data unchanged.
                        Log.debug("Invalid arguments; expected Map<String, String> or null")
                    }
                }

                result.success(null)
            }

            "setPushIdentifier" -> {
                // Arguments that are neither null nor a string are ignored without a log entry.
                when (val args = call.arguments) {
                    null -> {
                        MobileCore.setPushIdentifier(null)
                    }

                    is String -> {
                        MobileCore.setPushIdentifier(args)
                    }
                }

                result.success(null)
            }


            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Throws if called without a prior onAttachedToEngine, because the channel is only
        // assigned there.
        channel!!.setMethodCallHandler(null)
    }

    companion object {
        /**
         * Shared with MainActivity; nothing shown here ever resets it to false.
         */
        val lifecycleStarted = AtomicBoolean(false)

        /**
         * Volatile so MainActivity and the channel handler see the latest map; only
         * setAdditionalData can assign it.
         */
        @Volatile
        var lifecycleAdditionalData: Map<String, String>? = null
            private set

        /**
         * Synchronized on the companion object, so concurrent writers cannot interleave the
         * assignment and the status log.
         */
        @Synchronized
        fun setAdditionalData(data: Map<String, String>?) {
            // Copy the map so callers can't mutate it afterward.
            lifecycleAdditionalData = data?.toMap()
            // The status is read back from the stored copy, e.g. a two-entry map logs "set with 2
            // entries".
            val status = if (lifecycleAdditionalData == null) "cleared" else "set with ${lifecycleAdditionalData?.size} entries"
            Log.debug("Lifecycle additional data $status")
        }
    }
}
