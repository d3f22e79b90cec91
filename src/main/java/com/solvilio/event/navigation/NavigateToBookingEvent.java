/*
 * Navigation event with three ways to start a booking: with a flag alone, with a Bundle, or with
 * an airport pair and a departure Date. Each constructor fills only its own fields and leaves the
 * rest null. The nativeStepOne flag comes from the caller in the first two forms and is forced to
 * true in the third.
 */
package com.solvilio.event.navigation;

import android.app.Activity;
import android.os.Bundle;

import java.util.Date;

/**
 * Event fired to inform the app to navigate to booking.
 */
public class NavigateToBookingEvent extends NavigateWithOriginEvent {

    public Bundle bundle;
    public String fromAirport, toAirport;
    public Date fromDate;
    /**
     * The false initializer runs before each constructor body, and every constructor then
     * overwrites it, so the default never survives construction.
     */
    public boolean nativeStepOne = false;

    /**
     * Leaves bundle, fromAirport, toAirport and fromDate all null.
     */
    public NavigateToBookingEvent(Activity origin, boolean nativeStepOne) {
        super(origin);
        this.nativeStepOne = nativeStepOne;
    }

    /**
     * Only bundle is set, and the airport and date fields stay null.
     */
    public NavigateToBookingEvent(Activity origin, Bundle bundle, boolean nativeStepOne) {
        super(origin);
        this.bundle = bundle;
        this.nativeStepOne = nativeStepOne;
    }

    /**
     * Always sets nativeStepOne to true, and bundle stays null.
     */
    public NavigateToBookingEvent(Activity origin, String fromAirport, String toAirport, Date fromDate) {
        super(origin);
        this.fromAirport = fromAirport;
        this.toAirport = toAirport;
        this.fromDate = fromDate;
        this.nativeStepOne = true;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getFromAirport() {
        return fromAirport;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public String getToAirport() {
        return toAirport;
    }


    public boolean isNativeStepOne() {
        return nativeStepOne;
    }
}
