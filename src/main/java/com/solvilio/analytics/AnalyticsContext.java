/*
 * Declares an empty analytics context class with no members.
 */
package com.solvilio.analytics;

public class AnalyticsContext {
}
