package com.solvilio.event.analytics;

/**
 * An empty class with no state, so its type alone identifies it.
 */
public class CmpSignInSuccessAnalyticsEvent {
}
