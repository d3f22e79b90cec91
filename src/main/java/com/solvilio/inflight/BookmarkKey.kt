/*
 * Identifies a media item by title, duration and rating, so a MediaItemSummary and a MediaItem
 * with the same three values give equal keys and equal hash codes for bookmark lookup.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.metadata.v2.MediaItem

import java.io.Serializable

import org.apache.commons.lang.builder.EqualsBuilder
import org.apache.commons.lang.builder.HashCodeBuilder

class BookmarkKey(val title: String?, val duration: String?, val rating: String?) : Serializable {
    constructor(mediaItem: MediaItemSummary): this(
            mediaItem.title,
            mediaItem.duration,
            mediaItem.rating)

    constructor(mediaItem: MediaItem): this(mediaItem.title,
            mediaItem.duration,
            mediaItem.rating)

    override fun equals(other: Any?): Boolean {
        when {
            // An exact class match is required, so a subclass instance never equals a BookmarkKey;
            // EqualsBuilder counts two null fields as equal.
            other == null || other::class.java !== BookmarkKey::class.java -> return false
            else -> with (other as BookmarkKey) {
                return EqualsBuilder()
                    .append(this@BookmarkKey.title, other.title)
                    .append(this@BookmarkKey.duration, other.duration)
                    .append(this@BookmarkKey.rating, other.rating)
                    .isEquals
            }
        }
    }

    override fun hashCode(): Int {
        // Built from the same three fields as equals, which keeps HashMap lookups consistent.
        return HashCodeBuilder()
            .append(title)
            .append(duration)
            .append(rating)
            .toHashCode()
    }
}
