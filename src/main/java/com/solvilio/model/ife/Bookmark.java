/*
 * Records a playback position in a media item: seconds elapsed, total length, creation time and
 * the player's own bookmark. It also holds a key built from the item's title, duration and rating.
 */
package com.solvilio.model.ife;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;

import com.solvilio.views.models.MediaItemSummary;

import java.io.Serializable;

import org.joda.time.DateTime;

public class Bookmark implements Serializable {

  public BookmarkKey bookmarkKey;
  public long elapsedSeconds;
  public long totalSeconds;
  public DateTime created;
  public MediaPlayerV1.Bookmark playerBookmark;

  /**
   * Leaves every field null or zero, for code that fills the fields afterwards.
   */
  public Bookmark() {}

  public Bookmark(long elapsedSeconds, long totalSeconds, MediaItemSummary mediaItem, MediaPlayerV1.Bookmark bookmark) {
    this.elapsedSeconds = elapsedSeconds;
    this.totalSeconds = totalSeconds;
    playerBookmark = bookmark;
    // The creation time is taken at construction, in the default time zone.
    created = DateTime.now();
    bookmarkKey = new BookmarkKey(mediaItem);
  }

  public BookmarkKey getBookmarkKey() {
    return bookmarkKey;
  }

  public DateTime getCreated() {
    return created;
  }

  public long getElapsedSeconds() {
    return elapsedSeconds;
  }

  public MediaPlayerV1.Bookmark getPlayerBookmark() {
    return playerBookmark;
  }

  public long getTotalSeconds() {
    return totalSeconds;
  }
}
