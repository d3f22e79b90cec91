package app.core

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solvilio.R
import com.solvilio.analytics.SignInContext

/** The main graph's sign-in actions that the member screens call (Safe Args' form, written by hand). */
object NavGraphDirections {
    private data class SignIn(val argument: String, val value: Boolean) : NavDirections {
        override val actionId = R.id.actionGlobalSignIn
        override val arguments = Bundle().apply { putBoolean(argument, value) }
    }

    @JvmStatic
    fun actionGlobalSignIn(reauthenticate: Boolean = false): NavDirections = SignIn("reauthenticate", reauthenticate)

    @JvmStatic
    fun actionGlobalAuthentication(sessionExpired: Boolean = false): NavDirections = SignIn("sessionExpired", sessionExpired)

    @JvmStatic
    fun actionSignIn(returnAfterSignIn: Boolean = false): NavDirections = SignIn("returnAfterSignIn", returnAfterSignIn)

    /** The sign-in screen, from a web page whose session was refused. */
    @JvmStatic
    fun actionGlobalLogin(): NavDirections = ActionOnlyNavDirections(R.id.actionGlobalSignIn)

    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    /** Sign-in before a check-in link is followed, with the texts that say so. */
    @JvmStatic
    fun signInCheckin(loadingTextId: Int, loadingDetailTextId: Int, primaryButtonText: Int, secondaryButtonText: Int,
                      isCancelable: Boolean, signInContext: SignInContext): NavDirections =
        Action(R.id.actionGlobalSignIn, Bundle().apply {
            putInt("loadingTextId", loadingTextId)
            putInt("loadingDetailTextId", loadingDetailTextId)
            putInt("primaryButtonText", primaryButtonText)
            putInt("secondaryButtonText", secondaryButtonText)
            putBoolean("isCancelable", isCancelable)
            putSerializable("signInContext", signInContext)
        })

    /** The home screen and the check-in scan are Flutter's: the bridge hands their routes back to it. */
    @JvmStatic
    fun home(): NavDirections = Action(R.id.navToBridge, Bundle().apply { putString("route", "home") })

    @JvmStatic
    fun checkinScan(query: String?): NavDirections = Action(R.id.navToBridge, Bundle().apply {
        putString("route", "checkinScan")
        putBundle("routeArguments", Bundle().apply { putString("query", query) })
    })

    @JvmStatic
    fun tripsList(): NavDirections = com.solvilio.legacy.NavGraphDirections.tripsDirections()
}
