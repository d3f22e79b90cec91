package aero.panasonic.inflight.services.shellapp;

/**
 * How the screen orientation follows a portal video in full screen.
 */
public enum VideoFullScreenOrientationMode {
    FULL_SCREEN_LANDSCAPE,
    USER_CONTROLLED
}
