/*
 * Hosts a Flutter screen, drawn by the engine cached as "solvilio_flutter_engine", inside the
 * app's navigation. onCreateView adds the Flutter fragment as a child tagged "flutter_fragment",
 * and onDestroyView removes it. While this fragment is attached, a FlutterNavigationHandler
 * answers calls on the "com.solvilio/navigation" channel. When a child fragment is created, the
 * pending initial route is sent once over that channel and then cleared. The pending route
 * survives recreation through the saved state. Child lifecycle callbacks publish the resumed
 * Flutter fragment to BaseActivity and clear it on pause.
 */
package com.solvilio.views.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.navArgs

import com.solvilio.R
import com.solvilio.views.StatusBarColor
import com.solvilio.views.activities.BaseActivity

import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo
import app.main.ui.screens.FlutterFragmentArgs
import app.main.ui.screens.FlutterNavigationHandler

import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

import kotlinx.android.synthetic.main.fragment_flutter_host.*

class FlutterFragment : BaseFragment() {

    override val toolbarInfo: ToolbarInfo = ToolbarInfo(0)

    override val navInfo: NavInfo = NavInfo(showBottomNavBar = false, statusBarColor = StatusBarColor.TRANSPARENT)

    val navArgs by navArgs<FlutterFragmentArgs>()

    // This is the first child of the activity's primary navigation fragment. Activity results are
    // forwarded to it before this fragment's own handling.
    private val currentNavigationFragment: Fragment?
        get() = fragmentManager?.primaryNavigationFragment?.childFragmentManager?.fragments?.firstOrNull()

    // A null value means there is no route left to send. It is cleared after sending so Flutter is
    // told only once.
    private var initialRoute: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        currentNavigationFragment?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the engine is not in the cache, no handler is installed.
        cachedEngine?.dartExecutor?.let { dartExecutor ->
            MethodChannel(dartExecutor, "com.solvilio/navigation")
                    .setMethodCallHandler(FlutterNavigationHandler(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the route comes from the nav arguments. On recreation it comes from
        // saved state, which holds null if the route was already sent.
        initialRoute = if (savedInstanceState == null) {
            navArgs.initialRoute
        } else {
            savedInstanceState.getString("INITIAL_ROUTE")
        }
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, childFragment: Fragment, savedInstanceState: Bundle?) {
                super.onFragmentCreated(fm, childFragment, savedInstanceState)
                // Any later child creation finds null here and returns without calling Flutter
                // again.
                val route = initialRoute ?: return
                val engine = cachedEngine
                engine?.dartExecutor?.let {
                    MethodChannel(it, "com.solvilio/navigation")?.run {
                        // The route is cleared before invokeMethod, so a second callback cannot
                        // resend it. The route string itself is the method name, and the nav route
                        // arguments are the payload.
                        initialRoute = null
                        // Tells the Flutter side which route to open
                        this.invokeMethod(route, navArgs.routeArguments)
                    }
                }
            }

            override fun onFragmentPaused(fm: FragmentManager, childFragment: Fragment) {
                super.onFragmentPaused(fm, childFragment)
                (requireActivity() as? BaseActivity)?.let {
                    // Only the Flutter child is tracked on the activity. Other children are
                    // ignored.
                    if (childFragment.tag == "flutter_fragment") {
                        it.flutterFragment = null
                    }
                }
            }

            override fun onFragmentResumed(fm: FragmentManager, childFragment: Fragment) {
                super.onFragmentResumed(fm, childFragment)
                (requireActivity() as? BaseActivity)?.let {
                    if (childFragment.tag == "flutter_fragment") {
                        val flutterFragment = childFragment as io.flutter.embedding.android.FlutterFragment
                        it.flutterFragment = flutterFragment
                        flutterFragment.onPostResume()
                    }
                }
            }

        }, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The tag check stops a second Flutter fragment from being added when the child manager
        // has restored one from saved state.
        if (childFragmentManager.findFragmentByTag("flutter_fragment") == null) {
            val flutterFragment = io.flutter.embedding.android.FlutterFragment.withCachedEngine("solvilio_flutter_engine")
                    .renderMode(RenderMode.texture)
                    .transparencyMode(TransparencyMode.opaque)
                    .shouldAttachEngineToActivity(true)
                    .build<io.flutter.embedding.android.FlutterFragment>()
            childFragmentManager.beginTransaction()
                    .add(R.id.rootContainer, flutterFragment, "flutter_fragment")
                    .commit()
        }
        return inflater.inflate(R.layout.fragment_flutter_host, container, false)
    }

    override fun onDestroyView() {
        childFragmentManager.findFragmentByTag("flutter_fragment")?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            // The removal runs right away, so the Flutter fragment is gone before this view is
            // torn down.
            childFragmentManager.executePendingTransactions()
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        // Removing the handler stops the channel from calling into a detached fragment.
        cachedEngine?.dartExecutor?.let { dartExecutor ->
            MethodChannel(dartExecutor, "com.solvilio/navigation")
                    .setMethodCallHandler(null)
        }
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        val flutterFragment = childFragmentManager.findFragmentByTag("flutter_fragment") as io.flutter.embedding.android.FlutterFragment?
        flutterFragment?.onPostResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This may save null when the route was already sent, which stops it from being resent
        // after recreation.
        outState.putString("INITIAL_ROUTE", initialRoute)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The launch logo is shown only by the first instance that sees the flag set. That
        // instance clears the flag, and later instances blank the image.
        if (!BaseFragment.showLaunchLogo) {
            flutterLaunchLogo.setImageResource(0)
        } else {
            BaseFragment.showLaunchLogo = false
        }
    }

    // This returns null when no engine is cached under that key, and every caller above checks for
    // that.
    val cachedEngine: FlutterEngine?
        get() = FlutterEngineCache.getInstance().get("solvilio_flutter_engine")
}
