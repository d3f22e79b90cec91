/*
 * Carries a map of string keys to string values for trips that can check in. The map is stored by
 * reference, so later changes to it show through the event.
 */
package com.solvilio.event;

import java.util.HashMap;

public class CreateMultipleTripCheckInDialogEvent {

    public HashMap<String, String> tripThatCanCheckIn;

    public CreateMultipleTripCheckInDialogEvent(HashMap<String, String> tripThatCanCheckIn) {
        this.tripThatCanCheckIn = tripThatCanCheckIn;
    }

    public HashMap<String, String> getTripThatCanCheckIn() {
        return tripThatCanCheckIn;
    }
}
