package core.app.util

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solvilio.R
import com.solvilio.data.EventBusWrapper
import com.solvilio.event.navigation.NavigateToCheckinEvent
import com.solvilio.model.trip.OriginDestination
import com.solvilio.model.trip.Segment
import com.solvilio.model.trip.Trip
import com.solvilio.service.checkin.CheckinService
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** Writes a trip's header, its flights and their text, as the trip screens show them. */
object TripFormatter {
    private val time = DateTimeFormat.forPattern("EEE d MMM, HH:mm")

    /** The trip's dates and how soon it departs, above its flights. */
    @JvmStatic
    fun addTripHeader(trip: Trip, rootView: ViewGroup, activity: AppCompatActivity) {
        val header = activity.layoutInflater.inflate(R.layout.trip_guest, rootView, false) as TextView
        header.text = listOf(trip.tripDatesTitle, trip.timeFrameTitle).filter { it.isNotBlank() }.joinToString("\n")
        rootView.addView(header)
    }

    /**
     * One flight of the trip: its number, route and times. With [showCheckin], a flight open for
     * check-in gets the check-in button, which opens check-in on the booking ([onCheckin] instead,
     * when given).
     */
    @JvmStatic
    fun addSegmentView(segment: Segment, od: OriginDestination, trip: Trip, container: ViewGroup, activity: AppCompatActivity,
                       accessibility: Any?, showCheckin: Boolean, onCheckin: View.OnClickListener?) {
        // a layover between two flights (the trip detail hands on all of a leg's segments) is no flight
        if (!segment.isFlight) return
        val view = LayoutInflater.from(activity).inflate(R.layout.trip_segment, container, false)
        view.findViewById<TextView>(R.id.tv_segment_flight).text = activity.getString(R.string.trip_segment_flight,
            segment.flightNumberWithMarketingAirlineCode, segment.originAirportCode, segment.destinationAirportCode)
        view.findViewById<TextView>(R.id.tv_segment_departure).text =
            activity.getString(R.string.trip_segment_departs, format(segment.departureDateTime))
        view.findViewById<TextView>(R.id.tv_segment_arrival).text =
            activity.getString(R.string.trip_segment_arrives, format(segment.arrivalDateTime))
        if (showCheckin && segment.isFlight && segment.canCheckin()) {
            view.findViewById<Button>(R.id.btn_segment_checkin).apply {
                visibility = View.VISIBLE
                setOnClickListener(onCheckin ?: View.OnClickListener {
                    val params = CheckinService.getInstance().buildUrlParams(trip.guests[0].lastName, trip.pnr, trip.guests.size)
                    EventBusWrapper.bus.post(NavigateToCheckinEvent(activity, "tripdetail:checkin", params))
                })
            }
        }
        container.addView(view)
    }

    /** The flights of one part of the trip as text, one line each. */
    @JvmStatic
    fun appendFlightDetails(od: OriginDestination, text: StringBuffer, resources: Resources) {
        for (segment in od.flightSegments) {
            text.append(resources.getString(R.string.trip_segment_flight, segment.flightNumberWithMarketingAirlineCode,
                segment.originAirportCode, segment.destinationAirportCode))
                .append(", ").append(resources.getString(R.string.trip_segment_departs, format(segment.departureDateTime)))
                .append(", ").append(resources.getString(R.string.trip_segment_arrives, format(segment.arrivalDateTime)))
                .append('\n')
        }
    }

    private fun format(dateTime: DateTime?) = dateTime?.let { time.print(it) } ?: ""
}
