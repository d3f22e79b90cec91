package com.solvilio.event.analytics;

/**
 * An empty class with no data, so its type alone identifies it.
 */
public class IfeLaunchedAnalyticsEvent {
}
