package aero.panasonic.inflight.services.advertisementlogger.v1;

/**
 * Player events of an advertisement that are logged as impressions.
 */
public enum AdEventType {
    START,
    STOP,
    PAUSE,
    RESUME,
    SKIPPED,
    SKIP_POINT_REACHED,
    END_OF_CONTENT
}
