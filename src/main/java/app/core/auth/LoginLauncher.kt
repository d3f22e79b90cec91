package app.core.auth

import android.app.Activity
import android.content.Intent
import com.solvilio.R
import com.solvilio.views.RootActivity

/**
 * Starts the member's sign-in for a result: the sign-in screen in the app's navigation host (the web
 * form has no screen of its own here, so it is the same screen).
 */
class LoginLauncher private constructor() {

    fun startLogin(activity: Activity, requestCode: Int) =
        activity.startActivityForResult(Intent(activity, RootActivity::class.java).putExtra("nav_route", R.id.navToLogin), requestCode)

    fun startWebLogin(activity: Activity, reauthenticate: Boolean, analyticsTag: String, requestCode: Int) =
        startLogin(activity, requestCode)

    companion object {
        private val launcher = LoginLauncher()

        @JvmStatic
        fun getInstance() = launcher
    }
}
