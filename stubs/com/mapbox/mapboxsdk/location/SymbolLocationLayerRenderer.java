/*
 * Stand-in for MapLibre's drawing of the location puck, whose symbol layers live in the native
 * renderer (see stubs/com/mapbox/mapboxsdk/maps/NativeMapView.java): the location component runs,
 * and the puck is not drawn.
 */
package com.mapbox.mapboxsdk.location;

/**
 * Every method is empty, so nothing reaches the style, whereas MapLibre's renderer adds the puck's
 * symbol and circle layers and updates them as location and bearing change.
 */
final class SymbolLocationLayerRenderer implements LocationLayerRenderer {
  SymbolLocationLayerRenderer(LayerSourceProvider layerSourceProvider, LayerFeatureProvider featureProvider, boolean isStale) {
  }

  @Override public void initializeComponents(com.mapbox.mapboxsdk.maps.Style a0) {
  }

  @Override public void addLayers(com.mapbox.mapboxsdk.location.LocationComponentPositionManager a0) {
  }

  @Override public void removeLayers() {
  }

  @Override public void hide() {
  }

  @Override public void cameraTiltUpdated(double a0) {
  }

  @Override public void cameraBearingUpdated(double a0) {
  }

  @Override public void show(int a0, boolean a1) {
  }

  @Override public void styleAccuracy(float a0, int a1) {
  }

  @Override public void setLatLng(com.mapbox.mapboxsdk.geometry.LatLng a0) {
  }

  @Override public void setGpsBearing(java.lang.Float a0) {
  }

  @Override public void setCompassBearing(java.lang.Float a0) {
  }

  @Override public void setAccuracyRadius(java.lang.Float a0) {
  }

  @Override public void styleScaling(com.mapbox.mapboxsdk.style.expressions.Expression a0) {
  }

  @Override public void setLocationStale(boolean a0, int a1) {
  }

  @Override public void adjustPulsingCircleLayerVisibility(boolean a0) {
  }

  @Override public void stylePulsingCircle(com.mapbox.mapboxsdk.location.LocationComponentOptions a0) {
  }

  @Override public void updatePulsingUi(float a0, java.lang.Float a1) {
  }

  @Override public void updateIconIds(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, java.lang.String a4) {
  }

  @Override public void addBitmaps(int a0, android.graphics.Bitmap a1, android.graphics.Bitmap a2, android.graphics.Bitmap a3, android.graphics.Bitmap a4, android.graphics.Bitmap a5, android.graphics.Bitmap a6) {
  }
}
