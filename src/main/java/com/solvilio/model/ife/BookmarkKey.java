/*
 * Identifies a media item by its title, duration and rating, so the same item gives equal keys
 * whether it is read as a full metadata item or as a summary. Equality and hash both use exactly
 * these three fields, so the key works in hash maps and sets.
 */
package com.solvilio.model.ife;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import com.solvilio.views.models.MediaItemSummary;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class BookmarkKey implements Serializable {

  public String duration;
  public String rating;
  public String title;

  public BookmarkKey() {}

  public BookmarkKey(MediaItem item) {
    title = item.getTitle();
    duration = item.getDuration();
    rating = item.getRating();
  }

  public BookmarkKey(MediaItemSummary item) {
    title = item.getTitle();
    duration = item.getDuration();
    rating = item.getRating();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null) return false;
    // An exact class check rather than instanceof, so an instance of a subclass never equals a
    // BookmarkKey.
    if (that.getClass() != BookmarkKey.class) return false;

    BookmarkKey thatKey = (BookmarkKey) that;
    EqualsBuilder equalsBuilder = new EqualsBuilder();
    equalsBuilder.append(title, thatKey.title);
    equalsBuilder.append(duration, thatKey.duration);
    equalsBuilder.append(rating, thatKey.rating);
    return equalsBuilder.isEquals();
  }

  public String getDuration() {
    return duration;
  }

  public String getRating() {
    return rating;
  }

  public String getTitle() {
    return title;
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals. Null fields are accepted by both builders.
    HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
    hashCodeBuilder.append(title);
    hashCodeBuilder.append(duration);
    hashCodeBuilder.append(rating);
    return hashCodeBuilder.toHashCode();
  }
}
