/*
 * Copies the URI, title, duration and rating strings out of an inflight-services MediaItem into a
 * plain Serializable object, so the summary can be stored or passed on without the MediaItem
 * itself.
 */
package com.solvilio.views.models;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import java.io.Serializable;

public class MediaItemSummary implements Serializable {

    public String mediaUri;
    public String title;
    public String duration;
    public String rating;

    /**
     * Leaves all four fields null.
     */
    public MediaItemSummary() { }

    public MediaItemSummary(MediaItem item) {
        mediaUri = item.getMediaUri();
        title = item.getTitle();
        duration = item.getDuration();
        rating = item.getRating();

    }

    public String getDuration() {
        return duration;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    public String getRating() {
        return rating;
    }

    public String getTitle() {
        return this.title;
    }
}
