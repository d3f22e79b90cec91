package aero.panasonic.inflight.services.mediaplayer;

/**
 * Options of {@link MediaPlayerV1#playlistAddItem}: the playlist position that the added items
 * are inserted at (0 keeps the playlist's own position).
 */
public class PlaylistAddItemCustomAttrib {
    private int index;

    public PlaylistAddItemCustomAttrib() {
    }

    public PlaylistAddItemCustomAttrib(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
