/*
 * Keeps the state of a trip detail screen: the booking reference and last name that identify the
 * trip, the loaded Trip, a pending notification message, and the scroll positions of the upcoming
 * and past trip lists. Each list's position is paired with a count, and setting a different count
 * zeroes that list's position, so a saved position is reused only while the list length stays the
 * same.
 */
package com.solvilio.views.models;

import com.solvilio.model.trip.Trip;

public final class TripDetailViewModel implements ViewModel {

    public String pnr;
    public String lastname;
    public boolean isJustAdded;
    public String ensNotification;
    public Trip trip;
    public int upcomingTripsNumber; // For tracking number of upcoming trips to reset scroll position when this number changes.
    public int upcomingScrollPos;
    public int pastTripsNumber;
    public int pastScrollPos;
    /**
     * False until setInitialized is called, since the constructor never sets it.
     */
    public boolean isInitialized;

    public TripDetailViewModel(String pnr, String notification, String lastname, boolean isJustAdded) {
        this.pnr = pnr;
        this.ensNotification = notification;
        this.lastname = lastname;
        this.isJustAdded = isJustAdded;
    }

    public final String getEnsNotification() {
        return ensNotification;
    }

    public final String getLastname() {
        return lastname;
    }

    public final int getPastScrollPos() {
        return pastScrollPos;
    }

    public final int getPastTripsNumber() {
        return pastTripsNumber;
    }

    public final String getPnr() {
        return pnr;
    }

    public final Trip getTrip() {
        return trip;
    }

    public final int getUpcomingScrollPos() {
        return upcomingScrollPos;
    }

    public final int getUpcomingTripsNumber() {
        return upcomingTripsNumber;
    }

    public final boolean isInitialized() {
        return isInitialized;
    }

    public final boolean isJustAdded() {
        return isJustAdded;
    }

    public final void resetEnsNotification() {
        // Same effect as setEnsNotification(null).
        this.ensNotification = null;
    }

    public final void setEnsNotification(String ensNotification) {
        this.ensNotification = ensNotification;
    }

    public final void setInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }

    public final void setJustAdded(boolean isJustAdded) {
        this.isJustAdded = isJustAdded;
    }

    public final void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public final void setPastScrollPos(int pastScrollPos) {
        this.pastScrollPos = pastScrollPos;
    }

    public final void setPastTripsNumber(int pastTripsNumber) {
        // The comparison happens before assignment: with 10 past trips stored, setting 12 resets
        // pastScrollPos to 0, while setting 10 again keeps it. Call this before setPastScrollPos,
        // or a restored position is wiped when the count changes.
        if (this.pastTripsNumber != pastTripsNumber) {
            this.pastScrollPos = 0;
        }
        this.pastTripsNumber = pastTripsNumber;
    }

    public final void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public final void setTrip(Trip trip) {
        this.trip = trip;
    }

    public final void setUpcomingScrollPos(int upcomingScrollPos) {
        this.upcomingScrollPos = upcomingScrollPos;
    }

    public final void setUpcomingTripsNumber(int upcomingTripsNumber) {
        // Same rule for upcoming trips; the count starts at 0, so the first non-zero count always
        // zeroes upcomingScrollPos.
        if (this.upcomingTripsNumber != upcomingTripsNumber) {
            this.upcomingScrollPos = 0;
        }
        this.upcomingTripsNumber = upcomingTripsNumber;
    }
}
