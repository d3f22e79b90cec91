/*
 * Declares an empty class with no fields, so each instance carries nothing but its type.
 */
package com.solvilio.event.analytics;

public class CmpFlightSearchAnalyticsEvent {
}
