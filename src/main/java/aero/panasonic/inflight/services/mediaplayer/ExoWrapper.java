/*
 * Wraps a player behind the MediaPlayerBase interface. Public calls pack a MESSAGE_TYPE ordinal
 * and their arguments into a Bundle and send it to a PlayerThread; the methods that take a
 * Message, and the Internal methods, do the work on exoPlayer. All of them share one BaseRenderer,
 * playerState, which holds the flow state, positions, track indices and flags. Player callbacks
 * from IExoPlayerClientEventListener move that state forward and report events through a
 * ListenerNotifier. Main-looper timers retry after a buffering timeout or a source stall, and a
 * queue of pending actions replays a display change or a prepare once an implicit pause has been
 * reported.
 */
package aero.panasonic.inflight.services.mediaplayer;

import androidx.media3.common.Timeline;
import aero.panasonic.inflight.services.exoplayer2.ExoPlaybackException;
import aero.panasonic.inflight.services.exoplayer2.Player;
import aero.panasonic.inflight.services.mediaplayer.PlayerThread.MessageType;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import aero.panasonic.inflight.services.utils.DebugLog;

class ExoWrapper extends MediaPlayerBase implements IExoPlayerClientEventListener {
  private static final String TAG = "ExoWrapper";
  private Context context;
  /**
   * Holds MessageType values for work deferred behind an implicit pause: setDisplay adds
   * SET_DISPLAY and prepareInternal adds PREPARE. onPlayerStateChanged takes only the head item,
   * on a READY report without playWhenReady.
   */
  private ConcurrentLinkedQueue pendingActions;
  // Exo player
  private ExoPlayerWrapper exoPlayer;
  private PlayerEventListener eventListener;

  /**
   * Together with isFirstPrepare, this gates the move from PREPARING to PREPARED. prepareInternal
   * and stopInternal clear both flags; onTracksReceived sets this one true.
   */
  private boolean tracksReceived = false;
  /**
   * checkPrepared sets this true just before its own test. So after a prepare, whichever of
   * checkPrepared and onTracksReceived runs second makes the PREPARED transition, provided the
   * state is still PREPARING.
   */
  private boolean isFirstPrepare = true;

  /**
   * Started in the constructor and cleared by pause, stop, errors and completion. releaseResources
   * sets it to null, so later notifications have no target.
   */
  private ListenerNotifier listenerNotifier;
  /**
   * Bound to the main looper, so both timer runnables run on the main thread no matter which
   * thread posts them.
   */
  private Handler mainHandler;
  /**
   * Posted 10000 ms after a BUFFERING report with playWhenReady. It is removed on any state report
   * while the player is not active, and in releaseResources.
   */
  private final Runnable bufferTimeoutRunnable;
  /**
   * Posted 5000 ms after an IDLE report in STALLING. Every command handler cancels it while the
   * state is still STALLING.
   */
  private final Runnable stallRetryRunnable;
  private PlayerThread playerThread;
  private BaseRenderer playerState;

