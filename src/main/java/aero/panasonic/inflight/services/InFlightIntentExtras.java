/*
 * Each constant pairs an extra or event-data field with the key it travels under. Several
 * constants share one key string, so only the constant chosen, not the key, tells which field is
 * meant.
 */
package aero.panasonic.inflight.services;

/**
 * Keys of the extras and event data of the SDK's local broadcasts.
 */
public enum InFlightIntentExtras {
    EVENT_NAME("eventName"),
    EVENT_DATA("data"),
    SERVICE_INSTANCE_ID("serviceInstanceId"),
    /**
     * This and the next three constants, like STATE above, all give "state" from getKeyName, so a
     * lookup from key back to constant cannot tell these five apart.
     */
    STATE("state"),
    PA_STATE("state"),
    DECOMPRESSION_STATE("state"),
    LOCAL_NETWORK_AVAILABILITY_STATE("state"),
    WEIGHT_ON_WHEELS_STATE("state"),
    EVENT_DATA_SHELLAPP_PORTAL_URL("url"),
    EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE("message"),
    EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_VALUE("value"),
    EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_VERSION("version"),
    EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_EXIT("exit"),
    /**
     * Shares "displayState" with DISPLAY_STATE below.
     */
    EVENT_DATA_SHELLAPP_MEDIA_DISPLAY_STATE("displayState"),
    CURRENT_TIME("currentTime"),
    DURATION("duration"),
    PLAYLIST("playlist"),
    CURRENT_INDEX("currentIndex"),
    /**
     * ERROR_CODE, WARNING_CODE and ERROR_WARNING_CODE all give "code".
     */
    ERROR_CODE("code"),
    WARNING_CODE("code"),
    ERROR_WARNING_CODE("code"),
    CUE_CHANGE_TIME("cueChangeTime"),
    CUE_CHANGE_TEXT("cueChangeText"),
    BOOKMARK_MEDIA_URI("mediaUri"),
    BOOKMARK_OFFSET_TIME("offsetTime"),
    MEDIA_PLAYER_ID("mediaPlayerId"),
    VOLUME_LEVEL("volumeLevel"),
    REPEAT_MODE("repeatMode"),
    SHUFFLE_MODE("shuffleMode"),
    SEEK_RANGE_INFO("seekRangeInfo"),
    DISPLAY_STATE("displayState"),
    EVENT_DATA_MEDIA_SUBTITLE("subtitle"),
    EVENT_DATA_MEDIA_SOUNDTRACK("soundtrack");

    /** Action of the media player's local broadcasts. */
    public static final String ACTION_BROADCAST_MEDIAPLAYERV1_EVENT = "aero.panasonic.inflight.services.mediaplayer.MEDIA_PLAYER_EVENT";

    private final String keyName;

    InFlightIntentExtras(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }
}
