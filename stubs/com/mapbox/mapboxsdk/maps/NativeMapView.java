/*
 * Stand-in for MapLibre's native map renderer (the JNI peer of MapView, whose library is built for
 * Android devices only and can't load on the JVM). It keeps the camera, the style JSON and the
 * style images, projects with Web Mercator, and reports a style as loaded and the map as rendered
 * once it is set; it draws nothing, holds no layers or sources and finds no rendered features.
 * The rest of MapLibre (MapView, MapboxMap, Style, expressions) is the served library; its other
 * native methods do nothing under Robolectric with com.mapbox.mapboxsdk instrumented.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.renderer.MapRenderer;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every camera setter goes through moveCamera, which stores the new values and reports the change
 * at once. The native map instead moves through its transform and fires these callbacks as it
 * renders. So here easeTo, flyTo and timed setters jump without animating, and onDidBecomeIdle and
 * the style-load callbacks come on the next main-loop turn, skipped after destroy.
 */
final class NativeMapView implements NativeMap {

  public interface ViewCallback {
    Bitmap getViewContent();
  }

  interface StyleCallback {
    void onWillStartLoadingMap();

    void onDidFinishLoadingStyle();
  }

  interface StateCallback extends StyleCallback {
    void onCameraWillChange(boolean animated);

    void onCameraIsChanging();

    void onCameraDidChange(boolean animated);

    void onDidFinishLoadingMap();

    void onDidFailLoadingMap(String error);

    void onWillStartRenderingFrame();

    void onDidFinishRenderingFrame(boolean fully);

    void onWillStartRenderingMap();

    void onDidFinishRenderingMap(boolean fully);

    void onDidBecomeIdle();

    void onSourceChanged(String sourceId);

    void onStyleImageMissing(String imageId);

    boolean onCanRemoveUnusedStyleImage(String imageId);
  }

  private static final double TILE_SIZE = 512;

  private final StateCallback stateCallback;
  private final float pixelRatio;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Map<String, Bitmap> images = new HashMap<>();
  private int width = 1080;
  private int height = 1920;
  private boolean destroyed;
  private String styleJson = "";
  private String styleUri = "";
  private boolean styleLoaded;
  private LatLng target = new LatLng(0, 0);
  private double zoom;
  private double bearing;
  private double pitch;
  private double minZoom = 0;
  private double maxZoom = 25.5;
  private double minPitch = 0;
  private double maxPitch = 60;
  private double[] padding = new double[] {0, 0, 0, 0};

  public NativeMapView(Context context, boolean crossSourceCollisions, ViewCallback viewCallback,
                       StateCallback stateCallback, MapRenderer mapRenderer) {
    this(context, context.getResources().getDisplayMetrics().density, crossSourceCollisions, viewCallback, stateCallback, mapRenderer);
  }

  public NativeMapView(Context context, float pixelRatio, boolean crossSourceCollisions, ViewCallback viewCallback,
                       StateCallback stateCallback, MapRenderer mapRenderer) {
    this.stateCallback = stateCallback;
    this.pixelRatio = pixelRatio;
  }

  /** A camera change is over at once: it is reported as begun, changed and idle. */
  private void cameraChanged(boolean animated) {
    stateCallback.onCameraWillChange(animated);
    stateCallback.onCameraIsChanging();
    stateCallback.onCameraDidChange(animated);
    handler.post(() -> {
      if (!destroyed) {
        stateCallback.onDidBecomeIdle();
      }
    });
  }

  private void moveCamera(LatLng latLng, double zoom, double bearing, double pitch, double[] padding, boolean animated) {
    if (latLng != null) {
      target = new LatLng(latLng.getLatitude(), latLng.getLongitude());
    }
    if (!Double.isNaN(zoom)) {
      // Zoom is clamped to the min and max zoom, but pitch is stored as given, unlike the native
      // map, which also keeps pitch within min and max pitch.
      this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
    }
    if (!Double.isNaN(bearing)) {
      this.bearing = bearing;
    }
    if (!Double.isNaN(pitch)) {
      this.pitch = pitch;
    }
    if (padding != null) {
      this.padding = padding;
    }
    cameraChanged(animated);
  }

  @Override public void resizeView(int width, int height) { this.width = width; this.height = height; }
  @Override public void destroy() { destroyed = true; }
  @Override public boolean isDestroyed() { return destroyed; }
  @Override public void jumpTo(LatLng latLng, double zoom, double pitch, double bearing, double[] padding) { moveCamera(latLng, zoom, bearing, pitch, padding, false); }
  @Override public void easeTo(LatLng latLng, double zoom, double bearing, double pitch, double[] padding, long duration, boolean easing) { moveCamera(latLng, zoom, bearing, pitch, padding, true); }
  @Override public void flyTo(LatLng latLng, double zoom, double bearing, double pitch, double[] padding, long duration) { moveCamera(latLng, zoom, bearing, pitch, padding, true); }