  public ExoWrapper(Context context) {
    // If buffering did not end in time, seek again to the current position
    this.bufferTimeoutRunnable = new Runnable() {
      @Override
      public void run() {
        DebugLog.logBuilderBool(
            new StringBuilder("bufferTimeoutHandler isIsPlaying: "),
            playerState.isActive(),
            TAG);
        // The retry happens only if the player is still inactive when the timer fires; if playback
        // has resumed, nothing is done.
        if (!playerState.isActive()) {
          DebugLog.logBuilderInt(
              new StringBuilder("Buffering time out. Retry at: "), getCurrentPosition(), TAG);
          // getCurrentPosition returns -1 outside a playback state, so this test skips both that
          // case and a position of zero.
          if (exoPlayer != null && getCurrentPosition() > 0) {
            DebugLog.logBuilderInt(
                new StringBuilder("Calling seekTo with :"), getCurrentPosition(), TAG);
            // seekTo takes seconds, so the millisecond position is divided by 1000. For example,
            // 12345 ms becomes 12 s and then 12000 ms in seekFromMessage, which drops the
            // sub-second part.
            ExoWrapper.this.seekTo(getCurrentPosition() / 1000);
          }
        }
      }
    };
    this.stallRetryRunnable = new Runnable() {
      @Override
      public void run() {
        retryPlayback();
      }
    };
    Log.v(TAG, "new ExoWrapper constructor called");
    this.context = context;
    // The queue, the state holder and the notifier must exist before the player thread starts,
    // because messages sent to it act on them.
    this.pendingActions = new ConcurrentLinkedQueue();
    this.playerState = new BaseRenderer();
    this.playerState.initialize();
    this.listenerNotifier = new ListenerNotifier(this);
    this.listenerNotifier.start();
    this.mainHandler = new Handler(Looper.getMainLooper());
    // In a constructor this field is still null, so a new thread is always created and started
    // here.
    if (this.playerThread == null) {
      this.playerThread = new PlayerThread(this);
    }
    if (!this.playerThread.isAlive()) {
      this.playerThread.start();
    }
    // INITALIZE_PLAYER is the first message the constructor sends. Every command a caller sends
    // later is queued behind it.
    Bundle bundle = new Bundle();
    bundle.putInt("MESSAGE_TYPE", MessageType.INITALIZE_PLAYER.ordinal());
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  /**
   * Marks the state INITIALIZATION_PROGRESS and builds the player around a fresh
   * PlayerEventListener. The listener is linked back to this wrapper before initializePlayer runs,
   * so the wrapper is already its target at that point.
   */
  public void createPlayer() {
    Log.v(TAG, "CreatePlayer called");
    this.playerState.setState(PLAYER_FLOW_STATE.INITIALIZATION_PROGRESS);
    this.eventListener = new PlayerEventListener();
    this.exoPlayer = new ExoPlayerWrapper(this.context, this.eventListener);
    this.eventListener.setListener(this);
    this.exoPlayer.initializePlayer();
  }

  /**
   * Reads the "mediaUri" and "licenceUrl" keys written by setDataSource. The URI is recorded in
   * playerState even when no player exists yet, so a later prepare can still find it.
   */
  public void setDataSourceFromMessage(Message msg) {
    if (this.playerState.getState() == PLAYER_FLOW_STATE.STALLING) {
      this.mainHandler.removeCallbacks(this.stallRetryRunnable, null);
    }
    BaseBundle bundle = msg.getData();
    String mediaUri = bundle.getString("mediaUri");
    String licenseUri = bundle.getString("licenceUrl");
    Log.v(TAG, "MediaUri in setDataSource: ".concat(String.valueOf(mediaUri)));
    Log.v(TAG, "licenceUrl in setDataSource: ".concat(String.valueOf(licenseUri)));
    this.playerState.setMediaUri(mediaUri);
    if (this.exoPlayer != null) {
      this.exoPlayer.setDataSource(mediaUri, licenseUri);
    }
  }

  /**
   * Queues ENABLE_CC; setClosedCaption reads the same "ENABLE_CC" boolean back from the bundle.
   */
  @Override
  public void enableClosedCaption(boolean enable) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("ENABLE_CC", enable);
    bundle.putInt("MESSAGE_TYPE", MessageType.ENABLE_CC.ordinal());
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  @Override
  public void setEventListener(IMediaPlayBackEventListener listener) {
    this.listenerNotifier.addListener(listener);
  }

  /**
   * Records the URI on the caller's thread before queuing SET_DATA_SOURCE, so getMediaUri returns
   * the new value at once. The key spelling "licenceUrl" must match what setDataSourceFromMessage
   * reads.
   */
  public void setDataSource(String mediaUri, String licenseUrl) {
    Bundle bundle = new Bundle();
    bundle.putInt("MESSAGE_TYPE", MessageType.SET_DATA_SOURCE.ordinal());
    Message msg = new Message();
    this.playerState.setMediaUri(mediaUri);
    Log.v(TAG, "setData source received is: ".concat(String.valueOf(mediaUri)));
    Log.v(TAG, "setData source licence received is: ".concat(String.valueOf(licenseUrl)));
    bundle.putString("mediaUri", mediaUri);
    bundle.putString("licenceUrl", licenseUrl);
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  /**
   * Flips the full-screen flag before sending the message. A second call therefore returns false
   * and sends nothing.
   */
  @Override
  public boolean cancelFullScreen() {
    if (!this.playerState.isFullScreen()) {
      return false;
    }
    this.playerState.setFullScreen(Boolean.FALSE);
    Bundle bundle = new Bundle();
    bundle.putInt("MESSAGE_TYPE", MessageType.CANCEL_FULLSCREEN.ordinal());
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
    return true;
  }

  public int getBufferedPercent() {
    return 1;
  }

  public void setOption(String option) {
    throw new UnsupportedOperationException("");
  }

  /**
   * Queues SET_AUDIO_STREAM; setAudioFromMessage reads the "AUDIO_CODE" string back.
   */
  @Override
  public void selectAudioTrack(String audioCode) {
    Bundle bundle = new Bundle();
    bundle.putInt("MESSAGE_TYPE", MessageType.SET_AUDIO_STREAM.ordinal());
    bundle.putString("AUDIO_CODE", audioCode);
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  /**
   * Reads the "WAKE_MODE" int; enableWakeMode always sends 1.
   */
  public void setWakeMode(Message msg) {
    int mode = msg.getData().getInt("WAKE_MODE");
    if (this.exoPlayer != null) {
      this.exoPlayer.setWakeMode(mode);
    }
  }

  /**
   * Queues SET_TEXT_STREAM; setSubtitleFromMessage reads the "TEXT_CODE" string back.
   */
  @Override
  public void selectSubtitle(String subTitleCode) {
    Bundle bundle = new Bundle();
    bundle.putInt("MESSAGE_TYPE", MessageType.SET_TEXT_STREAM.ordinal());
    bundle.putString("TEXT_CODE", subTitleCode);
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  /**
   * Reports playerState.isActive(), not whether the flow state equals PLAYING.
   */
  public boolean isPlaying() {
    return this.playerState.isActive();
  }

  public void enableWakeMode() {
    Bundle bundle = new Bundle();
    bundle.putInt("WAKE_MODE", 1);
    bundle.putInt("MESSAGE_TYPE", MessageType.SET_WAKEMODE.ordinal());
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  /**
   * Converts the stored microseconds to milliseconds; for example, 2,500,000 µs gives 2500 ms. It
   * returns -1 outside a playback state, which callers in this class use as a sentinel.
   */
  @Override
  public int getCurrentPosition() {
    if (this.playerState.isInPlaybackState()) {
      return (int) (this.playerState.getPositionUs() / 1000);
    }
    return -1;
  }

  /**
   * Uses the same µs-to-ms conversion and the same -1 sentinel as getCurrentPosition.
   */
  @Override
  public int getDuration() {
    if (this.playerState.isInPlaybackState()) {
      return (int) (this.playerState.getDurationUs() / 1000);
    }
    return -1;
  }

  /**
   * Returns null while subtitles are switched off, even if some text is still stored.
   */
  @Override
  public String getSubtitle() {
    if (this.playerState.getTrackState().isSubtitleOff()) {
      return null;
    }
    return this.playerState.getSubtitleText();
  }

  @Override
  public String getSoundTrack() {
    return this.playerState.getSoundTrack();
  }

  @Override
  public boolean hasClosedCaption() {
    if (this.exoPlayer != null) {
      return this.exoPlayer.hasClosedCaption();
    }
    return false;
  }

  /**
   * Returns false when no caption track exists, whatever flag the player holds.
   */
  @Override
  public boolean isClosedCaptionEnabled() {
    if (this.exoPlayer != null && hasClosedCaption()) {
      return this.exoPlayer.isClosedCaptionEnabled();
    }
    return false;
  }

  @Override
  public boolean isFullScreen() {
    return this.playerState.isFullScreen();
  }

  /**
   * Reads the value that checkPrepared last took from the player.
   */
  @Override
  public boolean isSeekable() {
    DebugLog.logBuilderBool(new StringBuilder("Seekable : "), this.playerState.isSeekable(), TAG);
    return this.playerState.isSeekable();
  }

  /**
   * Mirrors cancelFullScreen: the flag is set first, so only the first of repeated calls sends
   * REQUEST_FULLSCREEN.
   */
  @Override
  public boolean requestFullScreen() {
    if (!this.playerState.isFullScreen()) {
      this.playerState.setFullScreen(Boolean.TRUE);
      Bundle bundle = new Bundle();
      bundle.putInt("MESSAGE_TYPE", MessageType.REQUEST_FULLSCREEN.ordinal());
      Message msg = new Message();
      msg.setData(bundle);
      this.playerThread.sendMessage(msg);
      return true;
    }
    return false;
  }

  /**
   * With a retry position of -1, seekFromMessage gets -1000 ms and seeks only if the state is a
   * playback state by then.
   */
  public void retryPlayback() {
    if (this.exoPlayer != null) {
      Log.v(
          TAG,
          "Calling prepare with :"
              + this.playerState.getRetryPosition());
      // The retry position is the value in seconds recorded when the stall went idle, or -1 if it
      // was not in a playback state then. Seek and prepare are queued in that order.
      seekTo((int) this.playerState.getRetryPosition());
      prepare();
    }
  }

  /**
   * Despite the parameter name, the value is in seconds; seekFromMessage multiplies it by 1000.
   * From PREPARED, a START message is sent before SEEK_TO.
   */
  @Override
  public void seekTo(int msec) {
    Log.v(TAG, "SEek called with sec: ".concat(String.valueOf(msec)));
    Log.v(TAG, "SEek called when player state: " + this.playerState.getState());
    Bundle bundle = new Bundle();
    bundle.putInt("SEEK_POS", msec);
    bundle.putInt("MESSAGE_TYPE", MessageType.SEEK_TO.ordinal());
    if (this.playerState.getState() == PLAYER_FLOW_STATE.PREPARED) {
      Log.v(TAG, "Happend during activation stage: Move to setPlay when ready");
      start();
    }
    // SEEKING is set before the message goes out, so onSeekProcessed sees it and reports SEEK_TO.
    // This overwrites any earlier state, including PLAYING.
    this.playerState.setState(PLAYER_FLOW_STATE.SEEKING);
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  public void seekFromMessage(Message msg) {
    // A seek counts as a new command, so a scheduled stall retry is dropped.
    if (this.playerState.getState() == PLAYER_FLOW_STATE.STALLING) {
      this.mainHandler.removeCallbacks(this.stallRetryRunnable, null);
    }
    // The incoming position is in seconds and the player gets ms. For example, 90 s becomes
    // 90000 ms. The seek is dropped outside a playback state or before the player exists.
    int msec = msg.getData().getInt("SEEK_POS") * 1000;
    DebugLog.logInt(msec, "Seek called with: ", TAG);
    if (this.playerState.isInPlaybackState() && this.exoPlayer != null) {
      this.exoPlayer.seekToPosition(msec);
    }
  }

  /**
   * Works on a local copy of the player reference. PLAYING is set as soon as start is called, and
   * the READY callback sets it again.
   */
  public void startPlayback() {
    Log.v(TAG, "_processStart");
    ExoPlayerWrapper exoPlayerWrapper = this.exoPlayer;
    if (exoPlayerWrapper != null) {
      DebugLog.logBuilderBool(
          new StringBuilder("isinPlaybackState: "),
          this.playerState.isInPlaybackState(),
          TAG);
      if (this.playerState.getState() == PLAYER_FLOW_STATE.STALLING) {
        this.mainHandler.removeCallbacks(this.stallRetryRunnable, null);
      }
      if (this.playerState.isInPlaybackState() && this.exoPlayer != null) {
        Log.v(TAG, "Starting the player");
        this.exoPlayer.start();
        this.playerState.setState(PLAYER_FLOW_STATE.PLAYING);
      }
    }
  }

  /**
   * Refreshes the stored time from the player's clock when one exists. GET_BUFFER_PERCENT is
   * reported even without a player.
   */
  public void updateBuffering() {
    if (this.exoPlayer != null) {
      this.playerState.updateTimeUs(this.exoPlayer.getSystemTimeUs());
    }
    this.listenerNotifier.notifyEvent(MessageType.GET_BUFFER_PERCENT);
  }

  /**
   * Copies the player's buffered position into playerState; getBufferedPosition later returns that
   * stored value.
   */
  public void updateBufferedPosition() {
    if (this.exoPlayer != null) {
      this.playerState.setBufferedPositionUs(this.exoPlayer.getBufferedPosition());
    }
  }

  /**
   * Stores the player's current position through setBufferPercent, then reports TIME_UPDATE.
   * Nothing happens without a player.
   */
  public void updateBufferPercent() {
    if (this.exoPlayer != null) {
      this.playerState.setBufferPercent(this.exoPlayer.getCurrentPosition());
      this.listenerNotifier.notifyEvent(MessageType.TIME_UPDATE);
    }
  }

  /**
   * Refreshes seekability and duration on every call. onTimelineChanged queues IS_SEEKABLE for
   * this kind of check.
   */
  public void checkPrepared() {
    if (this.exoPlayer != null) {
      Log.v(TAG, "Is seekable in player to be called");
      if (this.playerState != null) {
        boolean isSeekable = this.exoPlayer.isPlayerSeekable();
        Log.v(TAG, "Setting seek state to: ".concat(String.valueOf(isSeekable)));
        this.isFirstPrepare = true;
        this.playerState.setSeekable(isSeekable);
        this.playerState.setDuration(this.exoPlayer.getDuration());
        if (this.playerState.getState() == PLAYER_FLOW_STATE.PREPARING
            && this.isFirstPrepare
            && this.tracksReceived) {
          Log.v(TAG, "Send Prepared state");
          Log.v(TAG, "This is the first time after prepare, call prepared");
          if (isSeekable) {
            // Rewinds a seekable stream to 0 so playback starts at the beginning after PREPARED.
            this.exoPlayer.seekToPosition(0);
          }
          this.playerState.setState(PLAYER_FLOW_STATE.PREPARED);
          this.listenerNotifier.notifyEvent(MessageType.PREPARE);
        }
      }
    }
  }

  @Override
  public ExoPlayerWrapper getPlayer() {
    return this.exoPlayer;
  }

  public PlayerThread getPlayerThread() {
    return this.playerThread;
  }

  public BaseRenderer getPlayerState() {
    return this.playerState;
  }

  /**
   * Requires createPlayer to have run, because exoPlayer is used without a null check. Afterwards
   * playerThread and listenerNotifier are null, so command methods that send messages must not be
   * called again.
   */
  public void releaseResources() {
    this.mainHandler.removeCallbacks(this.stallRetryRunnable);
    this.exoPlayer.release();
    this.listenerNotifier.clear();
    this.listenerNotifier = null;
    this.playerThread.cancelPending();
    this.playerThread.quit();
    this.playerThread = null;
    Log.v(TAG, "stopBufferTimer");
    this.mainHandler.removeCallbacks(this.bufferTimeoutRunnable);
    this.playerState.setState(PLAYER_FLOW_STATE.IDLE);
  }

  public void setClosedCaption(Message msg) {
    if (this.exoPlayer != null) {
      boolean enableCC = msg.getData().getBoolean("ENABLE_CC");
      this.exoPlayer.enableClosedCaption(enableCC);
    }
  }

  /**
   * Reads "TEXT_CODE"; nothing happens before the player exists.
   */
  public void setSubtitleFromMessage(Message msg) {
    ExoPlayerWrapper exoPlayerWrapper = this.exoPlayer;
    if (exoPlayerWrapper != null) {
      String subTitleCode = msg.getData().getString("TEXT_CODE");
      DebugLog.logString(subTitleCode, "Subtitle code to set: ", TAG);
      exoPlayerWrapper.setSubtitleLanguage(subTitleCode);
    }
  }

  public void setAudioFromMessage(Message msg) {
    ExoPlayerWrapper exoPlayerWrapper = this.exoPlayer;
    if (exoPlayerWrapper != null) {
      String audioCode = msg.getData().getString("AUDIO_CODE");
      exoPlayerWrapper.setAudioLanguage(audioCode);
    }
  }

  /**
   * Reads both volume keys, but only LEFT_VOLUME reaches the player.
   */
  public void setVolumeFromMessage(Message msg) {
    Bundle bundle = msg.getData();
    float leftVolume = bundle.getFloat("LEFT_VOLUME");
    bundle.getFloat("RIGHT_VOLUME");
    if (this.exoPlayer != null) {
      this.exoPlayer.setVolume(leftVolume);
    }
  }

  public void handleUnderrun() {
    if (this.exoPlayer != null) {
      this.exoPlayer.handleUnderrun();
    }
  }

  /**
   * Clears the notifier before queuing PAUSE. PAUSED is set later, when the player reports READY
   * without playWhenReady.
   */
  @Override
  public void pause() {
    this.listenerNotifier.clear();
    Bundle bundle = new Bundle();
    bundle.putInt("MESSAGE_TYPE", MessageType.PAUSE.ordinal());
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  /**
   * Pauses only a player that exists, is in a playback state and is active; otherwise the call
   * does nothing.
   */
  public void pauseInternal() {
    if (this.playerState.getState() == PLAYER_FLOW_STATE.STALLING) {
      this.mainHandler.removeCallbacks(this.stallRetryRunnable, null);
    }
    if (this.playerState.isInPlaybackState()
        && this.exoPlayer != null
        && this.playerState.isActive()) {
      Log.v(TAG, "XPlayer paused");
      this.exoPlayer.pause();
    }
  }

  /**
   * Handles PREPARE on the player thread. An active player is paused first, with PREPARE queued in
   * pendingActions. onPlayerStateChanged later sets IMPLICIT_PAUSE and calls prepare again.
   */
  public void prepareInternal() {
    if (this.playerState.getState() == PLAYER_FLOW_STATE.STALLING) {
      this.mainHandler.removeCallbacks(this.stallRetryRunnable, null);
    }
    DebugLog.logBuilderBool(
        new StringBuilder("Player state in prepare is: ").append(this.playerState.getState()),
        this.playerState.isActive(),
        TAG);
    if (this.playerState.isInitialized() && this.playerState.isActive()) {
      Log.v(TAG, "Player is in Active state. Call an implicit Pause");
      this.pendingActions.add(MessageType.PREPARE);
      pauseInternal();
      return;
    }
    // A second prepare while one is in progress is ignored.
    if (this.playerState.getState() == PLAYER_FLOW_STATE.PREPARING) {
      Log.d(TAG, "Prepare : Open in progress ..");
      return;
    }
    // Requires a media URI to have been set. A URI without "://" is skipped and the state stays as
    // it is.
    String path = this.playerState.getMediaUri();
    if (path.indexOf("://") >= 0) {
      this.playerState.setState(PLAYER_FLOW_STATE.PREPARING);
      try {
        Log.v(TAG, "ExoPlayer prepareA".concat(path));
        this.playerState.getTrackState().onSubtitleReady();
        // Both flags are cleared so PREPARED waits for a new checkPrepared and a new track report.
        this.isFirstPrepare = false;
        this.tracksReceived = false;
        // Reads the seekable flag from the last checkPrepared, which belongs to the previous media
        // if none has run since.
        if (isSeekable()) {
          this.exoPlayer.seekToPosition(0);
        }
        this.exoPlayer.prepare();
      } catch (IllegalArgumentException e) {
        this.playerState.setState(PLAYER_FLOW_STATE.ERROR);
        this.listenerNotifier.notifyEvent(MessageType.ERROR_UNKNOWN);
      }
    }
  }

  @Override
  public void release() {
    Bundle bundle = new Bundle();
    bundle.putInt("MESSAGE_TYPE", MessageType.RELEASE.ordinal());
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  /**
   * Applies the view stored by setDisplay.
   */
  public void setDisplayInternal() {
    Log.v(TAG, "Calling Player SetDisplay: " + this.exoPlayer);
    if (this.exoPlayer != null) {
      this.exoPlayer.setDisplay(this.playerState.getDisplayView());
    }
  }

  /**
   * Clears the notifier, then queues STOP; the STOP event itself is reported from the IDLE
   * callback.
   */
  @Override
  public void stop() {
    Log.v(TAG, "stop() called");
    this.listenerNotifier.clear();
    Bundle bundle = new Bundle();
    bundle.putInt("MESSAGE_TYPE", MessageType.STOP.ordinal());
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  /**
   * PREPARING is moved to PREPARED and then, like most states, to STOPPING. STALLING and ERROR are
   * kept as they are. Only STOPPING turns the next IDLE report into a STOP event and STOPPED.
   */
  public void stopInternal() {
    Log.v(TAG, "Stop : Media Play Back stopped");
    ExoPlayerWrapper exoPlayerWrapper = this.exoPlayer;
    if (exoPlayerWrapper != null) {
      if (this.playerState.getState() == PLAYER_FLOW_STATE.STALLING) {
        this.mainHandler.removeCallbacks(this.stallRetryRunnable, null);
      }
      if (this.playerState.getState() == PLAYER_FLOW_STATE.PREPARING) {
        this.playerState.setState(PLAYER_FLOW_STATE.PREPARED);
      }
      if (this.playerState.getState() != PLAYER_FLOW_STATE.STALLING
          && this.playerState.getState() != PLAYER_FLOW_STATE.ERROR) {
        this.playerState.setState(PLAYER_FLOW_STATE.STOPPING);
      }
      if (this.exoPlayer != null) {
        Log.v(TAG, "XPlayer stopped");
        this.tracksReceived = false;
        this.isFirstPrepare = false;
        this.exoPlayer.stop();
      }
    }
  }

  /**
   * Returns the soundtracks map that onTracksReceived stored.
   */
  @Override
  public Map<String, String> getMetadata() {
    Log.v(
        TAG,
        "Return soundtracks all: "
            + this.playerState.getTrackState().soundtracks);
    return this.playerState.getTrackState().soundtracks;
  }

  /**
   * Returns the subtitles map that onTracksReceived stored, not request headers.
   */
  @Override
  public Map<String, String> getHeaders() {
    Log.v(
        TAG,
        "Return subtitles all: "
            + this.playerState.getTrackState().subtitles);
    return this.playerState.getTrackState().subtitles;
  }

  /**
   * Synchronized so the active check and the view update happen together. An active player gets
   * the view stored, SET_DISPLAY queued and a pause; onPlayerStateChanged calls setDisplay again
   * with the stored view once the pause is reported.
   */
  @Override
  public void setDisplay(View view) {
    synchronized (this) {
      if (this.playerState.isActive()) {
        Log.v(TAG, "Player is active.First call Pause");
        this.playerState.setDisplayView(view);
        this.pendingActions.add(MessageType.SET_DISPLAY);
        pause();
      } else {
        this.playerState.setDisplayView(view);
        Bundle bundle = new Bundle();
        bundle.putInt("MESSAGE_TYPE", MessageType.SET_DISPLAY.ordinal());
        Message msg = new Message();
        msg.setData(bundle);
        this.playerThread.sendMessage(msg);
      }
    }
  }

  @Override
  public void start() {
    Log.v(TAG, "Start called in ExoWrapper");
    Bundle bundle = new Bundle();
    bundle.putInt("MESSAGE_TYPE", MessageType.START.ordinal());
    Log.v(TAG, "Send start message to thread");
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  @Override
  public void prepare() {
    Log.v(TAG, "prepare() called");
    Bundle bundle = new Bundle();
    bundle.putInt("MESSAGE_TYPE", MessageType.PREPARE.ordinal());
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  @Override
  public void onExoPlayerViewChanged() {
    Log.v(TAG, "ExoPlayerView changed");
    // Resumes playback that the pending-action path paused implicitly, for example after a display
    // change.
    if (this.playerState.getState() == PLAYER_FLOW_STATE.IMPLICIT_PAUSE) {
      start();
    }
  }

  /**
   * The elapsed time argument is not used; only a CURRENT_POSITION event is reported.
   */
  @Override
  public void onElapsedTimeChanged(int elapsedTime) {
    this.listenerNotifier.notifyEvent(MessageType.CURRENT_POSITION);
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    Log.v(TAG, "onLoadingChanged received:");
    Log.v(
        TAG,
        "Player state is: " + this.playerState.getState());
  }

  /**
   * A source error moves the state to STALLING and reports SERVER_DIED once; further source errors
   * while stalling are ignored. Any other category reports IO_ERROR.
   */
  @Override
  public void onPlayerError(int category, String error) {
    Log.v(TAG, "Error received is: ".concat(String.valueOf(error)));
    Log.v(TAG, "Error received is: ".concat(String.valueOf(category)));
    if (this.listenerNotifier != null) {
      this.listenerNotifier.clear();
    }
    if (category == ExoPlaybackException.TYPE_SOURCE) {
      if (this.playerState.getState() != PLAYER_FLOW_STATE.STALLING) {
        Log.v(TAG, "Player error: ".concat(String.valueOf(category)));
        Log.v(TAG, "Player error: ".concat(String.valueOf(error)));
        this.playerState.setState(PLAYER_FLOW_STATE.STALLING);
        this.listenerNotifier.notifyEvent(MessageType.SERVER_DIED);
        return;
      }
      return;
    }
    this.listenerNotifier.notifyEvent(MessageType.IO_ERROR);
  }

  /**
   * Dispatches on the player's state. READY with playWhenReady means playing. READY without it
   * means paused, or resolves one pending action. ENDED completes playback, BUFFERING arms the
   * timeout, and IDLE handles stall retry or the end of a stop.
   */
  @Override
  public void onPlayerStateChanged(boolean isPlayWhenReady, int playbackState) {
    Log.v(TAG, "Player state: ".concat(String.valueOf(playbackState)));
    Log.v(
        TAG,
        "mPlayerStateinfo.getmPlayerState()=" + this.playerState.getState());
    // Whenever the player is not active, a pending buffer timeout is dropped.
    if (!this.playerState.isActive()) {
      Log.v(TAG, "stopBufferTimer");
      this.mainHandler.removeCallbacks(this.bufferTimeoutRunnable);
    }
    if (playbackState != Player.STATE_IDLE) {
      if (playbackState != Player.STATE_BUFFERING) {
        if (playbackState == Player.STATE_READY) {
          Log.v(TAG, "Player state: STATE_READY".concat(String.valueOf(isPlayWhenReady)));
          Log.v(TAG, "Player state: " + this.playerState.getState());
          this.playerState.setBuffering(isPlayWhenReady);
          if (isPlayWhenReady) {
            Log.v(TAG, "Post started");
            this.playerState.setState(PLAYER_FLOW_STATE.PLAYING);
            this.listenerNotifier.notifyEvent(MessageType.START);
            ListenerNotifier listenerNotifier = this.listenerNotifier;
            if (listenerNotifier != null) {
              listenerNotifier.notifyEvent(MessageType.CURRENT_POSITION);
              return;
            }
            return;
          }
          // A plain pause reports PAUSE, but a READY that follows a prepare keeps PREPARED without
          // a PAUSE event.
          if (this.pendingActions.peek() == null) {
            Log.v(TAG, "state:" + this.playerState.getState());
            if (this.playerState.getState() != PLAYER_FLOW_STATE.PREPARED) {
              Log.v(TAG, "Send paused event");
              this.playerState.setState(PLAYER_FLOW_STATE.PAUSED);
              this.listenerNotifier.notifyEvent(MessageType.PAUSE);
              return;
            }
            return;
          }
          Log.v(TAG, "Paused due to implicit pause");
          // Only the head action is handled for each READY report; any later item waits for the
          // next one.
          if (this.pendingActions.peek() == MessageType.SET_DISPLAY) {
            Log.v(TAG, "Call SET_DISPLAY");
            this.pendingActions.remove();
            this.playerState.setState(PLAYER_FLOW_STATE.IMPLICIT_PAUSE);
            setDisplay(this.playerState.getDisplayView());
            return;
          } else if (this.pendingActions.peek() == MessageType.PREPARE) {
            Log.v(TAG, "Call PREPARE");
            this.pendingActions.remove();
            this.playerState.setState(PLAYER_FLOW_STATE.IMPLICIT_PAUSE);
            prepare();
            return;
          }
        } else if (playbackState == Player.STATE_ENDED) {
          Log.v(TAG, "Player state: STATE_ENDED".concat(String.valueOf(isPlayWhenReady)));
          // Only a completion during PLAYING with playWhenReady counts. stop() then moves the
          // state to STOPPING, so the following IDLE report yields STOP and STOPPED.
          if (this.playerState.getState() == PLAYER_FLOW_STATE.PLAYING && isPlayWhenReady) {
            ListenerNotifier listenerNotifier2 = this.listenerNotifier;
            if (listenerNotifier2 != null) {
              listenerNotifier2.clear();
            }
            this.playerState.setState(PLAYER_FLOW_STATE.PLAYBACK_COMPLETED);
            this.listenerNotifier.notifyEvent(MessageType.PLAYBACK_COMPLETED);
            stop();
          }
        }
      } else {
        Log.v(TAG, "Player state: STATE_BUFFERING".concat(String.valueOf(isPlayWhenReady)));
        Bundle bundle = new Bundle();
        bundle.putInt("MESSAGE_TYPE", MessageType.GET_BUFFER_PERCENT.ordinal());
        Message msg = new Message();
        msg.setData(bundle);
        this.playerThread.sendMessage(msg);
        // The old timer is removed first, so at most one buffer timeout is pending; it fires after
        // 10000 ms.
        if (isPlayWhenReady) {
          Log.v(TAG, "stopBufferTimer");
          this.mainHandler.removeCallbacks(this.bufferTimeoutRunnable);
          Log.v(TAG, "startBufferTimer");
          this.playerState.setBuffering(false);
          this.mainHandler.postDelayed(this.bufferTimeoutRunnable, 10000);
        }
      }
      return;
    }
    Log.v(TAG, "Player state: STATE_IDLE".concat(String.valueOf(isPlayWhenReady)));
    this.playerState.setBuffering(false);
    // In STALLING, an idle report schedules retryPlayback after 5000 ms. It also records the
    // resume position in seconds, or -1 outside a playback state. Any command handled while still
    // stalling cancels this retry: data source, seek, start, pause, prepare or stop.
    if (this.playerState.getState() == PLAYER_FLOW_STATE.STALLING) {
      this.mainHandler.postDelayed(this.stallRetryRunnable, 5000);
      // Microseconds are divided by 1,000,000 to get seconds; for example, 42,700,000 µs is stored
      // as 42.
      this.playerState.setRetryPosition(this.playerState.isInPlaybackState()
              ? (int) (this.playerState.getPositionUs() / 1000000) : -1);
      DebugLog.logBuilderInt(
          new StringBuilder("State is stalled. Call retry: "),
          this.playerState.isInPlaybackState()
              ? (int) (this.playerState.getPositionUs() / 1000)
              : -1,
          TAG);
    } else if (this.playerState.getState() == PLAYER_FLOW_STATE.STOPPING) {
      Log.v(TAG, "State changed to IDLE due to Stop API");
      this.listenerNotifier.notifyEvent(MessageType.STOP);
      this.playerState.setState(PLAYER_FLOW_STATE.STOPPED);
    }
  }

  @Override
  public void onPositionDiscontinued() {}

  /**
   * Returns the value last stored by updateBufferedPosition.
   */
  @Override
  public long getBufferedPosition() {
    return this.playerState.getBufferedPositionUs();
  }

  @Override
  public void onPrepared() {}

  /**
   * Reports SEEK_TO only for seeks started through seekTo, which set SEEKING. This method leaves
   * the state unchanged.
   */
  @Override
  public void onSeekProcessed() {
    Log.v(TAG, "Player state is: " + this.playerState.getState());
    if (this.playerState.getState() == PLAYER_FLOW_STATE.SEEKING) {
      this.listenerNotifier.notifyEvent(MessageType.SEEK_TO);
    }
  }

  /**
   * The timeline and manifest are not read; the change only triggers an IS_SEEKABLE check on the
   * player thread.
   */
  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest) {
    Log.v(TAG, "Requesting seekability");
    Bundle bundle = new Bundle();
    bundle.putInt("MESSAGE_TYPE", MessageType.IS_SEEKABLE.ordinal());
    Message msg = new Message();
    msg.setData(bundle);
    this.playerThread.sendMessage(msg);
  }

  /**
   * Stores the new track maps and compares each index with the stored one, reporting only changes.
   * For example, a soundtrack index of 0 followed by a report of 2 makes prev 0 and current 2,
   * then reports SET_AUDIO_STREAM; a repeated 2 reports nothing.
   */
  @Override
  public void onTracksReceived(TrackInfo trackInfo) {
    Log.v(
        TAG,
        "TrackInfo received: " + trackInfo.soundtracks);
    Log.v(
        TAG,
        "TrackInfo received: " + trackInfo.subtitles);
    this.playerState.getTrackState().soundtracks = trackInfo.soundtracks;
    this.playerState.getTrackState().subtitles = trackInfo.subtitles;
    DebugLog.logBuilderInt(
        new StringBuilder("Current video index: "),
        this.playerState.getTrackState().videoIndex,
        TAG);
    if (this.playerState.getTrackState().prevVideoIndex
        != trackInfo.videoIndex) {
      this.playerState.getTrackState().prevVideoIndex =
          this.playerState.getTrackState().videoIndex;
      this.playerState.getTrackState().videoIndex =
          trackInfo.videoIndex;
    }
    Log.v(
        TAG,
        "Prev soundtrack index: "
            + this.playerState.getTrackState().prevSoundtrackIndex);
    DebugLog.logBuilderInt(
        new StringBuilder("Recv current soundtrack index: "), trackInfo.soundtrackIndex, TAG);
    if (this.playerState.getTrackState().soundtrackIndex
        != trackInfo.soundtrackIndex) {
      this.playerState.getTrackState().prevSoundtrackIndex =
          this.playerState.getTrackState().soundtrackIndex;
      this.playerState.getTrackState().soundtrackIndex =
          trackInfo.soundtrackIndex;
      this.playerState.setAudioStreamIndex(trackInfo.audioStreamIndex);
      this.listenerNotifier.notifyEvent(MessageType.SET_AUDIO_STREAM);
    }
    Log.v(
        TAG,
        "Prev subtitle index: "
            + this.playerState.getTrackState().prevSubtitleIndex);
    Log.v(
        TAG,
        "Current subtitle index: "
            + this.playerState.getTrackState().subtitleIndex);
    DebugLog.logBuilderInt(
        new StringBuilder("New current subtitle index: "), trackInfo.subtitleIndex, TAG);
    // A change in the subtitle-off flag alone reports ENABLE_CC, separately from any change of
    // subtitle index.
    if (this.playerState.getTrackState().isSubtitleOff()
        != trackInfo.isSubtitleOff()) {
      this.playerState
          .getTrackState()
          .setSubtitleOff(trackInfo.isSubtitleOff());
      this.listenerNotifier.notifyEvent(MessageType.ENABLE_CC);
    }
    if (this.playerState.getTrackState().subtitleIndex
        != trackInfo.subtitleIndex) {
      this.playerState.getTrackState().prevSubtitleIndex =
          this.playerState.getTrackState().subtitleIndex;
      this.playerState.getTrackState().subtitleIndex =
          trackInfo.subtitleIndex;
      this.playerState.setMediaInfo(trackInfo.mediaInfo);
      this.listenerNotifier.notifyEvent(MessageType.SET_TEXT_STREAM);
    }
    // An unset video index of -1 always takes the incoming index.
    if (this.playerState.getTrackState().videoIndex == -1
        || this.playerState.getTrackState().videoIndex
            != trackInfo.videoIndex) {
      DebugLog.logBuilderInt(
          new StringBuilder("Video index changed: "), trackInfo.videoIndex, TAG);
      this.playerState.getTrackState().prevVideoIndex =
          this.playerState.getTrackState().videoIndex;
      this.playerState.getTrackState().videoIndex =
          trackInfo.videoIndex;
    }
    this.tracksReceived = true;
    // This uses the same PREPARED rule as checkPrepared. Outside that transition, a track report
    // in a playback state is passed on as METADATA_UPDATE.
    if (this.playerState.getState() == PLAYER_FLOW_STATE.PREPARING
        && this.isFirstPrepare
        && this.tracksReceived) {
      Log.v(TAG, "Send Prepared state");
      Log.v(TAG, "This is the first time after prepare, call prepared");
      if (isSeekable()) {
        this.exoPlayer.seekToPosition(0);
      }
      this.playerState.setState(PLAYER_FLOW_STATE.PREPARED);
      this.listenerNotifier.notifyEvent(MessageType.PREPARE);
    } else if (this.playerState.isInPlaybackState()) {
      this.listenerNotifier.notifyEvent(MessageType.METADATA_UPDATE);
    }
  }

  /**
   * Returns 0 while the player thread is alive and -1 otherwise, for example after
   * releaseResources.
   */
  @Override
  public int initialize() {
    return this.playerThread != null && this.playerThread.isAlive() ? 0 : -1;
  }

  @Override
  public boolean isReady() {
    return this.playerState.isInPlaybackState();
  }

  /**
   * Sends a null licence URL.
   */
  @Override
  public void setDataSource(String mediaUri) {
    setDataSource(mediaUri, null);
  }

  /** The headers are not sent: the player's data sources take no per-request headers. */
  @Override
  public void setDataSourceWithHeaders(String mediaUri, Map<String, String> headers) {
    setDataSource(mediaUri, null);
  }

  /** prepare() already runs on the player thread. */
  @Override
  public void prepareAsync() {
    prepare();
  }

  /**
   * States set in this class: INITIALIZATION_PROGRESS in createPlayer; PREPARING then PREPARED
   * during prepare; PLAYING, PAUSED and SEEKING during playback; STOPPING then STOPPED on stop;
   * STALLING on source errors; IMPLICIT_PAUSE around deferred actions; ERROR on a failed prepare;
   * PLAYBACK_COMPLETED at the end; and IDLE on release.
   */
  public enum PLAYER_FLOW_STATE {
    IDLE,
    ERROR,
    STALLING,
    STALLED,
    PAUSED,
    RESUME,
    PLAYING,
    PREPARING,
    PREPARED,
    STOPPING,
    PLAYBACK_COMPLETED,
    SEEKING,
    STOPPED,
    IMPLICIT_PAUSE,
    INITIALIZED,
    INITIALIZATION_PROGRESS
  }
}
