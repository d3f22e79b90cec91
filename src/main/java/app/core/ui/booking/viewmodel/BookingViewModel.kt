package app.core.ui.booking.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solvilio.views.nbook.BookingSegment
import com.solvilio.views.nbook.BookingTrip
import com.solvilio.views.nbook.BookingType
import org.joda.time.DateTime

/**
 * The booking search of the booking graph: one trip per booking type (a tab of the booking
 * screen), the type being edited and the selected page. Shared by the form, the calendar and the
 * airport search, which change the trip's segments in place.
 */
class BookingViewModel : ViewModel() {
    /** True from the booking screen's first start until it is destroyed. */
    var isActive = false

    /** The launch arguments are applied once per graph scope: while the screen is active. */
    val isInitialized: Boolean
        get() = isActive

    val selectedPage = MutableLiveData<Int>()

    var bookingType: BookingType = BookingType.ROUND_TRIP

    private val trips = HashMap<BookingType, BookingTrip>()

    private val datesChangedCallbacks = HashMap<BookingType, () -> Unit>()
    private var onAirportSelected: (() -> Unit)? = null

    /** The trip of a type, created empty on first use. */
    fun tripFor(type: BookingType): BookingTrip =
        trips.getOrPut(type) { BookingTrip().also { it.bookingType = type } }

    val trip: BookingTrip
        get() = tripFor(bookingType)

    val segment: BookingSegment
        get() = trip.firstSegment

    fun currentTrip(): BookingTrip = trip

    fun searchCriteria(): BookingSegment = segment

    /** Makes the trip the one being edited, under its own type. */
    fun selectTrip(selected: BookingTrip) {
        val type = selected.bookingType ?: bookingType
        selected.bookingType = type
        trips[type] = selected
        bookingType = type
    }

    /** A trip handed in from outside (a link, a recent search): edited and its page shown. */
    fun setTrip(newTrip: BookingTrip) {
        val type = newTrip.bookingType ?: return
        selectTrip(newTrip)
        selectedPage.value = type.ordinal
    }

    fun loadTrip(type: BookingType, loaded: BookingTrip) {
        loaded.bookingType = type
        trips[type] = loaded
    }

    fun resetSearch() {
        trips.clear()
    }

    /** The trip of the type stays the edited one after a change of the form. */
    fun refreshTrip(type: BookingType) {
        trips[type]?.let { selectTrip(it) }
    }

    fun updateBookingType(type: BookingType) {
        if (type != bookingType) {
            val segments = trip.segments
            bookingType = type
            trip.segments = segments
            if (type == BookingType.ONE_WAY) trip.firstSegment.returningDate = null
        }
    }

    /** Dates chosen on the calendar for the segment at [index]; the type's form is told. */
    fun setFlightDates(index: Int, from: DateTime?, to: DateTime?) {
        trip.segments.getOrNull(index)?.let {
            it.departingDate = from
            it.returningDate = to
        }
        datesChangedCallbacks[bookingType]?.invoke()
    }

    fun setOnDatesChanged(type: BookingType, callback: () -> Unit) {
        datesChangedCallbacks[type] = callback
    }

    fun setOnAirportSelected(callback: () -> Unit) {
        onAirportSelected = callback
    }

    fun onAirportSelected() {
        onAirportSelected?.invoke()
    }

    fun onSaveState() {}

    fun onStateRestored() {}
}
