/*
 * Java-serializable copy of four MediaItem values taken at construction. The setters are private,
 * so the values stay fixed, and rating holds the item's ratingDescription.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.metadata.v2.MediaItem

import java.io.Serializable

class MediaItemSummary(mediaItem: MediaItem) : Serializable {
    var mediaUri: String? = mediaItem.mediaUri
        private set
    var title: String? = mediaItem.title
        private set
    var duration: String? = mediaItem.duration
        private set
    var rating: String? = mediaItem.ratingDescription
        private set
}
