/*
 * Answers Flutter method calls on three legacy channels, with the behaviour chosen by the mode the
 * handler was built with. Navigation calls launch RootActivity toward the bridge destination and
 * reply at once. The screen's eventual result comes back separately, through
 * LegacyPlugin.onActivityResult. Wallet calls read boarding passes through Rx streams that take
 * one emission, convert it on the main thread and reply once; each subscription goes into the
 * plugin's shared disposables. Utility calls wait on the plugin's attached-state subject, and
 * every error path replies with the exception's simple class name and its message.
 */
package com.solvilio.legacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solvilio.ApplicationContext
import com.solvilio.R
import com.solvilio.persistence.rdb.getAppDatabase
import com.solvilio.service.checkin.AppWalletService
import com.solvilio.views.RootActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * Handles the legacy method channels. [mode] 0 serves the boarding pass wallet,
 * 1 the navigation channel and any other value the utility channel.
 */
class ChannelCallHandler(
    @JvmField val plugin: LegacyPlugin,
    @JvmField val mode: Int,
) : MethodChannel.MethodCallHandler {
    /**
     * Any mode other than 0 or 1 falls through to the utility branch, including the 2 that
     * LegacyPlugin registers.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (mode) {
            1 -> {
                var args: HashMap<String, Serializable>? = null
                // Arguments are forwarded only when they arrive as a HashMap; any other shape, or
                // no arguments at all, launches the route without a routeArguments bundle.
                if (call.arguments is HashMap<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    args = call.arguments as HashMap<String, Serializable>
                }
                val route = call.method
                // With no attached activity nothing is launched, yet the call below still replies
                // success; request code 101 is the one LegacyPlugin.onActivityResult watches for.
                plugin.activity?.let { activity ->
                    activity.startActivityForResult(
                        Intent(activity, RootActivity::class.java).apply {
                            // id of the bridge navigation action
                            putExtra(
                                "nav_route",
                                R.id.navToBridge
                            )
                            // The bundle uses the same route and routeArguments keys that
                            // NavGraphDirections.NavToBridge writes into its arguments.
                            val bundle = Bundle()
                            bundle.putString("route", route)
                            args?.let { routeArgs ->
                                val routeBundle = Bundle()
                                for (entry in routeArgs.entries) {
                                    routeBundle.putSerializable(entry.key, entry.value)
                                }
                                bundle.putBundle("routeArguments", routeBundle)
                            }
                            putExtra("nav_args", bundle)
                        },
                        101
                    )
                }
                // Replies immediately rather than when the launched screen finishes; the screen's
                // outcome arrives later as a separate call on the plugin's legacy channel.
                result.success(null)
            }
            0 -> when (call.method) {
                "fetchTripBoardingPasses" -> {
                    val pnr = call.argument<String>("pnr")
                    // A missing pnr is rejected before any stream is built, so no subscription is
                    // created.
                    if (pnr == null) {
                        result.error("illegalArguments", "Missing Arguments", null)
                    } else {
                        // take(1) turns the ongoing wallet observation into a single reply, since
                        // a MethodChannel result may be answered only once; the subscription is
                        // still tracked in plugin.disposables.
                        AppWalletService.observeWalletForPnr(pnr)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .take(1)
                            .map { passes ->
                                passes.map { pass -> pass.map() }
                            }
                            .subscribe({ result.success(it) }, { error ->
                                result.error(error.javaClass.simpleName, error.message, null)
                            })
                            .also { d -> plugin.disposables.add(d) }
                    }
                }
                "fetchAllBoardingPasses" -> {
                    AppWalletService.getInstance()
                    val context = ApplicationContext.getContext()
                    // Groups every stored pass by pnr before the main-thread conversion; for
                    // passes with pnr values A, A and B, the reply is a map with two entries, A
                    // holding two converted passes and B holding one.
                    getAppDatabase(context)
                        .getBoardingPassInfoDao()
                        .observeAll().map { all -> all.groupBy { it.pnr } }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .take(1)
                        .map {
                            it.mapValues { (_, v) ->
                                v.map { pass ->
                                    pass.map()
                                }
                            }
                        }
                        .subscribe({ result.success(it) }, { error ->
                            result.error(error.javaClass.simpleName, error.message, null)
                        })
                        .also { d ->
                            plugin.disposables.add(d)
                        }
                }
                "getBoardingPassDirectory" -> {
                    AppWalletService.getInstance()
                    // getDir creates the private dbp_wallet directory if it does not exist yet, so
                    // the returned path can be used directly.
                    result.success(
                        ApplicationContext.getContext().getDir("dbp_wallet",
                            Context.MODE_PRIVATE).path)
                }
                else -> result.notImplemented()
            }
            else -> if (call.method == "waitUntilAttachedToActivity") {
                // A BehaviorSubject's value is null until something has been emitted, so only an
                // explicit true takes this shortcut.
                val initial = plugin.attachedState.value
                if (initial == true) {
                    result.success(true)
                } else {
                    // Otherwise the subject replays its latest value and then follows changes. any
                    // emits true on the first true, and if none arrives within one second the
                    // timeout fails the call with a TimeoutException.
                    plugin.attachedState
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .any { it == true }
                        .timeout(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe({ result.success(it) }, { error ->
                            result.error(error.javaClass.simpleName, error.message, null)
                        })
                }
            } else {
                result.notImplemented()
            }
        }
    }
}
