/*
 * Copies a TV station's id, title, description and media URI from the extv metadata at
 * construction. The poster and synopsis bitmaps are attached later through their setters.
 */
package com.solvilio.model.ife;

import aero.panasonic.inflight.services.extvmetadata.ExtvMetadataV1;

import android.graphics.Bitmap;

public class Station {

  public String description;
  public int id;
  /**
   * Both bitmaps stay null until their setters are called, because the constructor does not fill
   * them.
   */
  public Bitmap poster;
  public Bitmap synopsis;
  public String title;
  public String mediaUri;

  public Station(ExtvMetadataV1.StationInfo stationInfo) {
    id = stationInfo.getStationId();
    title = stationInfo.getTitles(null);
    description = stationInfo.getDescription(null);
    mediaUri = stationInfo.getMediaUri();
  }

  public String getDescription() {
    return description;
  }

  public int getId() {
    return id;
  }

  public String getMediaUri() {
    return mediaUri;
  }

  public Bitmap getPoster() {
    return poster;
  }

  public Bitmap getSynopsis() {
    return synopsis;
  }

  public String getTitle() {
    return title;
  }

  public void setPoster(Bitmap poster) {
    this.poster = poster;
  }

  public void setSynopsis(Bitmap synopsis) {
    this.synopsis = synopsis;
  }
}
