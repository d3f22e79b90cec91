/*
 * Lists the media player event names. Each constant carries a string that toString returns in
 * place of the enum's own text.
 */
package aero.panasonic.inflight.services.mediaplayer;

public enum MediaPlayerV1Events {

    /**
     * Every constant passes a string identical to its identifier, so toString() and name() give
     * the same text for each listed event.
     */
    READY("READY"), REMOVE("REMOVE"), WARNING("WARNING"), ERROR("ERROR"), EMPTIED("EMPTIED"),
    /**
     * CAN_PLAY_THROUGH is deprecated but still present. It is a separate constant from
     * CANPLAYTHROUGH, whose string has no underscores.
     */
    WAITING("WAITING"), CAN_PLAY("CAN_PLAY"), @Deprecated CAN_PLAY_THROUGH("CAN_PLAY_THROUGH"),
    PLAYLIST_INDEX_CHANGE("PLAYLIST_INDEX_CHANGE"),
    PLAYLIST_CHANGE("PLAYLIST_CHANGE"), PLAYLIST_END("PLAYLIST_END"),
    LOAD_START("LOAD_START"), LOADED_META_DATA("LOADED_META_DATA"), LOADED_DATA("LOADED_DATA"),
    PLAY("PLAY"), PLAYING("PLAYING"), PAUSE("PAUSE"),
    SEEKING("SEEKING"), @Deprecated SEEKED("SEEKED"), SEEK_COMPLETE("SEEK_COMPLETE"),
    STOP("STOP"), ENDED("ENDED"), TIME_UPDATE("TIME_UPDATE"),
    DURATION_CHANGE("DURATION_CHANGE"), VOLUME_CHANGE("VOLUME_CHANGE"),
    FULL_SCREEN_CHANGE("FULL_SCREEN_CHANGE"),
    PROGRESS("PROGRESS"), STALLED("STALLED"), INIT("INIT"), BUFFERING("BUFFERING"),
    PLAYLIST_REPEAT_MODE_CHANGE("PLAYLIST_REPEAT_MODE_CHANGE"),
    PLAYLIST_SHUFFLE_MODE_CHANGE("PLAYLIST_SHUFFLE_MODE_CHANGE"),
    PLAYLIST_PLAY_NEXT("PLAYLIST_PLAY_NEXT"),
    PLAYLIST_PLAY_PREVIOUS("PLAYLIST_PLAY_PREVIOUS"),


    SEEK("SEEK"), SEEK_RANGE_CHANGE("SEEK_RANGE_CHANGE"), SEEK_DELAY_CHANGE("SEEK_DELAY_CHANGE"),
    CAN_SEEK("CAN_SEEK"),


    DEBUG("DEBUG"),


    SOUNDTRACK_CHANGE("SOUNDTRACK_CHANGE"),


    SUBTITLE_CHANGE("SUBTITLE_CHANGE"),
    // Names that the portal's AVOD bridge and the app's player screen use.
    BOOKMARK("BOOKMARK"), BUFFER_START("BUFFER_START"), BUFFER_END("BUFFER_END"),
    /**
     * These are distinct constants from look-alikes above, such as END versus ENDED and SEEK_END
     * versus SEEK_COMPLETE. Anything comparing event strings must therefore match exactly.
     */
    CANPLAYTHROUGH("CANPLAYTHROUGH"), COMPLETE("COMPLETE"), CUE_CHANGE("CUE_CHANGE"), END("END"),
    ENTER_FULLSCREEN("ENTER_FULLSCREEN"), EXIT_FULLSCREEN("EXIT_FULLSCREEN"),
    PLAYLIST_ITEM_CHANGE("PLAYLIST_ITEM_CHANGE"), SEEK_START("SEEK_START"), SEEK_END("SEEK_END"),
    CONNECTION_ERROR("CONNECTION_ERROR"), NO_MEDIA_LOADED("NO_MEDIA_LOADED"), PLAY_END("PLAY_END"),
    SHRINK("SHRINK");
    /**
     * mEventName is set only by the one-argument constructor.
     */
    private String mEventName;

    /**
     * This constructor would leave mEventName null, but no listed constant uses it, so toString
     * returns a non-null name for each one.
     */
    MediaPlayerV1Events() {
    }

    MediaPlayerV1Events(final String subscriptionName) {
        mEventName = subscriptionName;
    }

    @Override
    public final String toString() {
        return mEventName;
    }
}
