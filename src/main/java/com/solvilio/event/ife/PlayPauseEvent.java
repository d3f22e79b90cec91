/*
 * An empty class with no fields, so an instance carries only its type.
 */
package com.solvilio.event.ife;

public class PlayPauseEvent {
}
