/*
 * Saved playback position for one media item, stamped with its creation time, which
 * BookmarkService uses for expiry, and keyed by the item's title, duration and rating.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1

import java.io.Serializable

import org.joda.time.DateTime

class Bookmark(val elapsedSeconds: Long, val totalSeconds: Long, mediaItemSummary: MediaItemSummary, playerBookMark: MediaPlayerV1.Bookmark): Serializable {
    val playerBookmark: MediaPlayerV1.Bookmark? = playerBookMark
    val created: DateTime? = DateTime.now()
    val bookmarkKey: BookmarkKey? = BookmarkKey(mediaItemSummary)
}
