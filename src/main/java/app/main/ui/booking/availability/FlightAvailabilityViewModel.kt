/*
 * Holds the results screen's state as LiveData: the trip, the airports, and the departing and
 * returning flights grouped by day. loadOptions takes one airport map from the lookup and then
 * calls refreshTrip. refreshTrip does nothing until bookingTrip has a value. Each search runs on
 * the io scheduler and publishes on the main thread, setting loading around it. All subscriptions
 * share one CompositeDisposable, which is cleared with the model.
 */
package app.main.ui.booking.availability

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.services.SessionManager
import app.main.ui.booking.availability.tabs.TabDate
import com.solvilio.model.Airport
import com.solvilio.model.nbook.search.FlightOption
import com.solvilio.service.BookingService
import com.solvilio.views.nbook.BookingTrip
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime

/**
 * The flights of a trip by day: the booking service answers a search with the days around the
 * departure (and the return), each with its flights and lowest fare.
 */
class FlightAvailabilityViewModel(
    private val airportLookup: Observable<Map<String, Airport>>,
    private val session: SessionManager
) : ViewModel() {
    val bookingTrip = MutableLiveData<BookingTrip>()
    var selectedOption: FlightOption? = null
    val loading = MutableLiveData(false)
    val airports = MutableLiveData<Map<String, Airport>>()
    val departingOptions = MutableLiveData<List<Pair<TabDate, List<FlightOption>>>>()
    val returningOptions = MutableLiveData<List<Pair<TabDate, List<FlightOption>>>>()

    private val disposables = CompositeDisposable()

    fun loadOptions() {
        // take(1) keeps only the first airport map, and lookup errors are ignored.
        disposables.add(airportLookup.take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ airports.value = it }, {}))
        refreshTrip()
    }

    /** Searches again for the trip's current dates. */
    fun refreshTrip() {
        // Without a trip nothing is searched and loading is left as it was.
        val trip = bookingTrip.value ?: return
        val segment = trip.firstSegment
        loading.value = true
        // On a search error only loading is reset; the lists from the last search stay.
        disposables.add(
            BookingService.getInstance().searchFlights(
                segment.originCity, segment.destinationCity, segment.departingDate, segment.returningDate,
                trip.adults, trip.children, trip.infants, trip.couponCode, trip.voucher?.number, null
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ availability ->
                    val days = availability.flights.orEmpty().map {
                        // Each day is paired with its departure airport code, which decides below
                        // whether it is outbound or return.
                        it.departAirportCode to (TabDate(DateTime.parse(it.flightDate), it.lowestFromPrice) to it.flightOptions.orEmpty())
                    }
                    // Days leaving the origin city go outbound and days leaving the destination
                    // city go to the return list, each sorted by date; for example, a day
                    // departing the destination city lands only in returningOptions. A day from
                    // any other airport appears in neither list.
                    departingOptions.value = days.filter { it.first == segment.originCity }.map { it.second }.sortedBy { it.first.date }
                    returningOptions.value = days.filter { it.first == segment.destinationCity }.map { it.second }.sortedBy { it.first.date }
                    loading.value = false
                }, { loading.value = false })
        )
    }

    override fun onCleared() {
        // Disposes any search or lookup still running.
        disposables.clear()
    }
}
