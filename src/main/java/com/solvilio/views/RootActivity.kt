package com.solvilio.views

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solvilio.R

/**
 * Host of the app's native screens. Callers open it with "nav_route", the id of the navigation
 * action or destination to show, and "nav_args", that screen's arguments. The screens are not in
 * the build, so it shows none of them; of the Flutter bridge's routes it completes those that need
 * no screen: a route that names no app screen goes back to the caller as the result's data, with
 * its "routeArguments", which LegacyPlugin hands on to Flutter.
 */
class RootActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navArgs = intent.getBundleExtra("nav_args")
        if (intent.getIntExtra("nav_route", 0) != R.id.navToBridge) return
        val route = navArgs?.getString("route")
        if (route == null) {
            // nothing to show
            finish()
        } else if (route !in screenRoutes && !route.contains("com.solvilio")) {
            setResult(RESULT_OK, Intent().apply {
                data = Uri.parse(route)
                putExtra("routeArguments", navArgs.getBundle("routeArguments"))
            })
            finish()
        }
    }

    companion object {
        /** Bridge routes that open a screen of the app rather than going back to Flutter. */
        private val screenRoutes = setOf("start", "navToBoardingPass", "navToCheckIn")
    }
}
