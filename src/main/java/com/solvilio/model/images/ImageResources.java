/*
 * Wraps the list of image metadata entries as a model. The list is stored and returned as given,
 * without copying.
 */
package com.solvilio.model.images;

import com.solvilio.model.BaseModel;

import java.util.List;

public class ImageResources extends BaseModel {

  public List<ImageMetadata> resources;

  public List<ImageMetadata> getResources() {

    return resources;
  }

  public void setResources(List<ImageMetadata> resources) {
    this.resources = resources;
  }
}