  @Override public void moveBy(double dx, double dy, long duration) {
    PointF center = pixelForLatLng(target);
    moveCamera(latLngForPixel(new PointF((float) (center.x - dx), (float) (center.y - dy))), Double.NaN, Double.NaN, Double.NaN, null, duration > 0);
  }

  @Override public CameraPosition getCameraPosition() {
    return new CameraPosition.Builder().target(target).zoom(zoom).bearing(bearing).tilt(pitch).padding(padding).build();
  }

  /** The camera that shows the bounds inside the view less the padding. */
  @Override public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding, double bearing, double pitch) {
    double north = mercatorY(bounds.getLatNorth());
    double south = mercatorY(bounds.getLatSouth());
    double spanX = Math.max(Math.abs(bounds.getLonEast() - bounds.getLonWest()) / 360.0, 1e-9);
    double spanY = Math.max(Math.abs(south - north), 1e-9);
    double availableWidth = Math.max(1, width / pixelRatio - padding[0] - padding[2]);
    double availableHeight = Math.max(1, height / pixelRatio - padding[1] - padding[3]);
    double fitZoom = Math.min(Math.log(availableWidth / (TILE_SIZE * spanX)), Math.log(availableHeight / (TILE_SIZE * spanY))) / Math.log(2);
    return new CameraPosition.Builder().target(bounds.getCenter()).zoom(Math.max(minZoom, Math.min(maxZoom, fitZoom)))
        .bearing(bearing).tilt(pitch).build();
  }

  @Override public void setLatLng(LatLng latLng, long duration) { moveCamera(latLng, Double.NaN, Double.NaN, Double.NaN, null, duration > 0); }
  @Override public LatLng getLatLng() { return target; }
  @Override public void setPitch(double pitch, long duration) { moveCamera(null, Double.NaN, Double.NaN, pitch, null, duration > 0); }
  @Override public double getPitch() { return pitch; }
  /**
   * The focal point is ignored and zoom changes about the camera target, whereas the native map
   * keeps the focal point fixed on screen.
   */
  @Override public void setZoom(double zoom, PointF focalPoint, long duration) { moveCamera(null, zoom, Double.NaN, Double.NaN, null, duration > 0); }
  @Override public double getZoom() { return zoom; }
  @Override public void setMinZoom(double zoom) { minZoom = zoom; }
  @Override public double getMinZoom() { return minZoom; }
  @Override public void setMaxZoom(double zoom) { maxZoom = zoom; }
  @Override public double getMaxZoom() { return maxZoom; }
  @Override public void setMinPitch(double pitch) { minPitch = pitch; }
  @Override public double getMinPitch() { return minPitch; }
  @Override public void setMaxPitch(double pitch) { maxPitch = pitch; }
  @Override public double getMaxPitch() { return maxPitch; }
  @Override public void resetZoom() { moveCamera(null, 0, Double.NaN, Double.NaN, null, false); }
  @Override public void resetPosition() { moveCamera(new LatLng(0, 0), 0, 0, 0, null, false); }
  /**
   * Does nothing, unlike the native map, which turns the camera by the drag from the start point
   * to the end point.
   */
  @Override public void rotateBy(double sx, double sy, double ex, double ey, long duration) { }
  @Override public void setBearing(double bearing, long duration) { moveCamera(null, Double.NaN, bearing, Double.NaN, null, duration > 0); }
  @Override public void setBearing(double bearing, double focalX, double focalY, long duration) { setBearing(bearing, duration); }
  @Override public double getBearing() { return bearing; }
  @Override public void resetNorth() { setBearing(0, 0); }
  @Override public void cancelTransitions() { }

  /** The style loads at once, on the next turn of the main loop, and the map counts as rendered. */
  @Override public void setStyleJson(String json) {
    // The JSON is not parsed, so any string counts as loaded, whereas the native map reports a bad
    // style through onDidFailLoadingMap.
    styleJson = json;
    styleLoaded = false;
    stateCallback.onWillStartLoadingMap();
    handler.post(() -> {
      if (destroyed) {
        return;
      }
      styleLoaded = true;
      stateCallback.onDidFinishLoadingStyle();
      stateCallback.onDidFinishLoadingMap();
      stateCallback.onWillStartRenderingMap();
      stateCallback.onDidFinishRenderingMap(true);
      stateCallback.onDidBecomeIdle();
    });
  }

  @Override public String getStyleJson() { return styleJson; }
  /**
   * Nothing is fetched from the URI, unlike the native map, which downloads the style; an empty
   * version 8 style is loaded in its place.
   */
  @Override public void setStyleUri(String uri) { styleUri = uri; setStyleJson("{\"version\":8,\"sources\":{},\"layers\":[]}"); }
  @Override public String getStyleUri() { return styleUri; }
  @Override public boolean isFullyLoaded() { return styleLoaded; }
  @Override public List<Layer> getLayers() { return new ArrayList<>(); }
  @Override public List<Source> getSources() { return new ArrayList<>(); }

  @Override public void addImages(Image[] newImages) {
    for (Image image : newImages) {
      // Only name, size and pixels are read; the image's pixel ratio and SDF flag are dropped,
      // while the native map keeps them for drawing.
      Bitmap bitmap = Bitmap.createBitmap((int) field(image, "width"), (int) field(image, "height"), Bitmap.Config.ARGB_8888);
      bitmap.copyPixelsFromBuffer(ByteBuffer.wrap((byte[]) field(image, "buffer")));
      images.put((String) field(image, "name"), bitmap);
    }
  }

  /** Image keeps its parts to itself, for the renderer; this reads them as the renderer would. */
  private static Object field(Image image, String name) {
    try {
      java.lang.reflect.Field field = Image.class.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(image);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override public Bitmap getImage(String name) { return images.get(name); }
  @Override public void removeImage(String name) { images.remove(name); }
  @Override public void setContentPadding(double[] padding) { this.padding = padding; }
  @Override public double[] getContentPadding() { return padding; }
  @Override public List<Feature> queryRenderedFeatures(PointF point, String[] layerIds, Expression filter) { return new ArrayList<>(); }
  @Override public List<Feature> queryRenderedFeatures(RectF box, String[] layerIds, Expression filter) { return new ArrayList<>(); }
  @Override public float getPixelRatio() { return pixelRatio; }
  @Override public RectF getDensityDependantRectangle(RectF rectangle) {
    return new RectF(rectangle.left / pixelRatio, rectangle.top / pixelRatio, rectangle.right / pixelRatio, rectangle.bottom / pixelRatio);
  }

  private static double mercatorY(double latitude) {
    double sin = Math.sin(Math.toRadians(latitude));
    return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
  }

  private double worldSize() { return TILE_SIZE * Math.pow(2, zoom) * pixelRatio; }

  @Override public double getMetersPerPixelAtLatitude(double latitude) {
    return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137 / (TILE_SIZE * Math.pow(2, zoom));
  }

  /** Web Mercator around the camera target at the view's center (bearing and pitch aside). */
  @Override public PointF pixelForLatLng(LatLng latLng) {
    double world = worldSize();
    double x = (latLng.getLongitude() - target.getLongitude()) / 360.0 * world;
    double y = (mercatorY(latLng.getLatitude()) - mercatorY(target.getLatitude())) * world;
    return new PointF((float) (width / 2.0 + x), (float) (height / 2.0 + y));
  }

  @Override public LatLng latLngForPixel(PointF pixel) {
    double world = worldSize();
    double longitude = target.getLongitude() + (pixel.x - width / 2.0) / world * 360.0;
    double y = mercatorY(target.getLatitude()) + (pixel.y - height / 2.0) / world;
    double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    return new LatLng(latitude, longitude);
  }

  @Override public void getVisibleCoordinateBounds(double[] output) {
    LatLng northWest = latLngForPixel(new PointF(0, 0));
    LatLng southEast = latLngForPixel(new PointF(width, height));
    output[0] = southEast.getLatitude();
    output[1] = northWest.getLongitude();
    output[2] = northWest.getLatitude();
    output[3] = southEast.getLongitude();
  }

  @Override public void onLowMemory() {  }
  /**
   * Returns null where the native map computes a camera that fits the geometry.
   */
  @Override public com.mapbox.mapboxsdk.camera.CameraPosition getCameraForGeometry(com.mapbox.geojson.Geometry a0, int[] a1, double a2, double a3) { return null; }
  /**
   * The bounds are not kept, so the camera is not held inside them as the native map would hold
   * it.
   */
  @Override public void setLatLngBounds(com.mapbox.mapboxsdk.geometry.LatLngBounds a0) {  }
  @Override public void setVisibleCoordinateBounds(com.mapbox.mapboxsdk.geometry.LatLng[] a0, android.graphics.RectF a1, double a2, long a3) {  }
  @Override public void addLayer(com.mapbox.mapboxsdk.style.layers.Layer a0) {  }
  @Override public void addLayerBelow(com.mapbox.mapboxsdk.style.layers.Layer a0, java.lang.String a1) {  }
  @Override public void addLayerAbove(com.mapbox.mapboxsdk.style.layers.Layer a0, java.lang.String a1) {  }
  @Override public void addLayerAt(com.mapbox.mapboxsdk.style.layers.Layer a0, int a1) {  }
  @Override public com.mapbox.mapboxsdk.style.layers.Layer getLayer(java.lang.String a0) { return null; }
  @Override public boolean removeLayer(java.lang.String a0) { return false; }
  @Override public boolean removeLayer(com.mapbox.mapboxsdk.style.layers.Layer a0) { return false; }
  @Override public boolean removeLayerAt(int a0) { return false; }
  @Override public void addSource(com.mapbox.mapboxsdk.style.sources.Source a0) {  }
  @Override public com.mapbox.mapboxsdk.style.sources.Source getSource(java.lang.String a0) { return null; }
  @Override public boolean removeSource(java.lang.String a0) { return false; }
  @Override public boolean removeSource(com.mapbox.mapboxsdk.style.sources.Source a0) { return false; }
  @Override public void setTransitionOptions(com.mapbox.mapboxsdk.style.layers.TransitionOptions a0) {  }
  @Override public com.mapbox.mapboxsdk.style.layers.TransitionOptions getTransitionOptions() { return null; }
  @Override public com.mapbox.mapboxsdk.style.light.Light getLight() { return null; }
  @Override public com.mapbox.mapboxsdk.geometry.ProjectedMeters projectedMetersForLatLng(com.mapbox.mapboxsdk.geometry.LatLng a0) { return null; }
  @Override public com.mapbox.mapboxsdk.geometry.LatLng latLngForProjectedMeters(com.mapbox.mapboxsdk.geometry.ProjectedMeters a0) { return null; }
  /**
   * The output array is left as it is, while the native map fills it with one converted pair for
   * each input pair.
   */
  @Override public void pixelsForLatLngs(double[] a0, double[] a1) {  }
  @Override public void latLngsForPixels(double[] a0, double[] a1) {  }
  @Override public void setOnFpsChangedListener(com.mapbox.mapboxsdk.maps.MapboxMap.OnFpsChangedListener a0) {  }
  @Override public void setDebug(boolean a0) {  }
  @Override public boolean getDebug() { return false; }
  @Override public void setReachability(boolean a0) {  }
  @Override public void setApiBaseUrl(java.lang.String a0) {  }
  @Override public void setPrefetchTiles(boolean a0) {  }
  @Override public boolean getPrefetchTiles() { return false; }
  @Override public void setPrefetchZoomDelta(int a0) {  }
  @Override public int getPrefetchZoomDelta() { return 0; }
  @Override public void setGestureInProgress(boolean a0) {  }
  @Override public void triggerRepaint() {  }
  /**
   * Annotations get id 0 or an empty array here, where the native map returns one id for each
   * added annotation.
   */
  @Override public long addMarker(com.mapbox.mapboxsdk.annotations.Marker a0) { return 0; }
  @Override public long[] addMarkers(java.util.List<com.mapbox.mapboxsdk.annotations.Marker> a0) { return new long[0]; }
  @Override public long addPolyline(com.mapbox.mapboxsdk.annotations.Polyline a0) { return 0; }
  @Override public long[] addPolylines(java.util.List<com.mapbox.mapboxsdk.annotations.Polyline> a0) { return new long[0]; }
  @Override public long addPolygon(com.mapbox.mapboxsdk.annotations.Polygon a0) { return 0; }
  @Override public long[] addPolygons(java.util.List<com.mapbox.mapboxsdk.annotations.Polygon> a0) { return new long[0]; }
  @Override public void updateMarker(com.mapbox.mapboxsdk.annotations.Marker a0) {  }
  @Override public void updatePolygon(com.mapbox.mapboxsdk.annotations.Polygon a0) {  }
  @Override public void updatePolyline(com.mapbox.mapboxsdk.annotations.Polyline a0) {  }
  @Override public void removeAnnotation(long a0) {  }
  @Override public void removeAnnotations(long[] a0) {  }
  @Override public double getTopOffsetPixelsForAnnotationSymbol(java.lang.String a0) { return 0; }
  @Override public void addAnnotationIcon(java.lang.String a0, int a1, int a2, float a3, byte[] a4) {  }
  @Override public void removeAnnotationIcon(java.lang.String a0) {  }
  @Override public long[] queryPointAnnotations(android.graphics.RectF a0) { return new long[0]; }
  @Override public long[] queryShapeAnnotations(android.graphics.RectF a0) { return new long[0]; }
  @Override public long getNativePtr() { return 0; }
  @Override public void addSnapshotCallback(com.mapbox.mapboxsdk.maps.MapboxMap.SnapshotReadyCallback a0) {  }
}
