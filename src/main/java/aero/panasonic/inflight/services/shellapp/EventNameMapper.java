/*
 * Turns an event name from the media player or system event sets into the name used by the shell
 * app. Media player names get a "MEDIA_PLAYER_" prefix, and some also get a past-tense suffix or a
 * fixed replacement. The listed system events and the wakeup name map to fixed "inflight.app."
 * strings. Matching compares against each enum constant's string ignoring case, but prefixed
 * results append the caller's string unchanged, so its casing survives. The mapping keeps no state
 * and is called statically.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

final class EventNameMapper {

    /**
     * Fixed results for system events replace the input entirely, so the returned text does not
     * depend on the caller's casing.
     */
    private static final String EVENT_WEIGHT_ON_WHEELS = "inflight.app.weight_on_wheels";
    private static final String EVENT_PA_STATE = "inflight.app.pa_state";
    private static final String EVENT_DECOMPRESSION = "inflight.app.decompression";
    /**
     * This is both the name matched as input and the name returned, so a wakeup event passes
     * through with exactly this casing.
     */
    private static final String EVENT_WAKEUP = "inflight.app.wakeup";
    private static final String EVENT_NETWORK_CONNECTION = "inflight.app.network_connection";

    /**
     * Branches are tested top to bottom and the first case-insensitive match wins, and a null name
     * throws NullPointerException at the first comparison. Branches that only set prefix fall
     * through to the shared return at the end, while the others return at once.
     */
    public static String createForSource(String eventName) {
        String prefix;
        if (eventName.equalsIgnoreCase(MediaPlayerV1Events.READY.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.LOAD_START.toString())) {
            // Suffixed branches append letters to the caller's own string: a lower-case name
            // matching LOAD_START yields MEDIA_PLAYER_, then that lower-case name, then ED in
            // upper case.
            return "MEDIA_PLAYER_" + eventName + "ED";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAY.toString())) {
            // PLAY and ENDED are replaced by fixed names rather than built from the input.
            return "MEDIA_PLAYER_SET_TO_PLAY";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYING.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.STOP.toString())) {
            return "MEDIA_PLAYER_" + eventName + "PED";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PAUSE.toString())) {
            return "MEDIA_PLAYER_" + eventName + "D";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SEEKING.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SEEKED.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SEEK_COMPLETE.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.STALLED.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.ERROR.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.DURATION_CHANGE.toString())) {
            return "MEDIA_PLAYER_" + eventName + "D";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.CAN_PLAY.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.WAITING.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.WARNING.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYING.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.BUFFERING.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.EMPTIED.toString())) {
            // Only EMPTIED takes the buffer prefix, giving MEDIA_PLAYER_BUFFER_ followed by the
            // name.
            prefix = "MEDIA_PLAYER_BUFFER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.LOADED_META_DATA.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.LOADED_DATA.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.TIME_UPDATE.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.FULL_SCREEN_CHANGE.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_INDEX_CHANGE.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_CHANGE.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_END.toString())) {
            return "MEDIA_PLAYER_" + eventName + "ED";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.REMOVE.toString())) {
            return "MEDIA_PLAYER_" + eventName + "D";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.VOLUME_CHANGE.toString())) {
            return "MEDIA_PLAYER_" + eventName + "D";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.STALLED.toString())) {
            prefix = "MEDIA_PLAYER_";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.ENDED.toString())) {
            return "MEDIA_PLAYER_END_OF_STREAM";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_REPEAT_MODE_CHANGE.toString())) {
            return "MEDIA_PLAYER_" + eventName + "D";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_SHUFFLE_MODE_CHANGE.toString())) {
            return "MEDIA_PLAYER_" + eventName + "D";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SOUNDTRACK_CHANGE.toString())) {
            return "MEDIA_PLAYER_" + eventName + "D";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SUBTITLE_CHANGE.toString())) {
            return "MEDIA_PLAYER_" + eventName + "D";
        } else if (eventName.equalsIgnoreCase(SystemV1Events.PA.toString())) {
            return EVENT_PA_STATE;
        } else {
            if (eventName.equalsIgnoreCase(SystemV1Events.DECOMPRESSION.toString())) {
                return EVENT_DECOMPRESSION;
            }
            if (eventName.equalsIgnoreCase(SystemV1Events.LOCAL_NETWORK_AVAILABILITY.toString())) {
                return EVENT_NETWORK_CONNECTION;
            }
            if (eventName.equalsIgnoreCase(SystemV1Events.WEIGHT_ON_WHEELS.toString())) {
                return EVENT_WEIGHT_ON_WHEELS;
            }
            // Compared with the literal constant, not with a SystemV1Events value.
            if (eventName.equalsIgnoreCase(EVENT_WAKEUP)) {
                return EVENT_WAKEUP;
            }
            // Any name that matches nothing above is still treated as a media player event and
            // only prefixed.
            prefix = "MEDIA_PLAYER_";
        }
        // Reached only by branches that set prefix, so the result is that prefix plus the name
        // exactly as passed in.
        return prefix + eventName;
    }

    public EventNameMapper() {
    }
}
