/*
 * Holds the fields of one media manager request. Callers fill it through setters and read it back
 * through getters, and no method checks or changes a value.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.media.MediaItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * One media manager request of MediaRequestManager: what to load, look up or reallocate, for
 * which player types, under which request name ("load", "stop", "realloc", "lookup",
 * "adLoadLookup").
 */
final class LoadRequest {
    /**
     * Starts empty rather than null, so a getter called before its setter returns an empty list.
     * mediaLocations works the same way, and mediaTypes and requestTypeName start as empty
     * strings.
     */
    private List<MediaItemBase> mediaItems = new ArrayList<>();
    private List<MediaItem> mediaLocations = new ArrayList<>();
    private String mediaTypes = "";
    private String requestTypeName = "";
    private String applicationState;
    private String networkType;
    private String ppvToken;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show in this
     * request. setReallocItems does the same.
     */
    public void setMediaItems(List<MediaItemBase> items) {
        this.mediaItems = items;
    }

    public List<MediaItemBase> getMediaItems() {
        return mediaItems;
    }

    /**
     * Fills the list that getMediaLocations returns.
     */
    public void setReallocItems(List<MediaItem> items) {
        this.mediaLocations = items;
    }

    public List<MediaItem> getMediaLocations() {
        return mediaLocations;
    }

    public void setPlayerTypes(String types) {
        this.mediaTypes = types;
    }

    public String getMediaTypes() {
        return mediaTypes;
    }

    public void setRequestType(String name) {
        this.requestTypeName = name;
    }

    public String getRequestTypeName() {
        return requestTypeName;
    }

    public void setApplicationState(String state) {
        this.applicationState = state;
    }

    public void setNetworkType(String type) {
        this.networkType = type;
    }

    public void setPpvToken(String token) {
        this.ppvToken = token;
    }

    public String getPpvToken() {
        return ppvToken;
    }
}
