package com.solvilio.event.navigation;

/**
 * Event fired to navigate to the InFlightLauncher activity.
 */
public class NavigateToInFlightLauncherEvent {
}
