/*
 * Turns the flightOption set by the screen into the ordered lines that pages emits. The order is
 * an overview line, then for each segment a flight line, an aircraft line if known and a layover
 * line if present, and finally a destination line. pages recomputes whenever flightOption changes
 * while it is observed.
 */
package app.main.ui.booking.flightsearch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.solvilio.model.nbook.search.FlightOption
import com.solvilio.views.nbook.flightsearch.model.FlightSearchDetailItemType
import shared.app.services.AirportRepository

/** One line of a flight's detail. */
data class FlightDetailItem(val type: FlightSearchDetailItemType, val title: String, val subtitle: String?)

/**
 * A flight's detail as a list: its overview, each flight with its aircraft, the layovers between
 * them, and the destination.
 */
class FlightSearchDetailViewModel(private val repository: AirportRepository) : ViewModel() {
    val flightOption = MutableLiveData<FlightOption>()

    val pages: LiveData<List<FlightDetailItem>> = Transformations.map(flightOption) { option ->
        val details = option.flightDetails
        val items = mutableListOf(
            FlightDetailItem(
                FlightSearchDetailItemType.OVERVIEW,
                "${details?.flightSummaryDeparture} – ${details?.flightSummaryArrival}",
                listOfNotNull(details?.totalTravelDuration?.let { "${it.hrs ?: 0}h ${it.mins ?: 0}m" }, details?.flightSummaryStops).joinToString(" · ")
            )
        )
        // Null segments are skipped here.
        details?.flightSegments.orEmpty().filterNotNull().forEach { segment ->
            items += FlightDetailItem(
                FlightSearchDetailItemType.FLIGHT,
                "${segment.originCode} ${segment.departureTime} → ${segment.destinationCode} ${segment.arrivalTime}",
                "${segment.operatingAirline}${segment.flightNumber}"
            )
            segment.flightServices?.equipmentLabels?.long?.let {
                items += FlightDetailItem(FlightSearchDetailItemType.AIRCRAFT, it, null)
            }
            segment.nextFlightLayoverDuration?.let {
                // The layover follows the segment it comes after and is titled with that segment's
                // destination code, where the connection happens.
                items += FlightDetailItem(FlightSearchDetailItemType.LAYOVER, "${segment.destinationCode}", "${it.hrs ?: 0}h ${it.mins ?: 0}m")
            }
        }
        // Takes the last entry before null filtering, so an empty list or a null last entry gives
        // an empty destination title.
        val destination = details?.flightSegments?.lastOrNull()?.destinationCode
        items += FlightDetailItem(FlightSearchDetailItemType.DESTINATION, destination.orEmpty(), null)
        items
    }
}
