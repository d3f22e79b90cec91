/*
 * Registers the three legacy method channels with ChannelCallHandler in modes 0, 2 and 1 and keeps
 * the activity state those handlers depend on. Activity attach and detach callbacks update the
 * activity reference and push true or false into attachedState, which the utility channel waits
 * on. Results of the bridge screen, which is started with request code 101, become a call on the
 * separate legacy channel, so Flutter learns the route and its string arguments.
 * ApplicationContext is set during engine attach, and the wallet handlers read it afterwards.
 */
package com.solvilio.legacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.solvilio.ApplicationContext
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class LegacyPlugin : FlutterPlugin, ActivityAware, PluginRegistry.ActivityResultListener {
    /**
     * Assigned in onAttachedToEngine; onActivityResult sends on it, so engine attach must come
     * first.
     */
    lateinit var channel: MethodChannel

    /**
     * Collects the wallet subscriptions that ChannelCallHandler starts.
     */
    @JvmField
    val disposables = CompositeDisposable()

    companion object {
        // Rebuilds a dot-separated name segment by segment
        @JvmStatic
        fun joinSegments(value: String): String {
            // For example, "trip_list.boarding_pass" becomes "tripList.boardingPass".
            return value.split(".").joinToString(".") { it.matchCamelSnakeCase() }
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "legacy")
        ApplicationContext.context = flutterPluginBinding.applicationContext
        val binaryMessenger = flutterPluginBinding.binaryMessenger
        // Boarding Pass Wallet
        MethodChannel(binaryMessenger, "com.solvilio/boardingPass").setMethodCallHandler(
            ChannelCallHandler(
                this,
                0
            )
        )
        // Mode 2 lands in the handler's utility branch.
        MethodChannel(binaryMessenger, "com.solvilio/other").setMethodCallHandler(
            ChannelCallHandler(
                this,
                2
            )
        )
        MethodChannel(binaryMessenger, "com.solvilio/navigation")
            .setMethodCallHandler(ChannelCallHandler(this, 1))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // no-op
    }

    @JvmField
    var activity: Activity? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(this)
        // Emitting true lets a pending waitUntilAttachedToActivity call complete.
        attachedState.onNext(true)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(this)
        attachedState.onNext(true)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
        attachedState.onNext(false)
    }

    override fun onDetachedFromActivity() {
        activity = null
        attachedState.onNext(false)
    }

    /**
     * Starts with no value, so a waiter that arrives before the first attach goes through the
     * subscription path rather than the initial check.
     */
    @JvmField
    val attachedState: BehaviorSubject<Boolean> = BehaviorSubject.create()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // 101 is the request code used when the bridge screen is started
        if (requestCode == 101) {
            val bundle: Bundle? = data?.extras?.getBundle("routeArguments")
            // Only String values are kept; entries of any other type are dropped from the map sent
            // to Flutter.
            val map: LinkedHashMap<String, String> = LinkedHashMap()
            bundle?.let {
                it.keySet()?.forEach { k ->
                    it.getString(k)?.let { v -> map[k] = v }
                }
            }
            // The method name comes from the result intent's data string, and falls back to an
            // empty name when there is no data.
            val route = data?.dataString ?: ""
            channel.invokeMethod(route, if (map.isNotEmpty()) map else null)
            // Returning true claims this result so it counts as handled.
            return true
        }
        return false
    }
}

/** Turns a snake_case segment into camelCase, e.g. "boarding_pass" into "boardingPass"; other text stays. */
internal fun String.matchCamelSnakeCase(): String =
    split("_").let { parts -> parts.first() + parts.drop(1).joinToString("") { it.replaceFirstChar(Char::uppercaseChar) } }
