package app.core

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solvilio.R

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

    // part: host
    /** The sign-in screen, from a web page whose session was refused. */
    @JvmStatic
    fun actionGlobalLogin(): NavDirections = ActionOnlyNavDirections(R.id.actionGlobalSignIn)
}
