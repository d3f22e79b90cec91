package app.core

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solvilio.R

/** The sign-in screen, as the main graph's global action opens it. */
object LoginDirections {
    fun actionLogin(): NavDirections = ActionOnlyNavDirections(R.id.navToLogin)
}
