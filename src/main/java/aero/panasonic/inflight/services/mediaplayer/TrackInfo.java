package aero.panasonic.inflight.services.mediaplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The soundtracks and subtitles of the media (code to name) and the track groups selected for
 * video, audio and text, as PlayerEventListener finds them on each tracks change; ExoWrapper keeps
 * the previous selection beside it.
 */
final class TrackInfo {
    Map<String, String> soundtracks = new HashMap<>();
    Map<String, String> subtitles = new HashMap<>();
    int videoIndex = -1;
    int soundtrackIndex = -1;
    int subtitleIndex = -1;
    int audioStreamIndex = -1;
    int prevVideoIndex = -1;
    int prevSoundtrackIndex = -1;
    int prevSubtitleIndex = -1;
    String audioLanguage;
    String subtitleLanguage;
    String mediaInfo;
    private boolean subtitleOff = true;
    private boolean closedCaptionEnabled;

    boolean isSubtitleOff() {
        return subtitleOff;
    }

    void setSubtitleOff(boolean off) {
        this.subtitleOff = off;
    }

    /** A subtitle track was selected and shows. */
    void onSubtitleReady() {
        this.subtitleOff = false;
    }

    void setClosedCaptionEnabled(boolean enabled) {
        this.closedCaptionEnabled = enabled;
    }

    boolean isClosedCaptionEnabled() {
        return closedCaptionEnabled;
    }
}
