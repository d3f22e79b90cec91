/*
 * Hosts video playback for a SimpleExoPlayer: a secure SurfaceView, a subtitle view and a shutter
 * sit inside an AspectRatioFrameLayout that fills this FrameLayout. setPlayer registers the nested
 * ComponentListener on the player and adds a SurfaceCallback to the surface holder. The callback
 * hands the surface to the player and enables its video and audio renderers when the surface is
 * created, and detaches the surface and disables those renderers when it is destroyed.
 * ComponentListener posts view changes through a main-looper Handler: it hides the shutter on the
 * first frame, forwards cues to the subtitle view and sets the frame's aspect ratio.
 * releaseSurface undoes the listener and surface wiring.
 */
package aero.panasonic.inflight.services.mediaplayer.exoplayer.ExoPlayerCustomViews;

import androidx.media3.common.C;
import aero.panasonic.inflight.services.exoplayer2.ExoPlaybackException;
import androidx.media3.common.PlaybackParameters;
import aero.panasonic.inflight.services.exoplayer2.Player;
import aero.panasonic.inflight.services.exoplayer2.SimpleExoPlayer;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.common.text.Cue;
import aero.panasonic.inflight.services.exoplayer2.text.TextOutput;
import aero.panasonic.inflight.services.exoplayer2.trackselection.DefaultTrackSelector;
import aero.panasonic.inflight.services.exoplayer2.trackselection.TrackSelectionArray;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import aero.panasonic.inflight.services.exoplayer2.video.DummySurface;
import aero.panasonic.inflight.services.exoplayer2.video.VideoListener;
import aero.panasonic.inflight.services.mediaplayer.ExoPlayerInternalStateChangedListener;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A high level view for audio and/or video playback using an {@link SimpleExoPlayer}.
 */
public class ExoPlayerView extends FrameLayout {

  /**
   * Log tag shared by the outer view and by SurfaceCallback.
   */
  private static final String TAG = "ExoPlayerView";

  /**
   * One instance is registered on every player, so the same reference can later be passed to the
   * remove calls; it is null in edit mode.
   */
  private final ComponentListener componentListener;
  private AspectRatioFrameLayout contentFrame;
  private View shutter;
  /**
   * Declared as View so the code branches on TextureView versus SurfaceView; the constructor
   * creates a SurfaceView, and the field is null in edit mode and after releaseSurface.
   */
  private View surfaceView;
  private SubtitleView subtitleView;

  private SimpleExoPlayer player;
  private Handler mainHandler;
  private Context context;

  private Bitmap defaultArtwork;

  /**
   * Callback registered on the holder for the current player; replaced when the player changes and
   * set to null by releaseSurface.
   */
  private SurfaceCallback surfaceCallback;

  public ExoPlayerView(Context context) {
    this(context, null);
  }

