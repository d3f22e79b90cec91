package com.solvilio.event.analytics;

/**
 * Event fired when the profile's trips have been loaded after sign in.
 */
public class ProfileTripsLoadedAfterSignInAnalyticsEvent {
    public String solvilioId;
    public boolean hasTrips;

    /**
     * Both values are stored unchecked; hasTrips is what the sender passed, not computed here.
     */
    public ProfileTripsLoadedAfterSignInAnalyticsEvent(String solvilioId, boolean hasTrips) {
        this.solvilioId = solvilioId;
        this.hasTrips = hasTrips;
    }

    public String getSolvilioId() {
        return solvilioId;
    }

    public boolean hasTrips() {
        return hasTrips;
    }
}
