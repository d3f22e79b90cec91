/*
 * Departure week-day preference: any day, or weekends only.
 */
package com.solvilio.views.destination;

public enum WeekPeriod {
    ANYTIME,
    WEEKENDS;
}
