/*
 * Holds a single image's public id, with a getter and a setter.
 */
package com.solvilio.model.images;

public class ImageMetadata {

  public String getPublicId() {
    return publicId;
  }

  public void setPublicId(String publicId) {
    this.publicId = publicId;
  }

  public String publicId;
}
