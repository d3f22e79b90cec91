package app.core.ui.checkin

import android.view.View
import androidx.activity.OnBackPressedCallback
import com.solvilio.data.EventBusWrapper
import com.solvilio.event.BoardingPassDownloadedEvent
import com.solvilio.event.trips.RefreshTripEvent
import com.solvilio.model.checkin.BoardingPassMediaData
import com.solvilio.model.checkin.PassPassengerSegment
import com.solvilio.model.checkin.SegmentRoute
import com.solvilio.model.trip.Trip
import com.solvilio.views.checkin.CheckInFragment
import io.reactivex.functions.Consumer

/** The check-in toolbar's close button: asks to leave check-in. */
class CloseClickListener(private val fragment: CheckInFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.onCloseRequested()
}

/** The device's back button on the check-in screen: asks to leave check-in. */
class BackPressCallback(private val fragment: CheckInFragment, enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() = fragment.onCloseRequested()
}

/** A boarding pass that could not be fetched: the wallet waiting for it hears of no pass. */
object BoardingPassErrorRunnable : Runnable {
    override fun run() = EventBusWrapper.bus.postSticky(BoardingPassDownloadedEvent(null, false))
}

/** The trip of a fetched boarding pass, looked up: the pass is kept for it, and the wallet and trip hear of it. */
class TripLookupConsumer(
    private val pnr: String,
    private val termsAndConditionsUrl: String,
    private val fragment: CheckInFragment,
    private val passPassengerSegment: PassPassengerSegment,
    private val segmentRoute: SegmentRoute,
    private val bpMedia: BoardingPassMediaData
) : Consumer<Trip> {
    override fun accept(trip: Trip) {
        fragment.saveBoardingPassInfo(pnr, termsAndConditionsUrl, passPassengerSegment, segmentRoute, bpMedia, trip)
        EventBusWrapper.bus.postSticky(BoardingPassDownloadedEvent(trip.pnr, false))
        EventBusWrapper.bus.post(RefreshTripEvent(trip.pnr, false))
    }
}
