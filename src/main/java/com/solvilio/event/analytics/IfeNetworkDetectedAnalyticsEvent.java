package com.solvilio.event.analytics;

/**
 * An empty class holding no state; an instance carries only its type.
 */
public class IfeNetworkDetectedAnalyticsEvent {
}
