package com.solvilio.event.analytics;

/**
 * An empty class with no fields; an instance carries only its type.
 */
public class CmpVoucherNotAvailableAnalyticsEvent {
}