  public ExoPlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * @param context The {@link Context} that the view should operate in
   * @param attrs Attributes for the view, passed on to the superclass.
   * @param defStyleAttr Default style attribute, passed on to the superclass.
   */
  public ExoPlayerView(
      Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    Log.v(TAG, "Creating ExoPlayerView.");

    // In the layout editor preview, no player machinery is built. The final componentListener must
    // still be assigned on this path, so it is set to null with the other fields, and only an
    // empty ImageView is added.
    if (isInEditMode()) {
      contentFrame = null;
      shutter = null;
      surfaceView = null;
      subtitleView = null;
      componentListener = null;
      mainHandler = null;
      surfaceCallback = null;
      ImageView logo = new ImageView(context);
      if (Util.SDK_INT >= Build.VERSION_CODES.M) {
        getResources();
      } else {
        getResources();
      }
      addView(logo);
      return;
    }

    this.context = context;
    // Player callbacks post their view updates here so they run on the main looper.
    mainHandler = new Handler(Looper.getMainLooper());

    componentListener = new ComponentListener();

    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

    // Content frame.
    FrameLayout.LayoutParams params;

    // Shared MATCH_PARENT params, used by both the shutter and the surface view.
    params = new FrameLayout.LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    contentFrame = new AspectRatioFrameLayout(context);

    FrameLayout.LayoutParams subtitleViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    subtitleViewParams.gravity = Gravity.CENTER;
    contentFrame.setLayoutParams(subtitleViewParams);
    if (contentFrame != null) {
      Log.v(TAG, "setResizeMode: 0");
      // Starting resize mode; setResizeMode can change it later.
      contentFrame.setResizeMode(0);
    }
    subtitleView = new SubtitleView(context);
    // Child order ends up surface (inserted at index 0), then subtitles, then shutter; FrameLayout
    // draws later children on top, so the shutter covers the subtitles and the video until it is
    // hidden.
    contentFrame.addView(subtitleView);

    subtitleView.setUserDefaultStyle();
    subtitleView.setUserDefaultTextSize();
    // Empty layout used as a cover: setPlayer makes it visible and onRenderedFirstFrame hides it.
    shutter = new LinearLayout(context);
    shutter.setLayoutParams(params);
    contentFrame.addView(shutter);

    Log.v(TAG, "Content frame: "+contentFrame+", surface type: "+1);
    if (contentFrame != null) {
      surfaceView = new SurfaceView(context);
      ((SurfaceView) surfaceView).setSecure(true);
      surfaceView.setLayoutParams(params);
      contentFrame.addView(surfaceView, 0);
    } else {
      surfaceView = null;
    }

    Log.v(TAG, "Adding Content frame: "+contentFrame.getChildCount());
    // Index 0 keeps the content frame beneath any child added to this view later.
    addView(contentFrame, 0);
    setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT));
  }

  /**
   * Gets the view onto which video is rendered: a secure {@link SurfaceView}, or {@code null}
   * in edit mode or after {@link #releaseSurface()}.
   *
   * @return The view onto which video is rendered.
   */
  public View getVideoSurfaceView() {
    return surfaceView;
  }

  /**
   * Returns the {@link SimpleExoPlayer} associated with this view.
   */
  public SimpleExoPlayer getPlayer() {
    return player;
  }

  /**
   * Switches the view targeted by a given {@link SimpleExoPlayer}.
   *
   * @param player The player whose target view is being switched.
   * @param oldPlayerView The old view to detach from the player.
   * @param newPlayerView The new view to attach to the player.
   */
  public static void switchTargetView(
      @NonNull SimpleExoPlayer player,
      @Nullable ExoPlayerView oldPlayerView,
      @Nullable ExoPlayerView newPlayerView) {

  }
  /**
   * Sets the {@link SimpleExoPlayer} to use. The view's listener is added to the new player as
   * video listener, text output and event listener, and removed from the previous player.
   * @param player The {@link SimpleExoPlayer} to use.
   */
  public void setPlayer(SimpleExoPlayer player, Handler handler,
      ExoPlayerInternalStateChangedListener listener, DefaultTrackSelector trackSelector) {
    // With the same player nothing is re-registered and the shutter is not shown again.
    if (this.player == player) {
      Log.v(TAG, "SetPlayer: this.player == player");
      return;
    }
    // First player: the surface only reaches the player through SurfaceCallback.surfaceCreated,
    // which the holder invokes when it creates its surface.
    if (this.player == null) {
      this.player = player;
      Log.v(TAG, "SetPlayer: add new listeners");
      if (surfaceView instanceof TextureView) {
        player.setVideoTextureView((TextureView) surfaceView);
      } else if (surfaceView instanceof SurfaceView){
        surfaceCallback = new SurfaceCallback(context, player, trackSelector, listener);
        ((SurfaceView) surfaceView).getHolder().addCallback(surfaceCallback);
      }
      player.addVideoListener(componentListener);
      player.addTextOutput(componentListener);
      player.addListener(componentListener);
    } else {
      // The old player and callback are kept so they can be detached after the new player is wired
      // up.
      SimpleExoPlayer oldPlayer = this.player;
      SurfaceCallback oldCallback = surfaceCallback;
      this.player = player;
      // A null player only detaches the old one, leaving the view without a player.
      if (player != null) {
        Log.v(TAG, "SetPlayer: add new listeners");
        if (surfaceView instanceof TextureView) {
          player.setVideoTextureView((TextureView) surfaceView);
        } else if (surfaceView instanceof SurfaceView){
          surfaceCallback = new SurfaceCallback(context, player, trackSelector, listener);
          ((SurfaceView) surfaceView).getHolder().addCallback(surfaceCallback);
        }
        player.addVideoListener(componentListener);
        player.addTextOutput(componentListener);
        player.addListener(componentListener);
      }
      Log.v(TAG, "SetPlayer: clear old listeners");
      oldPlayer.removeListener(componentListener);
      oldPlayer.removeTextOutput(componentListener);
      oldPlayer.removeVideoListener(componentListener);
      if (surfaceView instanceof TextureView) {
        oldPlayer.clearVideoTextureView((TextureView) surfaceView);
      } else if (surfaceView instanceof SurfaceView) {
        oldPlayer.clearVideoSurfaceView((SurfaceView) surfaceView);
        SurfaceHolder holder = ((SurfaceView) surfaceView).getHolder();
        // Removing the old callback keeps its surfaceDestroyed from later disabling the old
        // player's renderers, and release frees its dummy surface.
        if (oldCallback != null) {
          holder.removeCallback(oldCallback);
          oldCallback.release();
        }
        // If the surface already exists, the holder will not report creation again to the newly
        // added callback, so surfaceCreated is called directly to give the live surface to the new
        // player. The inequality check holds only when a new callback was made, so the old,
        // released callback is never run here.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
          oldPlayer.setVideoSurface(null);
          if (player != null && surfaceCallback != oldCallback) {
            surfaceCallback.surfaceCreated(holder);
          }
        }
      }
    }
    // Shown on each player change to cover the surface until the new player reports its first
    // rendered frame.
    if (shutter != null) {
      shutter.setVisibility(VISIBLE);
    }
  }

  /**
   * Detaches the player from the video surface and releases the surface callback.
   */
  public void releaseSurface() {
    // The listener and the video output are detached, but the player field stays set.
    if (player != null) {
      player.removeListener(componentListener);
      player.removeTextOutput(componentListener);
      player.removeVideoListener(componentListener);
      if (surfaceView instanceof TextureView) {
        player.clearVideoTextureView((TextureView) surfaceView);
      } else if (surfaceView instanceof SurfaceView) {
        player.clearVideoSurfaceView((SurfaceView) surfaceView);
      }
    }
    // The callback is removed from the holder before the field is cleared, so the holder cannot
    // call it afterwards.
    if (surfaceCallback != null && surfaceView != null) {
      ((SurfaceView) surfaceView).getHolder().removeCallback(surfaceCallback);
      surfaceCallback.release();
    }
    surfaceCallback = null;
    // After this, getVideoSurfaceView returns null and setPlayer attaches no surface, since
    // neither instanceof check matches.
    surfaceView = null;
  }

  /**
   * Returns whether artwork is displayed if present in the media.
   */
  public boolean getUseArtwork() {
    return false;
  }

  /**
   * Returns the default artwork to display.
   */
  public Bitmap getDefaultArtwork() {
    return defaultArtwork;
  }

  /**
   * Returns whether the playback controls are enabled.
   *
   */
  public boolean getUseController() {
    return false;
  }

  /**
   *  Sets the resize mode of the content frame.
   *  @param resizeMode The resize mode.
   */
  public void setResizeMode(int resizeMode) {
    // Throws IllegalStateException in edit mode, where contentFrame is null.
    Assertions.checkState(contentFrame != null);
    contentFrame.setResizeMode(resizeMode);
  }

  /**
   * Returns the {@link SubtitleView}.
   */
  public SubtitleView getSubtitleView() {
    return subtitleView;
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // The SurfaceView gets the same visibility; hiding a SurfaceView destroys its surface, which
    // reaches SurfaceCallback.surfaceDestroyed.
    if (surfaceView instanceof SurfaceView) {
      surfaceView.setVisibility(visibility);
    }
  }

  public void setWakeMode(boolean mode) {
    // Keeps the screen on while this view is visible.
    setKeepScreenOn(mode);
  }

  @Override
  public boolean onTrackballEvent(MotionEvent ev) {
    // Trackball events are consumed without any action.
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touch events reaching this view are consumed without any action.
    return true;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Returning false without calling super means no child receives key events and they are
    // reported as unhandled.
    return false;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Returning false without calling super means touch events reach neither onTouchEvent nor the
    // children and are reported as unhandled to the parent.
    return false;
  }

  /**
   * Ties a player's video and audio renderers to the surface lifecycle: renderers are enabled
   * while a surface exists and disabled while it does not.
   */
  public static final class SurfaceCallback implements SurfaceHolder.Callback {

    private DummySurface dummySurface;
    private Context context;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private ExoPlayerInternalStateChangedListener internalStateListener;
    private int videoRendererIndex;
    private int audioRendererIndex;

    public SurfaceCallback(Context context, SimpleExoPlayer player, DefaultTrackSelector trackSelector,
        ExoPlayerInternalStateChangedListener internalStateListener) {
      this.context = context;
      this.player = player;
      this.trackSelector = trackSelector;
      this.internalStateListener = internalStateListener;

      // -1 marks "no renderer of this type"; the >= 0 checks below skip it.
      videoRendererIndex = -1;
      audioRendererIndex = -1;

      // If several renderers share a type, the last index found is kept.
      for (int i = 0; i < player.getRendererCount(); i++) {
        if(player.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
          videoRendererIndex = i;
        }
        else if(player.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
          audioRendererIndex = i;
        }
      }
    }

    public final void release() {
      if (dummySurface != null) {
        dummySurface.release();
        dummySurface = null;
      }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      Log.v(TAG, "surface changed: "+holder+", " +format);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
      Log.v(TAG, "Surface created: "+holder);
      Log.v(TAG, "Is surface secure: "+DummySurface.isSecureSupported(context));
      // The surface is given to the player before the renderers are re-enabled, so video selection
      // resumes with a target to draw on.
      player.setVideoSurface(holder.getSurface());
      // Building on the current parameters changes only the two renderer flags and keeps every
      // other track selection setting.
      DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
      if(videoRendererIndex >= 0)
        parametersBuilder.setRendererDisabled(videoRendererIndex, false);
      if(audioRendererIndex >= 0)
        parametersBuilder.setRendererDisabled(audioRendererIndex, false);
      trackSelector.setParameters(parametersBuilder);
      if (internalStateListener != null) {
        // Notified only after the surface and track parameters are in place.
        internalStateListener.onExoPlayerViewCreated();
      }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
      Log.v(TAG, "surface destroyed: "+holder);
      if(player != null) {
        // The player drops the surface before the holder finishes destroying it.
        player.setVideoSurface(null);
        player.setVideoTextureView(null);
        // Disabling both renderers stops the player from selecting video and audio tracks while no
        // surface exists; surfaceCreated re-enables them.
        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
        if(videoRendererIndex >= 0)
          parametersBuilder.setRendererDisabled(videoRendererIndex, true);
        if(audioRendererIndex >= 0)
          parametersBuilder.setRendererDisabled(audioRendererIndex, true);
        trackSelector.setParameters(parametersBuilder);
      }
    }
  }

  /**
   * Receives player, text and video callbacks; only first-frame, cue and video-size events change
   * the view, and each does so through mainHandler.
   */
  public final class ComponentListener implements Player.EventListener, TextOutput,
      VideoListener{

    private ComponentListener() {
    }

    @Override
    public final void onPlayerError(ExoPlaybackException e) {

    }

    @Override
    public final void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public final void onTracksChanged(TrackGroupArray tracks, TrackSelectionArray selections) {
      mainHandler.post(new Runnable() {
        @Override
        public final void run() {
        }
      });
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {

    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public final void onSeekProcessed() {

    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public final void onRenderedFirstFrame() {
      // The shutter is hidden on the main looper once the player reports its first rendered frame,
      // revealing the video beneath.
      if(shutter != null) {
        mainHandler.post(new Runnable() {
          @Override
          public final void run() {
            shutter.setVisibility(INVISIBLE);
          }
        });
      }

    }

    @Override
    public final void onCues(final List<Cue> cues) {
      // The cue list is captured and passed unchanged to the subtitle view when the posted task
      // runs.
      if(subtitleView != null) {
        mainHandler.post(new Runnable() {
          @Override
          public final void run() {
            subtitleView.onCues(cues);
          }
        });
      }
    }

    @Override
    public final void onVideoSizeChanged(final int width, final int height, int unappliedRotationDegrees,
        final float pixelWidthHeightRatio) {
      Log.v(TAG, "onVideoSizeChanged: "+width+", "+height);
      mainHandler.post(new Runnable() {
        @Override
        public final void run() {
          if(contentFrame != null) {
            // Width times pixel ratio over height: 1920x1080 at ratio 1.0 gives about 1.778, and
            // 1440x1080 at ratio 1.333 also gives about 1.777; a zero height yields 1 instead of
            // dividing by zero.
            float aspectRatio = height == 0? 1: (width * pixelWidthHeightRatio) / height;
            contentFrame.setAspectRatio(aspectRatio);
          }
        }
      });
    }
  }
}
