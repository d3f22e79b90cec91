/*
 * Marker event with no data, posted to signal that a profile was removed.
 */
package com.solvilio.event.profile;

public class ProfileRemovedEvent {
}
