/*
 * Navigation event for the trip list with four construction forms: origin only, or origin plus a
 * boolean failure flag, a check-in Uri or an action string. Each extra form first delegates to the
 * one-argument constructor and then sets only its own field, leaving the others at their defaults
 * of false or null. Kotlin null checks guard the constructor arguments, but the setters do no
 * checks.
 */
package com.solvilio.event.navigation;

import android.app.Activity;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class NavigateToTripListEvent extends NavigateWithOriginEvent {
    /**
     * Defaults to false when built by any constructor other than the boolean form.
     */
    public boolean isDownloadBoardingPassFailure;
    /**
     * Null unless the Uri constructor or setCheckinUriData supplies it.
     */
    public Uri checkinUriData;
    public String action;

    public NavigateToTripListEvent(Activity origin) {
        super(origin);
        // Runs after super(origin) has stored origin.
        Intrinsics.checkNotNullParameter(origin, "origin");
    }

    /**
     * Delegation sends origin through Intrinsics.checkNotNullParameter twice, once here and once in the one-argument
     * constructor.
     */
    public NavigateToTripListEvent(Activity origin, boolean isDownloadBoardingPassFailure) {
        this(origin);
        Intrinsics.checkNotNullParameter(origin, "origin");
        this.isDownloadBoardingPassFailure = isDownloadBoardingPassFailure;
    }

    /**
     * The Uri and String overloads are both reference types, so a call such as new
     * NavigateToTripListEvent(activity, null) is ambiguous and won't compile without a cast.
     */
    public NavigateToTripListEvent(Activity origin, Uri checkinUriData) {
        this(origin);
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(checkinUriData, "checkinUriData");
        this.checkinUriData = checkinUriData;
    }

    /**
     * action is checked for null here, but setAction accepts null afterward.
     */
    public NavigateToTripListEvent(Activity origin, String action) {
        this(origin);
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(action, "action");
        this.action = action;
    }

    public final String getAction() {
        return action;
    }

    public final Uri getCheckinUriData() {
        return checkinUriData;
    }

    public final boolean isDownloadBoardingPassFailure() {
        return isDownloadBoardingPassFailure;
    }

    /**
     * None of the setters does a null check, so these fields can become null after construction.
     */
    public final void setAction(String action) {
        this.action = action;
    }

    public final void setCheckinUriData(Uri checkinUriData) {
        this.checkinUriData = checkinUriData;
    }

    public final void setDownloadBoardingPassFailure(boolean isDownloadBoardingPassFailure) {
        this.isDownloadBoardingPassFailure = isDownloadBoardingPassFailure;
    }

}
