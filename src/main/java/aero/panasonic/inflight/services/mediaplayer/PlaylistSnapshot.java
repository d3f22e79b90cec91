/*
 * Mutable holder for a playlist's media items, reset positions and track settings (soundtrack
 * code, language, subtitle type and token). Each setter stores the given reference directly, and
 * each getter returns it, so later changes to a list are visible to every holder of this snapshot.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.media.MediaItemBase;

import java.util.ArrayList;
import java.util.List;

class PlaylistSnapshot {

    private static final String TAG = PlaylistSnapshot.class.getSimpleName();
    private List<MediaItemBase> mediaItems;
    private List<MediaItem> resetPositions;
    private String soundtrackCode;
    private String language;
    private String subtitleType;
    private String ppvToken;

    /**
     * Lists start empty and strings start as "", except `subtitleType`, which stays null until it
     * is set.
     */
    public PlaylistSnapshot() {
        mediaItems = new ArrayList<>();
        resetPositions = new ArrayList<>();
        soundtrackCode = "";
        language = "";
        ppvToken = "";
    }

    public final void setSoundtrackCode(String soundtrackCode) {
        this.soundtrackCode = soundtrackCode;
    }


    public final void setSubtitleType(String subtitleType) {
        this.subtitleType = subtitleType;
    }


    public final void setLanguage(String language) {
        this.language = language;
    }


    public final List<MediaItem> getResetPositions() {
        // Returns the stored list itself, so callers can modify the snapshot's contents in place.
        return resetPositions;
    }

    public final String getSubtitleType() {
        return subtitleType;
    }

    public final String getSoundtrackCode() {
        return soundtrackCode;
    }

    public final List<MediaItemBase> getMediaItems() {
        return mediaItems;
    }

    public final void setMediaItems(List<MediaItemBase> mediaItems) {
        // Keeps the caller's list without copying it, and a null argument is stored as given.
        this.mediaItems = mediaItems;
    }

    public final void setResetPositions(List<MediaItem> resetPositions) {
        this.resetPositions = resetPositions;
    }

    public final String getPpvToken() {
        return ppvToken;
    }

    public final void setPpvToken(String ppvToken) {
        this.ppvToken = ppvToken;
    }

    @Override
    public String toString() {
        // Each list is rendered by its own `toString`, so the string includes every item.
        return TAG + " : MediaItemBaseList: " + mediaItems + ", MediaItem: " + resetPositions +
                ", Type List: " + soundtrackCode + ", MediaManagerRequestType: " + subtitleType +
                ", ppvToken: " + ppvToken + ", soundtrack Code: " + language;
    }
}
