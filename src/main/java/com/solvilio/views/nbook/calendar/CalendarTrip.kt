package com.solvilio.views.nbook.calendar

import org.joda.time.DateTime
import java.io.Serializable

/**
 * Holds the trip dates used by the calendar.
 *
 * @property fromAirport Airport code, ex: YYC, YVR
 * @property toAirport Airport code, ex: YYC, YVR
 * @property fromDate Date of flight one
 * @property toDate Date to return from X city
 * @property minDate Optional, the minimum date that can be selected in the calendar.
 * @property isPriceVisible Determines whether price will be shown in the calendar
 * @property isRoundTrip Whether the trip is a round trip
 */
data class CalendarTrip(
        val fromAirport: String?,
        val toAirport: String?,
        val fromDate: DateTime?,
        val toDate: DateTime?,
        val minDate: DateTime? = null,
        val isPriceVisible: Boolean = true,
        var isRoundTrip: Boolean = false
) : Serializable
