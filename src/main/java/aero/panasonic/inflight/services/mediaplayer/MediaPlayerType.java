/*
 * Media kinds AOD, VOD, TV and radio, each tied to an int code from 1 to 4 returned by
 * getMediaPlayerType.
 */
package aero.panasonic.inflight.services.mediaplayer;

public enum MediaPlayerType {
    AOD(1),
    VOD(2),
    TV(3),
    RADIO(4);
    
    private int mMediaType;

    private MediaPlayerType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public final int getMediaPlayerType() {
        return this.mMediaType;
    }
}
