/*
 * Empty event class; UITransaction posts it when every event of a forced-refresh transaction
 * succeeds.
 */
package com.solvilio.event;

public class RefreshSuccessEvent {
}
