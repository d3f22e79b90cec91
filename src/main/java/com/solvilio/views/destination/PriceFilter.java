/*
 * Serializable set of price filter choices: a travel month, a departure week-day period and two
 * flags, travelMonthOpen and favorited. The constructor requires the month and the period and
 * starts both flags as false. The getters and setters read and change the four fields afterwards,
 * and the fields are also public.
 */
package com.solvilio.views.destination;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.joda.time.YearMonth;

public final class PriceFilter implements Serializable {

    public WeekPeriod preferredDepartureWeekDays;

    public YearMonth preferredTravelMonth;

    public boolean travelMonthOpen;

    public boolean favorited;

    public final boolean getFavorited() {
        return favorited;
    }

    public final WeekPeriod getPreferredDepartureWeekDays() {
        return preferredDepartureWeekDays;
    }

    public final YearMonth getPreferredTravelMonth() {
        return preferredTravelMonth;
    }

    public final boolean getTravelMonthOpen() {
        return travelMonthOpen;
    }

    public final void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public final void setPreferredDepartureWeekDays(WeekPeriod preferredDepartureWeekDays) {
        // Rejects null by throwing, so once built a filter always keeps a period and a month. The
        // boolean setters need no such check.
        Intrinsics.checkNotNullParameter(preferredDepartureWeekDays, "<set-?>");
        this.preferredDepartureWeekDays = preferredDepartureWeekDays;
    }

    public final void setPreferredTravelMonth(YearMonth preferredTravelMonth) {
        Intrinsics.checkNotNullParameter(preferredTravelMonth, "<set-?>");
        this.preferredTravelMonth = preferredTravelMonth;
    }

    public final void setTravelMonthOpen(boolean travelMonthOpen) {
        this.travelMonthOpen = travelMonthOpen;
    }

    public PriceFilter(YearMonth month, WeekPeriod weekDays) {
        // Both arguments are checked for null before any field is assigned.
        Intrinsics.checkNotNullParameter(month, "month");
        Intrinsics.checkNotNullParameter(weekDays, "weekDays");
        preferredTravelMonth = month;
        preferredDepartureWeekDays = weekDays;
        travelMonthOpen = false;
        favorited = false;
    }
}
