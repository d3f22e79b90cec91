/*
 * Empty event class; UITransaction posts it when a forced-refresh transaction meets a
 * network-unavailable failure.
 */
package com.solvilio.event;

public class CheckOfflineEvent {
}
