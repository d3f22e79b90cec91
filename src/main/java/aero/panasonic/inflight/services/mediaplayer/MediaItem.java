/*
 * Describes one playable entry. A media URI and a category identify it, a URL becomes its play
 * location, and optional child items are walked in order through a cursor index. The URL is
 * checked for live stream schemes. getUri turns it into a play location through a DRM provider
 * that is looked up by the source id and cached on the item; release and closeProvider later undo
 * that location and drop the provider. Items also carry advertisement, priority, bookmark, header
 * and listened state. Two items are equal when media URI and category id match, ignoring case.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.advertisementlogger.v1.AdvertisementItem;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import aero.panasonic.inflight.services.utils.DebugLog;

 class MediaItem {

    private DRMProvider drmProvider = null;
    /**
     * Returned by getMediaUri and compared in equals and hashCode.
     */
    private String zonePath;
    /**
     * Holds the media URL: getMediaUrl returns it, isStream tests its scheme, and the DRM provider
     * builds the play location from it.
     */
    private String elapsedDuration;
    private String categoryId;
    /**
     * Returned by getMediaParentUri.
     */
    private String eventType;
    /**
     * Key passed to DrmProviderManager.getDrmProvider, and also returned by getPlayerConfig.
     */
    private String source;
    private ArrayList<MediaItem> items;
    /**
     * Cursor into items. It is -1 before the first getNextItem, so hasNext is true for any
     * non-empty list.
     */
    private int currentIndex = -1;
    private String TAG = "resetPosition";
    private boolean listened = false;
    private String info = "";
    private int priority;
    private AdvertisementItem advertisement;
    private ArrayList<MediaItem> alternatives;
    private boolean distinctFromPrimary;
    private String licenseServerUrl = "";
    private long seekDelay = -1;
    private long startPosition;
    private final HashMap<String, String> headers = new HashMap<>();

    public final void setAlternatives(ArrayList<MediaItem> alternatives) {
        this.alternatives = alternatives;
    }

    public final void setDistinctFromPrimary(boolean distinct) {
        this.distinctFromPrimary = distinct;
    }

    public final void setLicenseServerUrl(String url) {
        this.licenseServerUrl = url;
    }

    public final String getLicenseServerUrl() {
        return licenseServerUrl;
    }

    /** Playback position (ms) after which the item may be skipped; -1 for none. */
    public final void setSeekDelay(long seekDelay) {
        this.seekDelay = seekDelay;
    }

    public final long getSeekDelay() {
        return seekDelay;
    }

    /** HTTP headers sent with the media URL. */
    public final HashMap<String, String> getHeaders() {
        return headers;
    }

    /** Channels (multicast and RTSP URLs) are streams; they play live and have no position. */
    public final boolean isStream() {
        String url = elapsedDuration == null ? "" : elapsedDuration.toLowerCase();
        return url.startsWith("udp:") || url.startsWith("rtp:") || url.startsWith("rtsp:") || url.startsWith("pac_rtsp:");
    }

    public final StreamInfo getStreamInfo() {
        // Builds a new StreamInfo on each call; its live flag copies isStream at that moment.
        return new StreamInfo(isStream());
    }

    static final class StreamInfo {
        private final boolean live;

        StreamInfo(boolean live) {
            this.live = live;
        }

        public boolean isLive() {
            return live;
        }
    }

    public final boolean isAdvertisement() {
        return advertisement != null;
    }

    /** Where playback of this item starts, in ms; set from a bookmark before play. */
    public final void setStartPosition(long position) {
        this.startPosition = position;
    }

    public final long getBookmarkPosition() {
        return startPosition;
    }

    public final void setAdvertisement(AdvertisementItem advertisementItem) {
        this.advertisement = advertisementItem;
    }
    public final void setInfo(String image) {
        this.info = image;
    }

    public final void setPriority(int itemPriority) {
        this.priority = itemPriority;
    }

    public final AdvertisementItem getAdvertisement() {
        if (this.advertisement != null) {
            return this.advertisement;
        }
        // Never returns null: with no advertisement set, a new empty AdvertisementItem is
        // returned, so only isAdvertisement tells whether one was set.
        return new AdvertisementItem();
    }

    public final String getInfo() {
        return this.info;
    }

    public final int getPriority() {
        return this.priority;
    }
    public final int getIndex() {
        return currentIndex;
    }

    public final void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public final void markPlayed() {
        this.listened = true;
    }

    public final boolean isListened() {
        return this.listened;
    }

    public final void setListened(boolean listened) {
        this.listened = listened;
    }
    public final String getMediaParentUri() {
        return this.eventType;
    }

    public final void setChildItems(ArrayList<MediaItem> itemlist) {
        this.items = itemlist;
    }

    public final String getCategoryId() {
        return  categoryId;
    }

    public MediaItem(String zone_path, String durationElapsed, String event_type,String sourceId, String catagoryId) {
        this.zonePath = zone_path;
        this.elapsedDuration = durationElapsed;
        this.eventType = event_type;
        this.source = sourceId;
        this.categoryId = catagoryId;
    }

    public final MediaItem getSubItem() {
        if (hasSubItems()) {
            // currentIndex must already point inside the list, since at the initial -1 this get
            // throws IndexOutOfBoundsException. With no children, the item stands for itself.
            return this.items.get(currentIndex);
        }
        return this;
    }

    public final boolean hasSubItems() {
        return this.items != null && this.items.size() > 0;
    }

    public final void release() {
        if (this.drmProvider != null) {
            // Lets the provider discard the location it built from this URL; the provider itself
            // stays cached for the next getUri.
            this.drmProvider.destroyMediaLocation(this.elapsedDuration);
        }
    }

    public final void closeProvider() {
        if (this.drmProvider != null) {
            this.drmProvider.close();
            // Cleared so that the next getUri looks the provider up again.
            this.drmProvider = null;
        }
    }

    public final int getFirstUnlistedIndex() {
        // items must be non-null here. Returns the first child not yet listened; when all children
        // are listened, or the list is empty, it returns 0.
        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get(i).isListened()) {
                return i;
            }
        }
        return 0;
    }

    public final boolean hasNext() {

        // With 3 children and currentIndex 1 this reads 1 < 2, which is true; at index 2 it is
        // false.
        return this.items != null && currentIndex < this.items.size() - 1;
    }
    public final MediaItem getNextItem() {
        if (hasNext()) {
            // The cursor advances before the read, so the first call after setup returns child 0
            // and each later call moves on by one.
            currentIndex ++;
            return this.items.get(currentIndex);
        }
               return null;
    }

    @Override
    public boolean equals(Object item) {
        if (item instanceof  MediaItem) {
            MediaItem mediaItem = (MediaItem)item;
            // Both fields must be non-null on each item. The comparison ignores case, so "A/B" and
            // "a/b" match; hashCode below combines the same two fields.
            if (mediaItem.zonePath.equalsIgnoreCase(this.zonePath) &&
                    mediaItem.categoryId.equalsIgnoreCase(this.categoryId) ) {
                DebugLog.logWithString(new StringBuilder("media item : ").append(mediaItem.zonePath)
                        .append(" is equal to current media: "), this.zonePath, TAG);
                return  true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * Utils.ignoreCaseHash(this.zonePath) + Utils.ignoreCaseHash(this.categoryId);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(TAG);
        stringBuilder.append(": MediaItem: ");
        stringBuilder.append(this.zonePath);
        stringBuilder.append(", CategoryId: ");
        stringBuilder.append(this.categoryId);
        return stringBuilder.toString();
    }

    public final String getMediaUri() {
        return this.zonePath;
    }

    public final String getMediaUrl() {
        return this.elapsedDuration;
    }

    public final String getUri() {
        if (this.drmProvider == null) {
            // The provider is looked up once and cached. If the lookup gives null, it is tried
            // again on the next call.
            this.drmProvider = DrmProviderManager.getDrmProvider(this.source);
        }
        if (this.drmProvider != null) {
            return this.drmProvider.createMediLocation(this.elapsedDuration);
        }
        Log.e(TAG,"Failed to get DRM provider object.");
        // Callers get an empty string, not null, when no provider exists for this source.
        return "";
    }

    public final String getPlayerConfig() {
        return this.source;
    }
}
