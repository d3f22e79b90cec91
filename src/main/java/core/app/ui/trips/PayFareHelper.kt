package core.app.ui.trips

import androidx.navigation.NavDirections
import com.solvilio.model.trip.Trip
import com.solvilio.views.trips.ChangeTripArgs
import com.solvilio.views.trips.ChangeTripDirections
import com.solvilio.views.trips.TripDetailsFragmentDirections

/** Where the trip detail's fare and change buttons lead. */
object PayFareHelper {
    /** The web page that pays a held fare. */
    @JvmStatic
    fun getPayHoldTheFareAction(url: String, title: String): NavDirections = ChangeTripDirections.toWebPage(url, title)

    /** The screen that changes the trip's dates. */
    @JvmStatic
    fun changeTrip(trip: Trip): NavDirections = TripDetailsFragmentDirections.navToChangeTrip(ChangeTripArgs(trip))
}
