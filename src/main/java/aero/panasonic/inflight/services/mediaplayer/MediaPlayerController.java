/*
 * Drives one media player for a host view. It builds a nested view stack: a LinearLayout holding a
 * custom view sized from the viewport, which in turn holds a FrameLayout anchor for video and
 * controls. It creates and initializes the player on the first play and loads the next item of the
 * current MediaItem. Playback callbacks advance the command state, carry out parked play and stop
 * requests, and forward numeric state codes and errors to an IMediaPlayerEventListener, while view
 * work runs on the main thread directly or through a main-looper Handler. Deactivation stops and
 * releases the player but keeps the reported offset, so a later activate and resume can seek back.
 * attachView must run first, because it creates the Handler and PlayerGate that many methods rely
 * on.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.advertisementlogger.v1.AdEventType;
import aero.panasonic.inflight.services.advertisementlogger.v1.AdvertisementItem;
import aero.panasonic.inflight.services.advertisementlogger.v1.AdvertisementLogger;
import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Map;

import aero.panasonic.inflight.services.utils.DebugLog;

class MediaPlayerController implements IMediaPlayBackEventListener {
    /**
     * Current item. What actually plays is its getNextItem(). Null means stopped or never played,
     * and play() treats that as a fresh request.
     */
    private MediaItem mMediaItem;
    /**
     * Item loaded into the player: the current item's next item, or its sub item when advancing.
     * Ad logging and isAdvertisingSkippable read this one.
     */
    private MediaItem mNextMediaItem;
    private String mUri;
    /**
     * These five flags debounce onBufferingUpdate so WAITING and CAN_PLAY are not sent on every
     * update.
     */
    private boolean mBufferingInProgress = false;
    private boolean mMaxBufferReached = false;
    private boolean mMinBufferReached = false;
    private boolean mCanPlaySent = false;
    private boolean mWaitingSent = false;
    /**
     * Position reported when a deactivation finished, used by onPrepared to seek back after
     * reactivation; -1 means there is nothing to restore.
     */
    private long mPlaybackStartOffset = -1;
    /**
     * Set by requestFullScreen and cleared once full-screen views are entered or on error. It lets
     * onPrepared finish a request made before the player existed, and lets setDisplay attach
     * output despite a zero-size viewport.
     */
    private boolean mFullScreenRequested;
    /**
     * Set by stop() so the stopped notification in onInfo ends playback instead of moving on to
     * the next sub item.
     */
    private boolean mStopping = false;
    /**
     * True until play() has created and initialized a player successfully; a negative initialize()
     * result leaves it true, so the next play retries.
     */
    private boolean mPlayerValid;
    private int mMediaType;
    /**
     * Parked requests: a play during preparation stores its item for onPrepared or onError to
     * replay, and a stop during init or preparation makes onPrepared stop the player instead of
     * starting it.
     */
    private boolean mPendingStart;
    private boolean mPendingStop;
    /**
     * Lifecycle flags: activate sets mActivating and mActive, resetVideo sets mDeactivating and
     * clears mActive, and finishDeactivation swaps mDeactivating for mDeactivated.
     */
    private boolean mActivating;
    private boolean mDeactivating;
    private boolean mDeactivated;
    /**
     * Whether the touch listener last showed the controls; flipped on each ACTION_DOWN.
     */
    private boolean mControlsVisible = false;
    /**
     * Device time of the latest play() call, compared by isTooSoonForSameMid.
     */
    private long mLastPlayTime;
    /**
     * MID of the latest and the preceding play request, taken from getMediaUri(); equal values
     * mark a repeated request for the same media.
     */
    private String mCurrentMid;
    private String mLastMid;
    private MediaItem mPendingMediaItem;

    /**
     * Static, so every controller instance shares it. It serializes play, stop, resetVideo, the
     * release in removePlayer and the viewport post; field accesses outside those blocks are not
     * synchronized.
     */
    private static volatile Object[] LOCK = new Object[0];
    /**
     * Also handed to the helper tasks through getTag().
     */
    private static final String TAG = "handleMessage";
    private Context mContext;
    /**
     * Right and bottom are used as the view's width and height, and left and top as its margins.
     * attachView and ViewportTask write into this same instance rather than replacing it.
     */
    private Rect mViewport = new Rect(0, 0, 0, 0);
    private MediaPlayerBase mMediaPlayer;
    private IMediaPlayerEventListener mEventListener;
    /**
     * Checked by play, resume and startNextItem; when it is closed, the playback part of those
     * calls does nothing.
     */
    private PlayerGate mPlayerGate;
    private final OsPauseMonitor mPauseMonitor;

    /**
     * FrameLayout inside mCustomView that takes the display in windowed mode and hosts the control
     * view.
     */
    private View mPlayerAnchorView;
    /**
     * Control view of any other type, added as a child view. setControlView keeps at most one of
     * this and mControlWidgets.
     */
    private View mControlViewCustom;
    private MediaPlayerCustomView mCustomView;
    /**
     * LinearLayout added to mParentView; it holds mCustomView.
     */
    private ViewGroup mMediaPlayerViewGroup;
    private BaseMediaPlayerControlWidgets mControlWidgets;

    /**
     * LinearLayout added to the anchor's root view while in full screen; it takes the display and
     * the touch listener.
     */
    private View mFullScreenView;
    /**
     * Host supplied by attachView or setView; it is cast to ViewGroup when views are built, so it
     * must be one.
     */
    private View mParentView;

    /**
     * Created on the main looper in attachView. isOnMainThread compares against its thread, so it
     * must exist before any view or playback call.
     */
    private Handler mHandler;
    /**
     * Cleared once onTimeUpdate finds the skip point, and re-armed by startNextItem for each newly
     * loaded item.
     */
    private boolean mCheckSkipOnTime = true;
    /**
     * Whether the display surface was handed to the player; while it is false, play() re-runs the
     * windowed or full-screen setup.
     */
    private boolean mDisplaySet;
    /**
     * Hidden state kept across rebuilds and relayouts. hide() sets it; showControls, setViewPort
     * for non-AOD types and initializePlayer clear it.
     */
    private boolean mCustomViewHidden = false;
    /**
     * Set by closeSession so requestFullScreen rebuilds the layer even if the player still reports
     * full screen; setupPlayerViews clears it.
     */
    private boolean mLayoutReset = false;

    /**
     * Progress of the init and prepare commands. play() parks requests while the state is
     * PREPARE_CMD_START, and startNextItem moves back to PREPARE_CMD_START only from a finished
     * state.
     */
    public enum CommandState {
        UNKNOWN, INIT_CMD_START, INIT_CMD_END, PREPARE_CMD_START, PREPARE_CMD_END, STARTED, STOPPED
    }

    private CommandState mCommandState = CommandState.UNKNOWN;
    /**
     * Set once initializePlayer has run in play(); finishDeactivation clears it so the next play
     * builds a new player.
     */
    protected boolean mPlayerReady;
    protected boolean mActive = true;
    private boolean mPaused;
    private boolean mSeekPending;
    private boolean mSeekFinished;
    boolean retryPending;
    private long mRetryPosition;

    /**
     * Toggles the controls on touch. removeControlWidgets nulls it, so views set up after that get
     * a null listener.
     */
    private View.OnTouchListener mTouchListener;

    /**
     * Only stores the pause monitor and builds the touch listener; the Handler, gate and views
     * come later from attachView.
     */
    public MediaPlayerController(OsPauseMonitor pauseMonitor) {
        mPauseMonitor = pauseMonitor;
        mTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.v("TEMP","Came to touchlistener");
                // Only ACTION_DOWN toggles; other actions go straight to the consume decision at
                // the end.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.v("TEMP","Came to ACTION_DOWN");
                    // Returning false leaves the event unconsumed when there are no control
                    // widgets to toggle.
                    if (mControlWidgets == null) {
                        return false;
                    }
                    Log.v(TAG, "onTouch: setControlWidgetsView called");
                    // Re-anchors the controls first, so they appear over whichever view currently
                    // shows the video.
                    updateControls();
                    DebugLog.logWithInt(new StringBuilder("1. touchListener with media type: "), mMediaType, TAG);
                    Log.v(TAG, "1. showMediaControlWidget called with -1");
                    // Toggle the control widgets on each touch
                    if (mControlsVisible && mControlWidgets.isShowing()) {
                        mControlsVisible = false;
                        mControlWidgets.hide();
                    } else {
                        mControlsVisible = true;
                        mControlWidgets.show(0);
                    }
                }
                // The event is consumed when there is no player or the player is full screen; in
                // windowed mode it is left unconsumed.
                return mMediaPlayer == null || mMediaPlayer.isFullScreen();
            }
        };
        mPlayerValid = true;
    }

    /**
     * These static accessors and wrappers let the package's helper Runnables, such as ViewportTask
     * and PrepareAsyncTask, read fields and reach private methods.
     */
    public static OsPauseMonitor getPauseMonitor(MediaPlayerController controller) {
        return controller.mPauseMonitor;
    }

    public static int getMediaType(MediaPlayerController controller) {
        return controller.mMediaType;
    }

    public static void setControlWidgetsViewOf(MediaPlayerController controller) {
        controller.setControlWidgetsView();
    }

    public static Context getContext(MediaPlayerController controller) {
        return controller.mContext;
    }

    public static BaseMediaPlayerControlWidgets getControlWidgets(MediaPlayerController controller) {
        return controller.mControlWidgets;
    }

    public static boolean isControlsVisible(MediaPlayerController controller) {
        return controller.mControlsVisible;
    }

    public static MediaPlayerBase getMediaPlayer(MediaPlayerController controller) {
        return controller.mMediaPlayer;
    }

    /**
     * Applies the layout directly, with no thread check; ApplyLayoutTask calls it from the
     * Handler.
     */
    public static void applyMediaPlayerLayout(MediaPlayerController controller, Rect viewport) {
        controller.updateMediaPlayerLayout(viewport);
    }

    /**
     * Returns the value it stored, so it can be used inside an expression.
     */
    public static boolean setControlsVisible(MediaPlayerController controller, boolean visible) {
        controller.mControlsVisible = visible;
        return visible;
    }

    /**
     * Passes run through to setupPlayerViews, where false skips re-applying the display.
     */
    public static void setupPlayerViewsOf(MediaPlayerController controller, boolean run) {
        controller.setupPlayerViews(run);
    }

    public static String getTag() {
        return TAG;
    }

    public static long getPlaybackStartOffset(MediaPlayerController controller) {
        return controller.mPlaybackStartOffset;
    }

    public static void enterFullScreenViewsOf(MediaPlayerController controller) {
        controller.enterFullScreenViews();
    }

    /**
     * Returns the new value of the flag, which is always false.
     */
    public static boolean clearActivating(MediaPlayerController controller) {
        controller.mActivating = false;
        return false;
    }

    public static void showViewsOf(MediaPlayerController controller) {
        controller.showViews();
    }

    public static IMediaPlayerEventListener getEventListener(MediaPlayerController controller) {
        return controller.mEventListener;
    }

    public static View getFullScreenView(MediaPlayerController controller) {
        return controller.mFullScreenView;
    }

    public static Rect getViewport(MediaPlayerController controller) {
        return controller.mViewport;
    }

    public static void hideViewsOf(MediaPlayerController controller) {
        controller.hideViews();
    }

    public static void cancelFullScreenModeOf(MediaPlayerController controller) {
        controller.cancelFullScreenMode();
    }

    public static void removeControlWidgetsOf(MediaPlayerController controller) {
        controller.removeControlWidgets();
    }

    public static boolean clearPendingStop(MediaPlayerController controller) {
        controller.mPendingStop = false;
        return false;
    }

    public static View getPlayerAnchorView(MediaPlayerController controller) {
        return controller.mPlayerAnchorView;
    }

    /**
     * Installs a control view and keeps only one kind. A BaseMediaPlayerControlWidgets replaces
     * both the old widgets and any custom view; any other View replaces the old custom view and
     * drops the widgets. Null is ignored. The new view is not placed here; setControlWidgetsView
     * anchors or adds it later.
     */
    final public void setControlView(View controlView) {
        if (controlView != null) {
            Log.v(TAG, "initialize called");
            if (controlView instanceof BaseMediaPlayerControlWidgets) {
                Log.v(TAG, "instanceof BaseMediaPlayerControlWidgets");
                if (mControlWidgets != null) {
                    mControlWidgets.removeMediaControlWidget();
                    removeViewSafely(mControlWidgets);
                }
                mControlWidgets = (BaseMediaPlayerControlWidgets) controlView;
                if (mControlViewCustom != null) {
                    removeViewSafely(mControlViewCustom);
                    mControlViewCustom = null;
                }
            } else {
                Log.v(TAG, "instanceof View");
                if (mControlViewCustom != null) {
                    Log.v(TAG, "Removing mControlViewWidgets");
                    removeViewSafely(mControlViewCustom);
                }
                mControlViewCustom = controlView;
                Log.v(TAG, "New mControlViewWidgets" + mControlViewCustom);
                if (mControlWidgets != null) {
                    Log.v(TAG, "Removing mControlWidgets");
                    mControlWidgets.removeMediaControlWidget();
                    removeViewSafely(mControlWidgets);
                    mControlWidgets = null;
                }
            }
        }
    }

    /**
     * Must run before other calls. It creates the main-looper Handler and the PlayerGate, and
     * attaches this controller to the gate. It copies the viewport's four fields into mViewport
     * rather than keeping the caller's Rect, then builds the views under parentView. A null
     * viewport or parentView keeps the previous value.
     */
    final public void attachView(Context context, Rect viewport, int mediaType, View parentView) {
        mContext = context;
        mMediaType = mediaType;
        mHandler = new Handler(Looper.getMainLooper());
        mPlayerGate = PlayerGate.create(mContext);
        mPlayerGate.attach(this);
        if (mHandler == null) {
            return;
        }
        if (viewport != null) {
            mViewport.bottom = viewport.bottom;
            mViewport.right = viewport.right;
            mViewport.left = viewport.left;
            mViewport.top = viewport.top;
        }
        if (parentView != null) {
            mParentView = parentView;
        }
        initializePlayerViews();
    }

    /**
     * Swaps the host and rebuilds the whole view stack under it; null is ignored.
     */
    final public void setView(View parentView) {
        if (parentView != null) {
            mParentView = parentView;
            Log.v(TAG, "setView() called");
            initializePlayerViews();
        }
    }

    /**
     * Builds the views on the main thread, directly when already on it and otherwise through the
     * Handler, with run true in both cases.
     */
    private void initializePlayerViews() {
        Log.v(TAG, "initializePlayerViews() called");
        if (isOnMainThread()) {
            Log.d(TAG, "initializePlayerViews : Received command in main UI thread");
            setupPlayerViews(true);
        } else {
            mHandler.post(new Runnable() {
                private boolean reruntrue = true;

                @Override
                public void run() {
                    setupPlayerViews(reruntrue);
                }
            });
        }
    }

    /**
     * Rebuilds the view stack under mParentView: the group, then the custom view sized from
     * mViewport, then the anchor. Each is detached from any old parent before it is added, because
     * Android refuses to add a view that still has a parent. Only called on the main thread, so
     * removeViewSafely detaches at once here. It then re-applies the display if run is set,
     * re-anchors the controls and, for AOD, VOD or TV, shows them.
     */
    private void setupPlayerViews(boolean run) {
        if (mMediaPlayerViewGroup == null) {
            mMediaPlayerViewGroup = new LinearLayout(mContext);
        }
        removeViewSafely(mMediaPlayerViewGroup);
        Log.v(TAG, "Adding MediaPlayerViewGroup to Parent View");
        ((ViewGroup) mParentView).addView(mMediaPlayerViewGroup);
        if (mCustomView == null) {
            mCustomView = new MediaPlayerCustomView(mContext);
        }
        removeViewSafely(mCustomView);
        if (mViewport == null) {
            Log.e(TAG, "MediaPlayer ViewPort not initialised yet");
            return;
        }
        int leftMargin = mViewport.left;
        int topMargin = mViewport.top;
        int rightMargin = mViewport.right;
        int bottomMargin = mViewport.bottom;
        // A zero width or height turns both into 1 and is written back to mViewport. For example,
        // Rect(0, 0, 0, 480) becomes a 1x1 view, which setDisplay later treats as not really
        // displayed.
        if (rightMargin == 0 || bottomMargin == 0) {
            mViewport.right = 1;
            mViewport.bottom = 1;
            rightMargin = mViewport.right;
            bottomMargin = mViewport.bottom;
        }
        // Width and height come straight from right and bottom, not from right minus left. For
        // example, left 100 and right 640 give a 640-pixel-wide view with a 100-pixel left margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightMargin, bottomMargin);
        // Video types get no negative margins, and both are reset even if only one is negative.
        // For example, left -10 and top 20 become 0 and 0.
        if ((mMediaType == MediaPlayerType.VOD.getMediaPlayerType() || mMediaType == MediaPlayerType.TV.getMediaPlayerType()) && (leftMargin < 0 || topMargin < 0)) {
            leftMargin = 0;
            topMargin = 0;
        }

        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;

        Log.v(TAG, DebugLog.buildMessage("leftMargin: ", leftMargin, " topMargin: ", topMargin, " rightMargin: ").append(rightMargin).append(" bottomMargin: ").append(bottomMargin).toString());
        mCustomView.setLayoutParams(layoutParams);
        Log.v(TAG, "Adding MediaPlayerCustomView to MediaPlayerViewGroup");
        mMediaPlayerViewGroup.addView(mCustomView);
        // Honors an earlier hide(); VOD and TV also get a black background behind the video.
        if (!mCustomViewHidden) {
            if (mMediaType == MediaPlayerType.VOD.getMediaPlayerType() || mMediaType == MediaPlayerType.TV.getMediaPlayerType()) {
                Log.d(TAG, "Painting Custom View BLACK");
                mCustomView.setBackgroundColor(Color.BLACK);
            }
            Log.v(TAG, "Making Custom View visible");
            mCustomView.setVisibility(View.VISIBLE);
            mMediaPlayerViewGroup.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "Making Custom View invisible");
            mCustomView.setVisibility(View.GONE);
            mMediaPlayerViewGroup.setVisibility(View.GONE);
        }
        mCustomView.requestFocus();
        // The existing anchor is reused after being detached from the old custom view, then it is
        // added and given focus.
        if (mPlayerAnchorView == null) {
            mPlayerAnchorView = createPlayerAnchorView();
        } else {
            removeViewSafely(mPlayerAnchorView);
        }
        mCustomView.addView(mPlayerAnchorView);
        mPlayerAnchorView.setFocusable(true);
        mPlayerAnchorView.setFocusableInTouchMode(true);
        mPlayerAnchorView.requestFocus();
        // Re-applies the display in the player's current mode: windowed through cancelFullScreen,
        // full screen through requestFullScreen.
        if (run) {
            if (mMediaPlayer != null) {
                if (!mMediaPlayer.isFullScreen()) {
                    cancelFullScreen();
                } else {
                    requestFullScreen();
                }
            }
        }
        Log.v(TAG, "__initializePlayerViews: setControlWidgetsView called");
        updateControls();
        // For AOD the anchor gets no touch listener and the controls are shown with show(). VOD
        // and TV get the toggle listener and show(0). Other types get neither.
        if (mControlWidgets != null) {
            if (mMediaType == MediaPlayerType.AOD.getMediaPlayerType()) {
                Log.v(TAG, "1. setTouch listener with null");
                mPlayerAnchorView.setOnTouchListener(null);
                Log.v(TAG, "2. showMediaControlWidget called  for AOD");
                mControlWidgets.show();
            } else if (mMediaType == MediaPlayerType.VOD.getMediaPlayerType() || mMediaType == MediaPlayerType.TV.getMediaPlayerType()) {
                Log.v(TAG, "2. setTouch listener");
                mPlayerAnchorView.setOnTouchListener(mTouchListener);
                Log.v(TAG, "2. showMediaControlWidget called with 0 for VOD");
                mControlWidgets.show(0);
            }
        }
        // Views are fresh again, so requestFullScreen may once more skip when the player already
        // reports full screen.
        mLayoutReset = false;
    }

    /**
     * Match-parent FrameLayout, painted black only for VOD or TV and only when a player already
     * exists.
     */
    private View createPlayerAnchorView() {
        View anchorView = new FrameLayout(mContext);
        anchorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mMediaPlayer != null) {
            Log.v(TAG, "createPlayerAnchorView: " + mMediaPlayer);
            if (mMediaType == MediaPlayerType.VOD.getMediaPlayerType() || mMediaType == MediaPlayerType.TV.getMediaPlayerType()) {
                anchorView.setBackgroundColor(Color.BLACK);
            }
        }
        return anchorView;
    }

    /**
     * Each layer may be null after closeSession or removePlayer, hence the checks.
     */
    private void showViews() {
        Log.v(TAG, "show called");
        if (mCustomView != null) {
            mCustomView.setVisibility(View.VISIBLE);
        }
        if (mMediaPlayerViewGroup != null) {
            mMediaPlayerViewGroup.setVisibility(View.VISIBLE);
        }
        if (mPlayerAnchorView != null) {
            mPlayerAnchorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares against the Handler's looper, which is the main looper; mHandler is null until
     * attachView runs.
     */
    private boolean isOnMainThread() {
        return Thread.currentThread() == mHandler.getLooper().getThread();
    }

    /**
     * Off the main thread the removal is only posted, so it has not happened when this returns,
     * and adding the view elsewhere right away would find it still attached.
     */
    private void removeViewSafely(View view) {
        if (view != null) {
            if (!isOnMainThread()) {
                mHandler.post(new DetachViewTask(view));
                return;
            }
            if (view.getParent() != null) {
                ((ViewGroup) (view.getParent())).removeView(view);
            }
        }
    }

    /**
     * Loads mNextMediaItem into the player. It logs an ad START if the item is an ad, re-arms the
     * skip-point check, sets the data source and calls prepare(); completion arrives through
     * onPrepared. When the gate is closed, only the ad log happens. A null or empty URI returns
     * before the data source is set.
     */
    private void startNextItem() {
        if (mNextMediaItem == null) {
            return;
        }
        if (isAdvertisingSkippable()) {
            logAdEvent(AdEventType.START);
        }
        if (mPlayerGate.isOpen()) {
            mCheckSkipOnTime = true;
            mUri = mNextMediaItem.getUri();
            if (mUri == null || mUri.isEmpty()) {
                Log.d(TAG, "mUri is null");
                return;
            }

            // Only a finished state moves to PREPARE_CMD_START; UNKNOWN and INIT_CMD_START are
            // left unchanged.
            if (mCommandState == CommandState.INIT_CMD_END || mCommandState == CommandState.PREPARE_CMD_END || mCommandState == CommandState.STARTED || mCommandState == CommandState.STOPPED) {
                mCommandState = CommandState.PREPARE_CMD_START;
            }
            // A player that throws UnsupportedOperationException for the plain URI source gets the
            // URI together with the item's headers instead.
            try {
                mMediaPlayer.setDataSource(mUri);
            } catch (UnsupportedOperationException e) {
                mMediaPlayer.setDataSourceWithHeaders(mUri, mNextMediaItem.getHeaders());
            }
            mMediaPlayer.prepare();
        }
    }

    /*
       @return playback duration, or 0 without a player
    */
    final public long getDuration() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    /*
    used to check Caption is available or not
    @return boolean
  */
    final public boolean hasClosedCaption() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.hasClosedCaption();
        }
        return false;
    }


    /*
       @return buffered position, or 0 without a player
    */
    final public long getBufferedPosition() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getBufferedPosition();
    }

    /*
       @return player metadata, or null without a player
    */
    final public Map<String, String> getExtraMetadata() {
        return mMediaPlayer == null ? null : mMediaPlayer.getMetadata();
    }

    /*
       @return current playback position, or 0 without a player
    */
    final public long getPositionMs() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    /*
       @return whether the player is seekable
    */
    final public boolean isSeekable() {
        return mMediaPlayer != null && mMediaPlayer.isSeekable();
    }

    /*
    @return whether closed captions are enabled
 */
    final public boolean isClosedCaptionEnabled() {
        return mMediaPlayer != null && mMediaPlayer.isClosedCaptionEnabled();
    }

    /*
   @return player headers, or null without a player
*/
    final public Map<String, String> getMetadataMap() {
        return mMediaPlayer == null ? null : mMediaPlayer.getHeaders();
    }

    /*
        @params bEnableCC  boolean
     */
    final public void setClosedCaption(boolean bEnableCC) {
        if (mMediaPlayer == null) return;
        mMediaPlayer.enableClosedCaption(bEnableCC);
    }

    /*
       @params nAudioTrackCode String
    */
    final public void setSoundTrack(String nAudioTrackCode) {
        // Ignored without a player, while deactivating, or when inactive; a null or empty code
        // selects nothing.
        if (mMediaPlayer == null || mDeactivating || !mActive) return;

        if (nAudioTrackCode != null && !nAudioTrackCode.isEmpty()) {
            Log.v(TAG, "SoundTrack code " + nAudioTrackCode);
            mMediaPlayer.selectAudioTrack(nAudioTrackCode);
        }
    }

    /*
       @return current sound track, or null without a player
    */
    final public String getSoundTrack() {
        return mMediaPlayer == null ? null : mMediaPlayer.getSoundTrack();
    }

    /*
       Stops MediaPlayback
    */
    final public void stop() {
        // A stop that arrives while init or prepare is in progress also sets mPendingStop, so
        // onPrepared stops the player once preparation ends instead of starting it.
        synchronized (LOCK) {
            if (mCommandState == CommandState.INIT_CMD_START || mCommandState == CommandState.INIT_CMD_END || mCommandState == CommandState.PREPARE_CMD_START) {
                mPendingStop = true;
            }

            // Without a player, 4011 is reported at once; this is the same code the stopped
            // notification sends when playback ends.
            if (mMediaPlayer == null) {
                if (mEventListener != null)
                    mEventListener.onMPStateUpdate(4011);
                return;
            }
            mMediaPlayer.stop();
            // Marks the stop as requested, so the stopped notification ends playback rather than
            // advancing to the next sub item.
            mStopping = true;
        }
    }


    /*
    @returns if currently in full screen or not
  */
    final public boolean isFullScreen() {
        // setControlWidgetsView uses this to choose where the controls go.
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isFullScreen();
    }

    /**
     * Builds the impression from the advertisement of the current item's next item, stamped with
     * the elapsed position (0 without a player), the event type and the current sound track. Needs
     * mMediaItem and its next item to be non-null.
     */
    private void logAdEvent(AdEventType adEventType) {
        final AdvertisementItem advertisementItem = mMediaItem.getNextItem().getAdvertisement();
        advertisementItem.setElapsedDuration(mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition());
        advertisementItem.setEventType(adEventType);
        if (mMediaPlayer != null) {
            advertisementItem.setLanguage(mMediaPlayer.getSoundTrack());
        }
        // Logging runs on the main thread, asynchronously to this call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "log ad impression: " + advertisementItem);
                AdvertisementLogger.getInstance(mContext).logImpression(advertisementItem);
            }
        });
    }

    /*
    Pause MediaPlayback
 */
    final public void pause() {
        // mPaused is set only when a player exists; resume() clears it.
        if (mMediaPlayer == null) return;
        mMediaPlayer.pause();
        mPaused = true;
    }

    final public boolean isPaused() {
        return mPaused;
    }

    final public boolean isSeekPending() {
        return mSeekPending;
    }

    final public boolean isSeekFinished() {
        return mSeekFinished;
    }

    /**
     * After a playback error the item is played again from where it stopped: retryPending is set
     * by onError and cleared here, once the replayed item seeks back to the position the error stopped at.
     */
    final public void setRetryPosition() {
        retryPending = false;
        // Goes through seekPosition, so the seek is dropped while deactivating, when inactive,
        // without a player, or before the next item's seek delay; the position is cast to int.
        seekPosition((int) mRetryPosition);
    }

    /*
    release MediaPlayer object and remove the player views
    */
    final public void removePlayer() {
        // Releases the player under LOCK unless deactivation already released it. It then removes
        // the control views on the main thread, detaches the anchor, custom, group and full-screen
        // views, and drops all view references.
        DebugLog.logWithBoolean(new StringBuilder("In REMOVE ").append(mDeactivated).append(" bActivated "), mActive, TAG);
        // After finishDeactivation the player is already released and null, so mDeactivated skips
        // a second release.
        if (!mDeactivated) {
            synchronized (LOCK) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
        if (isOnMainThread()) {
            Log.v(TAG, "remove : Received command in main UI thread");
            removeControlWidgets();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeControlWidgets();
                }
            });
        }
        // Off the main thread these removals are only posted and may run after the references
        // below are nulled; each DetachViewTask holds its own view reference.
        removeViewSafely(mPlayerAnchorView);
        removeViewSafely(mCustomView);
        removeViewSafely(mMediaPlayerViewGroup);
        removeViewSafely(mFullScreenView);
        if (mMediaPlayer != null) {
            mMediaPlayer.setEventListener(null);
        }
        mMediaPlayerViewGroup = null;
        mCustomView = null;
        mPlayerAnchorView = null;
        mMediaPlayer = null;
        mFullScreenView = null;
        mControlViewCustom = null;
        mControlWidgets = null;
        mParentView = null;
    }

    /**
     * Request the media player to play the provided media item.
     *
     * @param item A MediaItem requested for playing
     * @return a negative value if the player could not be initialized, else 0
     */
    public final int play(MediaItem item) {
        // The whole request runs under LOCK and only while the gate is open; with the gate closed
        // it returns 0, as a success does.
        if (mPlayerGate.isOpen()) {
            synchronized (LOCK) {
                // The first pass creates the player from the item's config and calls initialize().
                // A negative result is returned and mPlayerValid stays true, so the next play
                // retries; success clears the flag, so later plays skip this block.
                if (mPlayerValid) {
                    if (mMediaPlayer == null) {
                        mMediaPlayer = MediaPlayerFactory.createPlayer(mContext, item.getPlayerConfig());
                    }

                    int retValue;
                    if (mMediaPlayer == null) {
                        Log.e(TAG, "MediaPlayer initialization failed");
                        retValue = -1;
                    } else {
                        retValue = mMediaPlayer.initialize();
                    }
                    Log.v(TAG, "play() checkPlayerIsValid : ret " + retValue);
                    if (retValue < 0) {
                        mPlayerValid = true;
                        return retValue;
                    }
                    mPlayerValid = false;
                }

                // initializePlayer runs once per player lifetime, between INIT_CMD_START and
                // INIT_CMD_END; finishDeactivation clears mPlayerReady so a play after
                // deactivation builds a new player.
                if (!mPlayerReady) {
                    Log.d(TAG, "play() Initializing MediaPlayer");
                    mCommandState = CommandState.INIT_CMD_START;
                    initializePlayer(item);
                    mPlayerReady = true;
                    mCommandState = CommandState.INIT_CMD_END;
                }

                // Measured before mLastPlayTime is updated, so it compares with the previous play.
                // For example, plays at device time 1000 and 1030 differ by 30 (too soon), while
                // 1000 and 1050 differ by 50 (not too soon).
                boolean tooSoon = isTooSoonForSameMid();
                mLastPlayTime = DeviceInfo.getDeviceTime();
                // While deactivating or inactive the request is dropped, but only after the
                // initialization above and the time stamp.
                if (mDeactivating || !mActive) {
                    return 0;
                }
                if (item == null) {
                    Log.d(TAG, "play() MediaItem is null");
                    return 0;
                }
                // The first request sets both MIDs to the item's URI; later ones shift current
                // into last, so the pair always compares this request with the previous one.
                if (mLastMid == null) {
                    mCurrentMid = item.getMediaUri();
                    mLastMid = mCurrentMid;
                } else {
                    mLastMid = mCurrentMid;
                    mCurrentMid = item.getMediaUri();
                }
                // A fresh start drops parked requests and, if an activation was under way, cancels
                // it and clears the saved offset.
                if (mMediaItem == null) {
                    Log.d(TAG, "play() Either Media Playback is stopped or a fresh play request");
                    mMediaItem = item;
                    if (mActivating) {
                        mPlaybackStartOffset = -1;
                        mActivating = false;
                    }
                    mPendingStart = false;
                    mPendingStop = false;
                } else {
                    // A different MID cancels the activation resume, so the saved offset is not
                    // applied to other media.
                    if (!mLastMid.equals(mCurrentMid)) {
                        Log.d(TAG, "MID CHANGED  " + mCurrentMid + " " + mLastMid);
                        mPlaybackStartOffset = -1;
                        mActivating = false;
                    }
                    // During an activation the request supersedes parked ones and goes ahead, so
                    // onPrepared can seek to the saved offset.
                    if (mActivating) {
                        Log.d(TAG, "play() in activation sequence");
                        mPendingStart = false;
                        mPendingStop = false;
                    } else {
                        Log.d(TAG, "play() not in activation sequence");
                        // While the previous item is still preparing, the request is parked in
                        // mPendingMediaItem for onPrepared or onError to replay. A same-MID repeat
                        // inside the too-soon window is dropped instead, so two plays of one MID
                        // 20 units apart keep only the first.
                        if (mCommandState == CommandState.PREPARE_CMD_START) {
                            if (mLastMid.equals(mCurrentMid)) {
                                if (tooSoon){
                                    Log.d(TAG, "Skip play. Too soon for a play with the same MID");
                                    return 0;
                                }
                            }
                            Log.d(TAG, "MediaItem not yet prepared");
                            mPendingStart = true;
                            mPendingStop = false;
                            mPendingMediaItem = item;
                            return 0;
                        }
                    }
                    mMediaItem = item;
                }

                // Clears the hidden state and shows the views before loading.
                showControls();

                // Re-applies the display while it is unset. setDisplay leaves mDisplaySet false
                // for a 1x1 viewport, so this step can repeat on every play.
                if (!mDisplaySet && mMediaPlayer != null) {
                    if (!mMediaPlayer.isFullScreen()) {
                        cancelFullScreen();
                    } else {
                        requestFullScreen();
                    }
                }
                if (mMediaPlayer == null || !mPlayerReady) {
                    return 0;
                }
                // The item loaded is the current item's next item, not the item itself;
                // startNextItem returns quietly if it is null.
                mNextMediaItem = getNextMediaItem();
                startNextItem();
            }
        }
        return 0;
    }

    /*
    Sets the listener that receives the player events
 */
    final public void setEventListener(IMediaPlayerEventListener eventListener) {
        mEventListener = eventListener;
    }

    /*
    Resume playing. Replays the current item if the player was released by a deactivation.
    */
    final public void resume() {
        // Logs an ad RESUME first. With the gate open, a player released by finishDeactivation is
        // rebuilt by replaying the kept item, provided activate() has made the controller active;
        // this lets onPrepared seek back to the saved offset. Otherwise the existing player is
        // started and mPaused cleared.
        Log.v(TAG, "resume():  called." + mMediaPlayer + ", " + mActive + ", " + mMediaItem);
        if (isAdvertisingSkippable()) {
            logAdEvent(AdEventType.RESUME);
        }
        if (mPlayerGate.isOpen()) {
            if (mMediaPlayer == null && mActive && mMediaItem != null) {
                Log.v(TAG, "Resume invoked after deactivation.");
                play(mMediaItem);
            } else {
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                    mPaused = false;
                }
            }
        }
    }

    /*
       @param msec seek position
       Seeks only once the seek delay of the current item has passed
    */
    final public void seekPosition(int msec) {
        // Seeks only when not deactivating, when active, with a player, and with canSkipAd true;
        // the listener gets onSeekStart here and onSeekComplete from the player's callback.
        if (!mDeactivating && mActive && mMediaPlayer != null && canSkipAd()) {
            if (mEventListener != null) {
                mEventListener.onSeekStart();
            }
            Log.d(TAG, "seek() called inside MediaPlayerController:" + msec);
            // mSeekPending stays true until onSeekComplete; a rejected seek leaves both flags
            // untouched.
            mSeekPending = true;
            mSeekFinished = false;
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * Unlike setSoundTrack, a null or empty code is still passed to the player.
     */
    final public void setSubtitle(String subtitle) {
        if (mMediaPlayer == null || mDeactivating || !mActive) return;
        DebugLog.logStringWithPrefix(subtitle, "Subtitle code ", TAG);
        mMediaPlayer.selectSubtitle(subtitle);
    }

    final public String getSubtitle() {
        return mMediaPlayer == null ? null : mMediaPlayer.getSubtitle();
    }

    /**
     * Starts an activation: the next play keeps the saved offset and onPrepared seeks to it.
     * Reports 4016 and returns 0.
     */
    final public int activate() {
        mActivating = true;
        mActive = true;
        mDeactivating = false;
        mDeactivated = false;
        Log.d(TAG, "__activateMediaPlayer(): sending ACTIVATED");
        if (mEventListener != null) {
            mEventListener.onMPStateUpdate(4016);
        }
        return 0;
    }

    /**
     * Deactivates. The flags are set under LOCK and the player is stopped; its stopped
     * notification then runs finishDeactivation on the main thread. Without a player there is
     * nothing to stop, so 4017, which finishDeactivation also sends, is reported at once.
     */
    final public void resetVideo() {
        synchronized (LOCK) {
            mDeactivating = true;
            mDeactivated = false;
            mActive = false;
            mActivating = false;
            // Clearing mDisplaySet makes the next play re-attach the display.
            mDisplaySet = false;
            Log.d(TAG, "Requesting for deactivate");
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            } else {
                if (mEventListener != null)
                    mEventListener.onMPStateUpdate(4017);
            }
        }
    }

    /**
     * Seek delay of the item that getNextMediaItem returns, or -1 without one; canSkipAd treats -1
     * as never skippable.
     */
    final public long getSeekRange() {
        MediaItem mediaItem = getNextMediaItem();
        if (mediaItem != null) {
            return mediaItem.getSeekDelay();
        } else {
            return -1;
        }
    }

    /*
    @params      Rect  ViewPort of the player
    @return void
    Updates the ViewPort of player
    */
    final public void setViewPort(Rect rect) {

        // Non-AOD players become visible again with the new viewport. The update is always posted,
        // even on the main thread, so ViewportTask applies it after the current message.
        if (mMediaType != MediaPlayerType.AOD.getMediaPlayerType()) {
            mCustomViewHidden = false;
        }
        synchronized (LOCK) {
            // ViewportTask keeps the rect reference and reads it only when it runs, so changes the
            // caller makes before then are picked up.
            mHandler.post(new ViewportTask(this, rect));
        }
    }

    /**
     * Applies a viewport on the main thread, either directly or through ApplyLayoutTask.
     */
    public static void updateMediaPlayerViewGroup(MediaPlayerController controller, Rect viewport) {
        Log.v(TAG, "updateMediaPlayerViewGroup() called");
        if (controller.isOnMainThread()) {
            Log.d(TAG, "updateMediaPlayerViewGroup : Received command in main UI thread");
            controller.updateMediaPlayerLayout(viewport);
            return;
        }
        controller.mHandler.post(new ApplyLayoutTask(controller, viewport));
    }

    /**
     * Completes resetVideo after the player reports stopped. It releases the player and stores
     * extra as the start offset for a later resume. It clears mPlayerReady so the next play builds
     * a new player, then switches to deactivated and reports 4017.
     */
    public static void finishDeactivation(MediaPlayerController controller, int extra) {
        Log.d(TAG, "MEDIA_INFO_STOPPED : Finishing Deactivation " + extra);
        if (controller.mMediaPlayer != null)
            controller.mMediaPlayer.release();
        controller.mPlaybackStartOffset = extra;
        if (controller.mMediaItem != null) {
            controller.mMediaItem.getIndex();
        }
        controller.mMediaPlayer = null;
        controller.mPlayerReady = false;
        controller.mDisplaySet = false;
        controller.mDeactivating = false;
        // Stops removePlayer from releasing a second time; activate clears it.
        controller.mDeactivated = true;
        Log.d(TAG, "onInfo(): STOPPED Sending deactivated");
        if (controller.mEventListener != null) {
            controller.mEventListener.onMPStateUpdate(4017);
        }
    }

    /*
     Removes the player views from their parents
     */
    final public void closeSession() {
        // Detaches the views but keeps the player and the control objects. Only the three layer
        // references are nulled, and mLayoutReset forces the next requestFullScreen through.
        if (mPlayerAnchorView != null) {
            Log.v(TAG, "7. setTouch listener with null");
            mPlayerAnchorView.setOnTouchListener(null);
        }
        removeViewSafely(mPlayerAnchorView);
        removeViewSafely(mCustomView);
        removeViewSafely(mMediaPlayerViewGroup);
        if(mControlWidgets!=null){
            removeViewSafely(mControlWidgets);
        } else if(mControlViewCustom!=null){
            removeViewSafely(mControlViewCustom);
        }
        mMediaPlayerViewGroup = null;
        mCustomView = null;
        mPlayerAnchorView = null;
        mLayoutReset = true;
    }

    /*
    * Used to switch from Full screen to windowed screen
    */
    public final void cancelFullScreen() {
        // Needs a player and an anchor view. It leaves full screen on the main thread and then
        // notifies onDisplayStateChange. It also runs when the player is already windowed,
        // re-attaching the display to the anchor.
        if (mMediaPlayer == null || mPlayerAnchorView == null) {
            Log.d(TAG, "Media Player is not in full screen");
            return;
        }
        if (isOnMainThread()) {
            Log.v(TAG, "Received command in UI thread");
            cancelFullScreenMode();
            if (mEventListener != null) mEventListener.onDisplayStateChange();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelFullScreenMode();
                    if (mEventListener != null) mEventListener.onDisplayStateChange();
                }
            });
        }
    }

    // A repeated play of the same MID within 50 units of device time is ignored
    private boolean isTooSoonForSameMid() {
        // The difference is cast to int; a negative difference, such as after a clock moving back,
        // counts as too soon.
        int time = (int) (DeviceInfo.getDeviceTime() - mLastPlayTime);
        if (time < 0) {
            return true;
        } else {
            return time < 50;
        }
    }

    /**
     * GONE, so hidden layers take no layout space.
     */
    private void hideViews() {
        if (mCustomView != null) {
            mCustomView.setVisibility(View.GONE);
        }
        if (mMediaPlayerViewGroup != null) {
            mMediaPlayerViewGroup.setVisibility(View.GONE);
        }
        if (mPlayerAnchorView != null) {
            mPlayerAnchorView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the hidden state first, so later rebuilds and relayouts keep the views visible.
     */
    final public void showControls() {
        mCustomViewHidden = false;
        if (isOnMainThread()) {
            Log.v(TAG, "show : Received command in main UI thread");
            showViews();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showViews();
                }
            });
        }

    }

    /**
     * Keeps the hidden state and leaves full screen first, because hideViews does not touch the
     * full-screen layer on the root view.
     */
    final public void hide() {
        mCustomViewHidden = true;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isFullScreen()) {
                cancelFullScreen();
            }
        }
        if (isOnMainThread()) {
            Log.v(TAG, "hide : Received command in main UI thread");
            hideViews();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideViews();
                }
            });
        }
    }

    /**
     * Places the control view on what currently shows the video: in full screen on the full-screen
     * view's root view, otherwise on the anchor. Widgets are anchored with setAnchorView; a custom
     * view is detached and added as a child. Elevation 5 draws it above sibling views. Must run on
     * the main thread, which updateControls ensures.
     */
    private void setControlWidgetsView() {
        if (isFullScreen()) {
            if (mFullScreenView != null) {
                Log.d(TAG, "PlayerAnchor View in setControlWidgetsView() going to fullscreen. Fullscreen view width: " + mFullScreenView.getRootView().getWidth() + " Fullscreen view height: " + mFullScreenView.getRootView().getHeight());
                if (mControlWidgets != null) {
                    mControlWidgets.setAnchorView(mFullScreenView.getRootView());
                    mControlWidgets.setElevation(5);
                    mControlWidgets.setVisibility(View.VISIBLE);
                } else if (mControlViewCustom != null) {
                    // Detached first so it can be added to the new parent without still having the
                    // old one.
                    removeViewSafely(mControlViewCustom);
                    ((ViewGroup) mFullScreenView.getRootView()).addView(mControlViewCustom);
                    mControlViewCustom.setElevation(5);
                    Log.v(TAG, "Adding custom View Widget");
                    mControlViewCustom.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mPlayerAnchorView != null) {
                if (mControlWidgets != null) {
                    Log.v(TAG, "SetControlWidgets View called: " + mControlWidgets);
                    mControlWidgets.setAnchorView(mPlayerAnchorView);
                    mControlWidgets.setElevation(5);
                    mControlWidgets.setVisibility(View.VISIBLE);
                } else if (mControlViewCustom != null) {
                    Log.v(TAG, "SetControlWidgets View called for custom skin: " + mControlViewCustom);
                    removeViewSafely(mControlViewCustom);
                    ((ViewGroup) (mPlayerAnchorView)).addView(mControlViewCustom);
                    mControlViewCustom.setElevation(5);
                    Log.v(TAG, "Adding view" + mControlViewCustom);
                    Log.v(TAG, "mControlWidgets " + mControlWidgets);
                    mControlViewCustom.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Before setupPlayerViews has built the anchor, nothing is placed.
     */
    public final void updateControls() {
        Log.v(TAG, "SetControlWidgets View called: " + mPlayerAnchorView);
        if (mPlayerAnchorView == null) {
            return;
        }
        if (isOnMainThread()) {
            setControlWidgetsView();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setControlWidgetsView();
                }
            });
        }

    }

    /**
     * The current item's next item, or null without a current item.
     */
    final private MediaItem getNextMediaItem() {
        if (mMediaItem == null) {
            return null;
        }
        DebugLog.logWithInt(new StringBuilder("CurrentItemIndex in MPC is: "), mMediaItem.getIndex(), TAG);
        return mMediaItem.getNextItem();
    }

    /**
     * True without a player.
     */
    final public boolean isNotReady() {
        return mMediaPlayer != null ? !mMediaPlayer.isReady() : true;
    }

    /**
     * True only when the player is seekable, the next item's seek delay is not -1, and the
     * position has reached it. For example, a delay of 5000 gives false at 4999 and true at 5000.
     * Without a player the position counts as 0, but isSeekable is then false.
     */
    final public boolean canSkipAd() {
        long currentTime = mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();

        MediaItem mediaItem = getNextMediaItem();

        if (mediaItem != null) {
            Log.v(TAG, "Seek delay is: " + mediaItem.getSeekDelay() + ", current time is: " + currentTime);
            if (isSeekable() && mediaItem.getSeekDelay() != -1 && currentTime >= mediaItem.getSeekDelay()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the loaded item exists and is an advertisement; no skip point is checked.
     */
    final public boolean isAdvertisingSkippable() {
        return mNextMediaItem != null && mNextMediaItem.isAdvertisement();
    }

    /**
     * Loads the current item's sub item if it has sub items, otherwise its next item; does nothing
     * without an initialized player.
     */
    final private void advanceToNextSubItem() {
        if (mMediaPlayer == null || !mPlayerReady) return;

        mNextMediaItem = mMediaItem == null ? null : mMediaItem.hasSubItems() ? mMediaItem.getSubItem() : mMediaItem.getNextItem();

        startNextItem();
    }

    /**
     * For a loaded advertisement it logs SKIPPED, then moves to the next sub item or, without sub
     * items, seeks to the end of the media, and returns true; for anything else it returns false.
     * The end seek goes through seekPosition, so it still needs canSkipAd.
     */
    final public boolean advanceIfEnded() {
        if (mNextMediaItem != null && mNextMediaItem.isAdvertisement()) {
            if (isAdvertisingSkippable()) {
                logAdEvent(AdEventType.SKIPPED);
            }
            if (mMediaItem != null && mMediaItem.hasSubItems()) {
                advanceToNextSubItem();
            } else {
                if (mMediaPlayer != null) {
                    seekPosition(mMediaPlayer.getDuration());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A value of 0 to 99 sends WAITING once, until a 100 clears the sent flags. A value of 100
     * clears both flags and sends CAN_PLAY if it was unsent. For example, 40, 60, 100, 100, 100
     * sends WAITING, nothing, CAN_PLAY, nothing, CAN_PLAY: the second 100 finds CAN_PLAY already
     * sent, turns buffering off and clears the flag, so the third sends again.
     */
    @Override
    public void onBufferingUpdate(MediaPlayerBase player, int percent) {
        DebugLog.logIntWithPrefix(percent, "Buffering update ", TAG);
        if (percent == 100) {
            if (!mCanPlaySent) {
                mBufferingInProgress = true;
            }
            else {
                mBufferingInProgress = false;
            }
            mCanPlaySent = false;
            mWaitingSent = false;
        }else if (percent >= 0 && !mWaitingSent) {
            mBufferingInProgress = true;
        }
        if (mBufferingInProgress) {
            if (percent >= 100) {
                Log.d(TAG, "Max Buffer rate reached");
                if (mCanPlaySent) {
                    mMaxBufferReached = false;
                } else {
                    mMaxBufferReached = true;
                }
            }

            if (percent >= 0 && percent < 100) {
                if (mWaitingSent) {
                    mMinBufferReached = false;
                } else {
                    mMinBufferReached = true;
                }
                Log.d(TAG, "Min Buffer Rate reached");
            }

            if (mEventListener != null) {
                if (mMinBufferReached) {
                    mEventListener.onBufferingUpdate(MediaPlayerV1Events.WAITING);
                    mWaitingSent = true;
                    mMinBufferReached = false;
                }
                if (mMaxBufferReached) {
                    mEventListener.onBufferingUpdate(MediaPlayerV1Events.CAN_PLAY);
                    mCanPlaySent = true;
                    mMaxBufferReached = false;
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayerBase player, int errorCode, String errorString) {
        Log.d(TAG, "Error in MediaPlayback");
        mFullScreenRequested = false;
        retryPending = true;
        mRetryPosition = getPositionMs();
        // Closing PREPARE_CMD_START lets later play requests load instead of being parked.
        if (mCommandState == CommandState.PREPARE_CMD_START) {
            mCommandState = CommandState.PREPARE_CMD_END;
        }
        // Timeout maps to D_VIDEO_FROZEN, unsupported to
        // E_MEDIA_PLAYER_ADDITIONAL_SOFTWARE_REQUIRED, and any other code to D_PLAYER_CRASH.
        if (mEventListener != null) {
            if (errorCode == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                mEventListener.onMPError(MediaPlayerV1ErrorCodes.D_VIDEO_FROZEN, MediaPlayerV1ErrorCodes.getDescription(MediaPlayerV1ErrorCodes.D_VIDEO_FROZEN));
            } else if (errorCode == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                mEventListener.onMPError(MediaPlayerV1ErrorCodes.E_MEDIA_PLAYER_ADDITIONAL_SOFTWARE_REQUIRED, MediaPlayerV1ErrorCodes.getDescription(MediaPlayerV1ErrorCodes.E_MEDIA_PLAYER_ADDITIONAL_SOFTWARE_REQUIRED));
            } else {
                mEventListener.onMPError(MediaPlayerV1ErrorCodes.D_PLAYER_CRASH, MediaPlayerV1ErrorCodes.getDescription(MediaPlayerV1ErrorCodes.D_PLAYER_CRASH));
            }
        }
        // A request parked during preparation is replayed here; with the state now
        // PREPARE_CMD_END, play() loads it instead of parking it again.
        if (mPendingMediaItem != null && mPendingStart) {
            mPendingStart = false;
            mPendingStop = false;
            play(mPendingMediaItem);
            Log.d(TAG, "onError() bStartPlay true");
        }
        return false;
    }

    /**
     * Logs END_OF_CONTENT when the loaded item is an ad. A plain item is marked played and 4009
     * reported; with sub items or no item, only the start offset is cleared and nothing is
     * reported.
     */
    @Override
    public void onCompletion(MediaPlayerBase player) {
        if (mMediaItem != null && mMediaItem.getNextItem() != null) {
            DebugLog.logWithBoolean(new StringBuilder("isAdvertisingSkippable(): ")
                    .append(mMediaItem.getNextItem().isAdvertisement())
                    .append(", is finished playing: "),
                    (mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition()) == (mMediaPlayer == null ? 0L : mMediaPlayer.getDuration()), TAG);
            if (isAdvertisingSkippable()) {
                logAdEvent(AdEventType.END_OF_CONTENT);
            }
        }
        if (mMediaItem == null || mMediaItem.hasSubItems()) {
            mPlaybackStartOffset = -1;
        } else {
            mMediaItem.markPlayed();
            if (mEventListener != null)
                mEventListener.onMPStateUpdate(4009);
        }

    }

    /**
     * Handles numeric info codes and always returns true. 20000, whose branch logs
     * MEDIA_INFO_STOPPED, finishes a deactivation, moves to the next sub item, or ends playback
     * with 4011. 20001 reports 4007 and marks a finished prepare as STARTED. 20002 logs an ad
     * PAUSE and reports 4010. 100 reports 4015 and closes a pending prepare.
     */
    @Override
    public boolean onInfo(MediaPlayerBase player, int what, final int extra) {
        DebugLog.logWithBoolean(new StringBuilder("isAdvertisingSkippable(): ")
                .append(isAdvertisingSkippable())
                .append(", is finished playing: "),
                (mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition()) == (mMediaPlayer == null ? 0L : mMediaPlayer.getDuration()), TAG);
        switch (what) {
            case 20000:
                if (mMediaItem != null) {
                    if (mMediaItem.getNextItem() != null) {
                        Log.d(TAG, "MEDIA_INFO_STOPPED : Removing MediaUrl");
                    }
                }
                // During deactivation the release is posted to the main thread, with extra passed
                // as the position to resume from.
                if (mDeactivating) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishDeactivation(MediaPlayerController.this, extra);
                        }
                    });
                } else {
                    // A stop() in progress ends playback even for items with sub items; otherwise
                    // the next sub item is loaded.
                    if (mMediaItem != null && mMediaItem.hasSubItems() && !mStopping) {
                        Log.v(TAG, "MEDIA_INFO_STOPPED :  playing Next SubItem");
                        advanceToNextSubItem();
                    } else {
                        if (isAdvertisingSkippable()) {
                            logAdEvent(AdEventType.STOP);
                        }
                        Log.v(TAG, "MEDIA_INFO_STOPPED : Sending STOPPED ");
                        // Clearing the items makes the next play() a fresh request, and mStopping
                        // is reset for the next stop.
                        mMediaItem = null;
                        mNextMediaItem = null;
                        mStopping = false;
                        if (mEventListener != null)
                            mEventListener.onMPStateUpdate(4011);
                    }
                }
                break;
            case 20001:
                if (mEventListener != null)
                    mEventListener.onMPStateUpdate(4007);
                // Only a finished prepare becomes STARTED, which startNextItem can later move back
                // to PREPARE_CMD_START.
                if (mCommandState == CommandState.PREPARE_CMD_END) {
                    mCommandState = CommandState.STARTED;
                }
                break;
            case 20002:
                if (isAdvertisingSkippable()) {
                    logAdEvent(AdEventType.PAUSE);
                }
                if (mEventListener != null)
                    mEventListener.onMPStateUpdate(4010);
                break;
            case 100:
                if (mEventListener != null)
                    mEventListener.onMPStateUpdate(4015);
                // Closes PREPARE_CMD_START as onPrepared does, so later plays are no longer
                // parked.
                if (mCommandState == CommandState.PREPARE_CMD_START) {
                    mCommandState = CommandState.PREPARE_CMD_END;
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onMetadataUpdate(MediaPlayerBase player) {
        Log.v(TAG, "onMetadataUpdate() ");
        if (mEventListener != null)
            mEventListener.onMPStateUpdate(4025);
    }

    /**
     * Ends the prepare command, then takes one path. An activation with a saved offset seeks there
     * on the main thread and marks the controller active. Otherwise a parked play is replayed, a
     * parked stop stops the player, or the player is started; the stop and start are posted to the
     * main thread. It then reports 4006 and enters full screen if a request is still outstanding.
     */
    @Override
    public void onPrepared(MediaPlayerBase player) {
        Log.v(TAG, "onPrepared() " + mMediaItem);
        Log.v(TAG, "onPrepared() " + mFullScreenRequested + "bActivate " + mActivating + "mPlayBackStartOffset " + mPlaybackStartOffset);
        mCommandState = CommandState.PREPARE_CMD_END;
        // For example, a deactivation stopped at offset 42000: finishDeactivation stores 42000,
        // activate and resume replay the item, and this branch seeks to 42000.
        if (mActivating && mPlaybackStartOffset >= 0) {
            if (mPlaybackStartOffset >= 0) {
                Log.d(TAG, "Resume from " + mPlaybackStartOffset);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.seekTo((int) mPlaybackStartOffset);
                        }
                        mActivating = false;
                        mActive = true;
                    }
                });
            }
        } else {
            // A parked start takes precedence over a parked stop; the replay runs synchronously
            // here.
            if (mPendingStart) {
                synchronized (LOCK) {
                    mPendingStart = false;
                }
                if (mPendingMediaItem != null) {
                    play(mPendingMediaItem);
                    Log.d(TAG, "stop() bStartPlay true");
                }
            } else if (mPendingStop) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Stopping MediaPlayBack");
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                        }
                        mPendingStop = false;
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Starting MediaPlayBack");
                        if (mMediaPlayer != null) {
                            mMediaPlayer.start();
                        }
                    }
                });
            }
        }
        if (mEventListener != null)
            mEventListener.onMPStateUpdate(4006);

        // Completes a requestFullScreen made before the player existed, when enterFullScreenViews
        // had nothing to do and left the flag set.
        if (mFullScreenRequested && !mMediaPlayer.isFullScreen()) {
            Log.v(TAG, "Regular -> Fullscreen");
            requestFullScreen();
        }
    }


    /**
     * Creates the player if play() has not, registers this controller for its events, clears the
     * hidden state, and posts PrepareAsyncTask. Nothing happens without a context or when the
     * factory returns null.
     */
    private void initializePlayer(MediaItem item) {
        Log.v(TAG, "initializePlayer()");
        if (mContext == null) {
            Log.v(TAG, "mContext is null");
            return;
        }
        if (mMediaPlayer == null) {
            Log.v(TAG, "initialize media player");
            mMediaPlayer = MediaPlayerFactory.createPlayer(mContext, item.getPlayerConfig());
        }

        if (mMediaPlayer == null) {
            Log.e(TAG, "MediaPlayer initialization failed");
            return;
        }

        // This registration is what routes onPrepared, onInfo and the other callbacks to this
        // controller.
        mMediaPlayer.setEventListener(this);
        mCustomViewHidden = false;
        mHandler.post(new PrepareAsyncTask(this));
    }

    @Override
    public void onSeekComplete(MediaPlayerBase player) {
        mSeekPending = false;
        mSeekFinished = true;
        if (mEventListener != null) {
            mEventListener.onSeekComplete();
        }
    }

    /**
     * Forwards every tick. Until the skip point is found it checks canSkipAd on each one; the
     * first true result logs SKIP_POINT_REACHED for ads, calls onCanSeek and stops checking until
     * startNextItem re-arms it.
     */
    @Override
    public boolean onTimeUpdate(MediaPlayerBase player, int milliseconds) {
        if (mEventListener != null) {
            mEventListener.onTimeUpdate(milliseconds);
        }

        if (mCheckSkipOnTime) {
            DebugLog.logIntWithPrefix(milliseconds, "Current time is: ", TAG);
            if (canSkipAd()) {
                if (isAdvertisingSkippable()) {
                    logAdEvent(AdEventType.SKIP_POINT_REACHED);
                }
                if (mEventListener != null) {
                    mEventListener.onCanSeek();
                }
                mCheckSkipOnTime = false;
            }
        }
        return true;
    }

    @Override
    public boolean onSubtitleChange(MediaPlayerBase player) {
        if (mEventListener != null) {
            mEventListener.onSubtitleChange();
        }
        return true;
    }

    @Override
    public boolean onSoundTrackChange(MediaPlayerBase mediaPlayerBase) {
        if (mEventListener != null) {
            mEventListener.onSoundTrackChange();
        }
        return true;
    }


    /**
     * Drops whichever control view is installed. When an anchor exists, it also disables touch
     * toggling by nulling mTouchListener and clearing it from the anchor.
     */
    private void removeControlWidgets() {
        Log.v(TAG, "mControlWidgets " + mControlWidgets);
        if (mControlWidgets != null) {
            mControlWidgets.removeMediaControlWidget();
            mControlWidgets = null;
        } else if (mControlViewCustom != null) {
            removeViewSafely(mControlViewCustom);
            mControlViewCustom = null;
        }
        if (mPlayerAnchorView != null) {
            mTouchListener = null;
            Log.v(TAG, "3. setTouch listener with null");
            mPlayerAnchorView.setOnTouchListener(null);
        }
    }

    /**
     * Tears down the full-screen layer: restores system UI visibility, empties and detaches it,
     * then hides the control view and calls removeView for it through the root view. It then hands
     * the display back to the anchor, tells the player to leave full screen and re-anchors the
     * controls. Main thread only.
     */
    private void cancelFullScreenMode() {
        if (mFullScreenView != null) {
            mFullScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            ((ViewGroup) mFullScreenView).removeAllViews();
            removeViewSafely(mFullScreenView);
            mFullScreenView.setOnTouchListener(null);
            mFullScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (mControlWidgets != null) {
                if (mControlWidgets.getVisibility() == View.VISIBLE) {
                    mControlWidgets.setVisibility(View.INVISIBLE);
                }
                Log.v(TAG, "TEST Removing MCW");
                ((ViewGroup) mFullScreenView.getRootView()).removeView(mControlWidgets);
            } else if (mControlViewCustom != null) {
                if (mControlViewCustom.getVisibility() == View.VISIBLE) {
                    mControlViewCustom.setVisibility(View.INVISIBLE);
                }
                Log.v(TAG, "Removing Custom MCW ");
                ((ViewGroup) mFullScreenView.getRootView()).removeView(mControlViewCustom);
            }
            mFullScreenView.getRootView().invalidate();
            mFullScreenView.getRootView().requestLayout();
        }
        // Emptying the anchor also drops a custom control view; updateControls below adds the
        // controls back.
        if (mMediaPlayer != null && mPlayerAnchorView != null) {
            ((ViewGroup) mPlayerAnchorView).removeAllViews();
            Log.d(TAG, "Canceling full screen mode");
            setDisplay(mPlayerAnchorView);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.cancelFullScreen();
        }
        Log.v(TAG, "__cancelFullScreen: setControlWidgetsView called");
        updateControls();
    }

    /**
     * Skips when the player already reports full screen, unless closeSession reset the layout.
     * Without a player the flag set here survives, and onPrepared then completes the request.
     */
    public final void requestFullScreen() {
        Log.v(TAG, " TEST RequestFull screen");
        if (!mLayoutReset && mMediaPlayer != null && mMediaPlayer.isFullScreen()) {
            Log.v(TAG, "Player is already in fullscreen, ignore this request");
            return;
        }
        mFullScreenRequested = true;
        if (isOnMainThread()) {
            Log.v(TAG, "Received command in UI thread");
            enterFullScreenViews();
            if (mEventListener != null) mEventListener.onDisplayStateChange();
        } else {
            Log.v(TAG, "Post message in UI thread");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    enterFullScreenViews();
                    if (mEventListener != null) mEventListener.onDisplayStateChange();
                }
            });
        }
    }

    /**
     * Builds or reuses the full-screen LinearLayout and attaches it to the anchor's root view. It
     * hides the system bars in sticky immersive mode and takes focus and the display. It installs
     * the touch toggle and re-anchors the controls to the root. Without a player it does nothing,
     * leaving mFullScreenRequested set.
     */
    private void enterFullScreenViews() {
        if (mMediaPlayer != null) {
            if (mFullScreenView == null) {
                mFullScreenView = new LinearLayout(mContext);
                ViewGroup.LayoutParams fullScreenLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mFullScreenView.setLayoutParams(fullScreenLayoutParams);
            } else {
                // A reused layer is detached and emptied first so it can be added to the root
                // again.
                removeViewSafely(mFullScreenView);
                ((ViewGroup) mFullScreenView).removeAllViews();
            }
            if (mPlayerAnchorView != null) {
                ((ViewGroup) mPlayerAnchorView.getRootView()).addView(mFullScreenView);
            }
            mFullScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            mFullScreenView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Hide the system bars again whenever they become visible
                    if (visibility == 0) {
                        mFullScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
            });
            mFullScreenView.setBackgroundColor(Color.BLACK);
            mFullScreenView.setFocusable(true);
            mFullScreenView.setFocusableInTouchMode(true);
            mFullScreenView.requestFocus();
            mFullScreenView.setVisibility(View.VISIBLE);
            setDisplay(mFullScreenView);
            Log.v(TAG, "5. setTouch listener");
            mFullScreenView.setOnTouchListener(mTouchListener);
            if (mMediaPlayer != null) {
                mMediaPlayer.requestFullScreen();
            }
            Log.v(TAG, "__requestFullScreen: setControlWidgetsView called");
            updateControls();
            // Cleared only at the end, so setDisplay above still saw the request and set the
            // display even with a zero-size viewport.
            mFullScreenRequested = false;
        }
    }

    /**
     * Resizes mCustomView from a viewport using the same rules as setupPlayerViews, writing a 1x1
     * correction back into the given Rect, then re-parents the view into the group. Main thread
     * only, so the detach happens at once.
     */
    private void updateMediaPlayerLayout(Rect viewport) {
        int leftMargin = viewport.left;
        int topMargin = viewport.top;
        int rightMargin = viewport.right;
        int bottomMargin = viewport.bottom;
        if (rightMargin == 0 || bottomMargin == 0) {
            viewport.right = 1;
            viewport.bottom = 1;
            rightMargin = viewport.right;
            bottomMargin = viewport.bottom;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightMargin, bottomMargin);
        if ((mMediaType == MediaPlayerType.VOD.getMediaPlayerType() || mMediaType == MediaPlayerType.TV.getMediaPlayerType()) && (leftMargin < 0 || topMargin < 0)) {
            leftMargin = 0;
            topMargin = 0;
        }
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        Log.v(TAG, DebugLog.buildMessage("leftMargin: ", leftMargin, " topMargin: ", topMargin, " rightMargin: ").append(rightMargin).append(" bottomMargin: ").append(bottomMargin).toString());
        if (mCustomView == null) {
            mCustomView = new MediaPlayerCustomView(mContext);
        }
        mCustomView.setLayoutParams(layoutParams);
        if (!mCustomViewHidden) {
            // Negative margins remain only for types other than VOD and TV, because those were
            // zeroed above. For example, an AOD viewport with top -1 hides the player and marks it
            // hidden.
            if (topMargin >= 0 && leftMargin >= 0) {
                Log.v(TAG, "CustomView Visible ");
                mCustomView.setVisibility(View.VISIBLE);
            } else {
                hide();
            }
        }

        removeViewSafely(mCustomView);

        // After closeSession or removePlayer the group is null, and the resized view stays
        // detached.
        if (mMediaPlayerViewGroup != null) {
            mMediaPlayerViewGroup.addView(mCustomView);
        }

    }

    /**
     * Only VOD and TV hand a surface to the player, and only when full screen was requested or the
     * viewport has a size. A 1x1 viewport, the placeholder for a zero size, still sets the surface
     * but leaves mDisplaySet false, so the next play() sets the display again. For example, a 0x0
     * viewport becomes 1x1 in setupPlayerViews and never counts as set.
     */
    private void setDisplay(View surface) {
        if (surface == null) {
            return;
        }
        if (mMediaType == MediaPlayerType.VOD.getMediaPlayerType() || mMediaType == MediaPlayerType.TV.getMediaPlayerType())

        {
            if (mFullScreenRequested || (mViewport.right != 0 && mViewport.bottom != 0)) {
                Log.v(TAG, "Set display set to true");
                mDisplaySet = true;
                if (mMediaPlayer != null) {
                    Log.v(TAG, "setDisplay() calling setDisplay");
                    mMediaPlayer.setDisplay(surface);
                }
            }

            if (mViewport.right == 1 && mViewport.bottom == 1) {
                Log.v(TAG, "Set display set to false");
                mDisplaySet = false;
            }
        }
    }
}
