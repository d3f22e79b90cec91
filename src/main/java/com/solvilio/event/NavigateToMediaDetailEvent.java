/*
 * Navigation request from an origin Activity to a media detail view, carrying the inflight
 * MediaItem to display. The mediaItem field is public and can be reassigned.
 */
package com.solvilio.event;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import android.app.Activity;

import com.solvilio.event.navigation.NavigateWithOriginEvent;

public class NavigateToMediaDetailEvent extends NavigateWithOriginEvent {

    public MediaItem mediaItem;

    public NavigateToMediaDetailEvent(Activity origin, MediaItem mediaItem) {
        super(origin);
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
