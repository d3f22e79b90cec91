/*
 * Carries the FailureResult from a failed attempt to find and save a trip.
 */
package com.solvilio.event.trips;

import com.solvilio.data.FailureResult;

public class FindAndSaveTripFailureEvent {
    public FailureResult failureResult;

    public FindAndSaveTripFailureEvent(FailureResult failureResult) {
        this.failureResult = failureResult;
    }

    public FailureResult getFailureResult() {
        return failureResult;
    }
}
