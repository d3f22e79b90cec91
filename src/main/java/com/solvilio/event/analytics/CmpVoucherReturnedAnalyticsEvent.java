package com.solvilio.event.analytics;

/**
 * An empty class with no state, so the type is the whole message.
 */
public class CmpVoucherReturnedAnalyticsEvent {
}
