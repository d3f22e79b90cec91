/*
 * Carries the FailureResult from a failed trip refresh.
 */
package com.solvilio.event.trips;

import com.solvilio.data.FailureResult;

public class TripRefreshedFailureEvent {
    public FailureResult failureResult;

    public TripRefreshedFailureEvent(FailureResult failureResult) {
        this.failureResult = failureResult;
    }

    public FailureResult getFailureResult() {
        return failureResult;
    }
}
