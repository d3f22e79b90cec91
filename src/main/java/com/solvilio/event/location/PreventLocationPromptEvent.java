/*
 * An empty class with no state; its type alone is the signal.
 */
package com.solvilio.event.location;

public class PreventLocationPromptEvent {
}
