package app.core

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solvilio.R

/** The sign-in screen's actions (Safe Args' form, written by hand). */
object SignInFragmentDirections {
    private data class SignInToJoinNow(val fromSignIn: Boolean) : NavDirections {
        override val actionId = R.id.signInToJoinNow
        override val arguments = Bundle().apply { putBoolean("fromSignIn", fromSignIn) }
    }

    @JvmStatic
    fun signInToJoinNow(fromSignIn: Boolean): NavDirections = SignInToJoinNow(fromSignIn)
}
