package aero.panasonic.inflight.services.shellapp;

/**
 * Names of the events that ShellAppV1 broadcasts with action ACTION_SHELLAPP_EVENT; the event name
 * extra is the constant's name.
 */
public enum ShellAppV1Events {
    PORTAL_LOADING_STARTED,
    PORTAL_LOADING_COMPLETE,
    PORTAL_LOADING_ERROR,
    PORTAL_NOTIFICATION,
    PORTAL_EXIT,
    PORTAL_VERSION,
    MEDIA_DISPLAY_STATE_CHANGE
}
