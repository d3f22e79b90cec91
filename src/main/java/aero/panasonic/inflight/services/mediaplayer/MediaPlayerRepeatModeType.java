/*
 * Repeat modes none, one and all, each mapped to the int code 0, 1 or 2 that
 * getMediaPlayerRepeatMode returns.
 */
package aero.panasonic.inflight.services.mediaplayer;

public enum MediaPlayerRepeatModeType {
    REPEAT_MODE_NONE(0),
    REPEAT_MODE_ONE(1),
    REPEAT_MODE_ALL(2);
    
    private int mRepeatMode;

    private MediaPlayerRepeatModeType(int repeatMode) {
        this.mRepeatMode = repeatMode;
    }

    public final int getMediaPlayerRepeatMode() {
        return this.mRepeatMode;
    }
}
