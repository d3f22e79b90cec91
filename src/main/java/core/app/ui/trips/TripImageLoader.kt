package core.app.ui.trips

import com.solvilio.model.trip.Trip
import com.solvilio.views.trips.TripDetailsFragment
import com.squareup.picasso.Callback

/** The trip's picture: the placeholder stays when the destination's image can't be had. */
class TripImageLoader(private val fragment: TripDetailsFragment, private val trip: Trip) : Callback {
    override fun onSuccess() {
        fragment.view?.findViewById<android.widget.ImageView>(com.solvilio.R.id.tripThumbnail)?.contentDescription = trip.destinationCity
    }

    override fun onError(e: Exception) {
    }
}
