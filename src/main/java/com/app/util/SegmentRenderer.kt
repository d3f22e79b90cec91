/*
 * Gives Java callers a static entry point that draws one flight of a trip into the container by
 * handing it to TripFormatter.addSegmentView.
 */
package com.app.util

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.solvilio.model.trip.OriginDestination
import com.solvilio.model.trip.Segment
import com.solvilio.model.trip.Trip
import com.solvilio.service.checkin.CheckinService
import core.app.util.TripFormatter

/** A flight of the trip as the trip screens show it ([TripFormatter.addSegmentView]). */
object SegmentRenderer {
    @JvmStatic
    fun renderSegment(segment: Segment, od: OriginDestination, trip: Trip, container: ViewGroup, activity: Activity,
                      checkinService: CheckinService, showCheckin: Boolean) {
        // The activity must be an AppCompatActivity or this cast throws ClassCastException;
        // showCheckin passes through unchanged.
        TripFormatter.addSegmentView(segment, od, trip, container, activity as AppCompatActivity, null, showCheckin, null)
    }
}
