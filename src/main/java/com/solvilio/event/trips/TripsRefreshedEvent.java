/*
 * Reports that trips were refreshed. It carries a notify-user flag and a FailureResult that stays
 * null unless setFailureResult is called after construction.
 */
package com.solvilio.event.trips;

import com.solvilio.data.FailureResult;

public class TripsRefreshedEvent {
    public FailureResult failureResult;
    public boolean shouldNotifyUser;

    public FailureResult getFailureResult() {
        return failureResult;
    }

    public void setFailureResult(FailureResult failureResult) {
        this.failureResult = failureResult;
    }

    public boolean shouldNotifyUser() {
        return shouldNotifyUser;
    }

    public TripsRefreshedEvent(boolean shouldNotifyUser) {
        this.shouldNotifyUser = shouldNotifyUser;
    }

    /**
     * Leaves shouldNotifyUser false and failureResult null.
     */
    public TripsRefreshedEvent() {

    }
}
