package app.core

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solvilio.R

/** The main graph's global actions that the search screen follows. */
object MainNavGraphDirections {
    private class Action(override val actionId: Int, override val arguments: Bundle = Bundle()) : NavDirections

    fun navToCheckIn(): NavDirections = actionCheckIn()

    /** Check-in; a trip's check-in URL, when one is chosen, as the screen's `checkInUrl`. */
    fun actionCheckIn(url: String? = null): NavDirections =
        Action(R.id.navToCheckIn, Bundle().apply { if (url != null) putString("checkInUrl", url) })

    fun navToFlightStatus(): NavDirections = Action(R.id.navToFlightStatus)

    fun navToLogin(): NavDirections = Action(R.id.navToLogin)

    /** Sign-in, then on to the given destination. */
    fun navToLoginWithDestination(destinationId: Int): NavDirections =
        Action(R.id.navToLogin, Bundle().apply { putInt("destinationId", destinationId) })
}
