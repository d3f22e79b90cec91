/*
 * Marker event with no data, posted to signal a sign-out.
 */
package com.solvilio.event.profile;

public class SignOutEvent {
}
