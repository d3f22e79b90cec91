package com.solvilio.event.analytics;

/**
 * CMP SIGN-IN FAILURE tracking.
 */
public class CmpSignInFailureAnalyticsEvent {
}
