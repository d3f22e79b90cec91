package app.core

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solvilio.R

/** The profile graph's sign-in action (Safe Args' form, written by hand). */
object AppNavDirections {
    private data class ToSignIn(val showSignInFragment: Boolean) : NavDirections {
        override val actionId = R.id.toSignIn
        override val arguments = Bundle().apply { putBoolean("showSignInFragment", showSignInFragment) }
    }

    @JvmStatic
    fun toSignIn(showSignInFragment: Boolean): NavDirections = ToSignIn(showSignInFragment)
}
