package com.solvilio.event.analytics;

/**
 * An empty class with no fields; only its type carries meaning.
 */
public class CmpVoucherSelectedAnalyticsEvent {
}
