/*
 * Holds the settings of one media playback request: player id and type, media URIs, viewport size
 * and position, skin, subtitle, sound track, category ids, flags and an optional bookmark parsed
 * from JSON at construction. Most getters return a constructor argument under a different name, so
 * that mapping matters when adding fields. Skin file, viewport size, viewport position and the
 * custom-skin flag can change after construction; the other values stay as given. The lists and
 * the sizes array are stored as the caller's own objects.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class PlaybackSession
{
    private String title;

    private List<String> items;

    private String imageUrl;

    private boolean enabled;

    private MediaPlayerV1.Bookmark bookmark;

    private String language;

    private List<String> tags;

    private String state;

    private String passcode;

    private String key;

    private String viewportPosition;

    private int[] sizes;

    private boolean hidden;

    /**
     * Arguments map to getters as follows: title to getPlayerId, imageUrl to getPlayerType,
     * enabled to isAutoPlay, language to getPpvToken, state to getSkinFile, passcode to
     * getSoundTrack, key to getSubtitle, tags to getCategoryIds, items to getMediaUris and sizes
     * to getViewport.
     */
    public PlaybackSession(String title, List<String> items, int[] sizes, String imageUrl,
        boolean enabled, String language, String state, String passcode, String key,
        String bookmark, List<String> tags, String viewportPosition)
    {

        this.title = title;
        this.items = items;
        this.sizes = sizes;
        this.imageUrl = imageUrl;
        this.enabled = enabled;
        this.language = language;
        this.state = state;
        this.passcode = passcode;
        this.key = key;
        this.tags = tags;
        this.viewportPosition = viewportPosition;
        try {
            // A null or empty bookmark string leaves the bookmark null; any other string must
            // parse as a JSON object.
            if (bookmark != null && !bookmark.isEmpty()) {
                this.bookmark = new MediaPlayerV1.Bookmark(new JSONObject(bookmark));
            } else {
                this.bookmark = null;
            }
        } catch (JSONException e) {
            // If parsing throws a JSONException it is only logged and the object is still built,
            // with the bookmark left null.
            Log.exception(e);
        }
    }

    public final int[] getViewport()
    {
        return sizes;
    }


    /**
     * Gets enabled.
     *
     * @return enabled.
     */
    public final boolean isAutoPlay()
    {
        return enabled;
    }


    /**
     * Gets state.
     *
     * @return state.
     */
    public final String getSkinFile()
    {
        return state;
    }

    /**
     * Gets imageUrl.
     *
     * @return imageUrl.
     */
    public final String getPlayerType()
    {
        return imageUrl;
    }

    /**
     * Gets title.
     *
     * @return title.
     */
    public final String getPlayerId()
    {
        return title;
    }

    /**
     * Gets items.
     *
     * @return items.
     */
    public final ArrayList<String> getMediaUris()
    {
        return (ArrayList<String>) items;
    }

    /**
     * getter
     *
     * @return Bookmark Object or null
     */
    public final MediaPlayerV1.Bookmark getBookmark()
    {
        return this.bookmark;
    }

    /**
     * Gets tags.
     *
     * @return tags.
     */
    public final List<String> getCategoryIds()
    {
        return tags;
    }

    /**
     * Gets passcode.
     *
     * @return passcode.
     */
    public final String getSoundTrack()
    {
        return passcode;
    }

    /**
     * getter
     *
     * @return the viewport position
     */
    public final Avod.ViewportPosition getViewportPosition()
    {
        // The stored string is converted on every call, so a setViewportPosition change shows up
        // on the next call.
        return Avod.ViewportPosition.getViewportPosition(this.viewportPosition);
    }

    /**
     * Getting key for a session
     *
     * @return the key
     */
    public final String getSubtitle()
    {
        return this.key;
    }

    public final void setSkinFile(String state)
    {
        this.state = state;
    }

    public final void setViewportPosition(String viewportPosition)
    {
        this.viewportPosition = viewportPosition;
    }

    public final String getPpvToken()
    {
        return language;
    }

    public final void setViewport(int[] sizes)
    {
        this.sizes = sizes;
    }

    public final void setHasCustomSkin(boolean hidden)
    {
        // The hidden field holds the custom-skin flag, which stays false until set.
        this.hidden = hidden;
    }

    public final boolean hasCustomSkin()
    {
        return hidden;
    }
}
