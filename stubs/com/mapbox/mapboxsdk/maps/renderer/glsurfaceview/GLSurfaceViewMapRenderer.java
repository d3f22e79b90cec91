/*
 * Stand-in for MapLibre's OpenGL renderer thread, which needs a device's GL surface: the surface
 * counts as created once the view is constructed (on the next turn of the main loop), so MapView
 * goes on to set up its map; frames are never drawn and queued render events run on the main loop.
 * See stubs/com/mapbox/mapboxsdk/maps/NativeMapView.java for the renderer itself.
 */
package com.mapbox.mapboxsdk.maps.renderer.glsurfaceview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.maps.renderer.MapRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceViewMapRenderer extends MapRenderer implements GLSurfaceView.Renderer {
  private final Handler handler = new Handler(Looper.getMainLooper());

  public GLSurfaceViewMapRenderer(Context context, MapboxGLSurfaceView glSurfaceView, String localIdeographFontFamily) {
    super(context, localIdeographFontFamily);
    handler.post(() -> onSurfaceCreated(null, null));
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
  }

  @Override
  public void onDrawFrame(GL10 gl) {
  }

  @Override
  public void requestRender() {
  }

  @Override
  public void queueEvent(Runnable runnable) {
    handler.post(runnable);
  }
}
