/*
 * Navigation event that extends the origin and click-tag base with two lists, a list of media
 * items and a list of satellite TV stations.
 */
package com.solvilio.event.navigation;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import android.app.Activity;

import com.solvilio.model.ife.Station;

import java.util.List;

public class NavigateToEntertainmentSearchEvent extends NavigateWithAnalyticsEvent {
    public List<MediaItem> mediaItems;
    public List<Station> satelliteTVStations;

    /**
     * Keeps the given list references directly, so later changes to those lists are visible
     * through the getters; null lists are stored as null.
     */
    public NavigateToEntertainmentSearchEvent(Activity origin, String analyticsClickTag,
                                              List<MediaItem> mediaItems, List<Station> satelliteTVStations) {
        super(origin, analyticsClickTag);
        this.mediaItems = mediaItems;
        this.satelliteTVStations = satelliteTVStations;
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    public List<Station> getSatelliteTVStations() {
        return satelliteTVStations;
    }
}
