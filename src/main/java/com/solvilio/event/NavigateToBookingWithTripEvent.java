/*
 * Navigation request from an origin Activity to booking, carrying the BookingTrip to open. The
 * trip field is final, so it cannot be replaced after construction.
 */
package com.solvilio.event;

import android.app.Activity;

import com.solvilio.event.navigation.NavigateWithOriginEvent;
import com.solvilio.views.nbook.BookingTrip;

public final class NavigateToBookingWithTripEvent extends NavigateWithOriginEvent {

    public final BookingTrip trip;

    public NavigateToBookingWithTripEvent(Activity origin, BookingTrip trip) {
        super(origin);
        this.trip = trip;
    }

    public final BookingTrip getTrip() {
        return this.trip;
    }
}
