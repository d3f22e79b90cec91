/*
 * Draws a skin of playback controls over a media player and keeps those controls in step with the
 * player's state. The order of calls is initialize, then initializeWidgets, then addViews or
 * createCustomWidgetsView, with registerListeners and setMediaPlayer supplying events and the
 * player. initialize creates the handlers and the skin manager lays out root from the widgets
 * initializeWidgets builds. Player and system broadcasts reach EventReceiver, which updates shared
 * fields such as duration, seeking, waiting and the playlist position and then refreshes the
 * widgets on the main looper. show and hide, together with WidgetHandler messages 1 (hide) and 2
 * (progress tick), decide when the controls are visible, and unregisterListeners undoes the
 * registration and clears root.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerFullScreenType;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events;
import aero.panasonic.inflight.services.streamingutils.ImageFactory;
import aero.panasonic.inflight.services.systemevents.SystemV1;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import aero.panasonic.inflight.services.utils.DebugLog;

class CustomSkinView extends FrameLayout
        implements IInFlightCallback {
    /**
     * Log tag shared by the outer class and the static WidgetHandler.
     */
    private static final String TAG = "getPreviousWindowIndex";

    /**
     * Handler on the main looper, created once in initialize; nearly every widget change is posted
     * through it so it runs on the UI thread. initializeWidgets, show and hide call post on it
     * without a null check, so initialize must run first.
     */
    private Handler updateWidgetHandler;
    /**
     * WidgetHandler bound to this view, null until initialize; initialize replaces it each time it
     * runs, and both seek bar listeners call removeMessages on it directly.
     */
    private Handler messageHandler = null;
    /**
     * True while the controls count as shown; updateProgress and the one-second tick both stop
     * doing work once it is false.
     */
    private boolean showing;
    /**
     * Set by SEEKING and cleared by TIME_UPDATE and SEEK_COMPLETE; while it is true,
     * updateProgress uses the player's own current time instead of the time it is given.
     */
    private boolean seeking;
    /**
     * Stays -1 until a playlist event arrives; with size and index both -1, updatePlaylistButtons
     * finds -1 < -2 and -1 > 0 both false, so next and previous start disabled.
     */
    private int playlistSize = -1;
    /**
     * Last value read from mediaPlayer.getDuration(); it is the progress bar maximum and the base
     * of the time texts, in the same unit that formatTime reads as seconds.
     */
    private long duration;
    /**
     * True while the user drags the progress bar, so neither updateProgress nor the tick moves the
     * thumb under the finger.
     */
    private boolean dragging;
    private SystemV1 systemService;
    private MediaPlayerV1 mediaPlayer;
    /**
     * Decides what a tap does in the constructor's touch listener. setOverlayTimeout and
     * setAutohideDelay set it to true, setWidgetAutohideDelay sets it to false, and show sets it
     * again from the sign of its timeout.
     */
    private boolean autohide;
    /**
     * Last non-negative timeout given to showAutohide or showAndScheduleHide; FULL_SCREEN_CHANGE
     * shows the controls again with it.
     */
    private int lastTimeout;
    /**
     * Milliseconds before the controls hide after most interactions, -1 until setAutohideDelay.
     * Because show compares only its own argument with zero, show(-1) takes the show-forever path.
     */
    private int autohideDelay = -1;
    /**
     * Milliseconds used by the play overlay, the waiting image and the second step of show; -1
     * until setOverlayTimeout, which makes show skip that step.
     */
    private int overlayTimeout = -1;
    /**
     * Only the STOP branch resets this flag.
     */
    private boolean hideOnStop;
    /**
     * Recorded on FULL_SCREEN_CHANGE from the player's display state and passed to each popup's
     * showAtAnchor.
     */
    private boolean fullScreen;
    /**
     * Set by WAITING and cleared by CAN_PLAY; updateWaitingImage copies it onto the waiting image.
     */
    private boolean waiting;
    /**
     * Latest time carried by a TIME_UPDATE event, stored even while this view is not visible.
     */
    private long currentTime;
    /**
     * Read only by disableUnsupportedButtons, which disables the matching button whenever its flag
     * is false.
     */
    private boolean pauseEnabled = true;
    private boolean rewindEnabled = true;
    private boolean fastForwardEnabled = true;
    private int playlistIndex = -1;
    /**
     * Created once by registerListeners and set back to null by unregisterListeners;
     * receiverRegistered guards against registering it twice.
     */
    private BroadcastReceiver eventReceiver = null;
    private boolean receiverRegistered = false;
    private SkinManager skinManager;
    /**
     * The formatter writes into this builder, so formatTime empties the builder before each use,
     * otherwise every result would keep the earlier text.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    /**
     * Set to this view in initialize; the popup methods do nothing while it is null.
     */
    private ViewGroup anchor;
    /**
     * View returned by the skin manager. It stays null until createCustomWidgetsView and becomes
     * null again after unregisterListeners, and while it is null show and most update methods do
     * nothing.
     */
    private View root;
    /**
     * These overlay views come from the setters below; hide sets all four to GONE and the PA event
     * shows or hides paOverlayView.
     */
    private View bufferingOverlayView;
    private View autohideView;
    private View paOverlayView;
    private View playOverlayView;

    /**
     * Provides the soundtrack and subtitle lists for serviceInstanceId and reads and sets the
     * volume.
     */
    private Avod avod;
    /**
     * EventReceiver drops any broadcast whose instance id does not match this value, compared
     * ignoring case.
     */
    private String serviceInstanceId;

    /**
     * Chooses between one combined audio-and-subtitle button and popup, or separate ones.
     * initializeWidgets reads it to decide which popups to build, so it should be set before that
     * call.
     */
    private boolean combinedSoundtrackSubtitle;
    private View.OnTouchListener touchListener;

    private ImageButton playButton;
    private ImageButton previousButton;
    private ImageButton fullScreenButton;
    private ImageButton exitFullScreenButton;
    private ImageButton rewindButton;
    private ImageButton nextButton;
    private ImageButton pauseButton;
    private ImageButton fastForwardButton;
    private ImageButton subtitleButton;
    private ImageButton soundtrackButton;
    private ImageButton soundtrackSubtitleButton;
    private ImageButton playOverlayButton;
    private ImageView waitingImage;
    private TextView currentTimeText;
    private TextView durationText;
    private TextView remainingTimeText;
    private ImageButton stopButton;
    private PopupRadioGroup soundtrackPopup;
    private PopupRadioGroup subtitlePopup;
    private PopupRadioGroup soundtrackSubtitlePopup;
    /**
     * Display maps set by setSubtitleList and setSoundtrackList and handed to the popups and to
     * jsCallbacks; getSubtitleListWithOff adds a null-key entry to subtitleList in place.
     */
    private HashMap<String, String> subtitleList;
    private HashMap<String, String> soundtrackList;
    private String subtitleListTitle = "";
    private String soundtrackListTitle = "";
    /**
     * Passed to the popups as the label of the subtitle-off choice.
     */
    private String subtitleOffLabel = "off";
    private String soundtrackSubtitleListTitle = "";
    private SeekBar progressSeekBar;
    private SeekBar volumeSeekBar;
    private ImageView subtitleArrow;
    private ImageView soundtrackArrow;
    private ImageView soundtrackSubtitleArrow;
    /**
     * Kept by registerListeners so unregisterListeners can remove the same observer from the same
     * resolver.
     */
    private ContentResolver contentResolver;
    private VolumeObserver settingsObserver;
    /**
     * Parent activity captured in the constructor, if there is one; each popup receives it
     * together with the application context.
     */
    private Context activityContext;
    private SoundIndicatorView avodWidget;
    private ImageFactory imageFactory;
    private IJsCallbacks jsCallbacks;

    public CustomSkinView(Context context) {
        this(context, null);
    }

    public CustomSkinView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomSkinView(Context context, AttributeSet attributeSet,
                          int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Goes on this view in initialize; other touches reach it only where child views do not
        // consume them first.
        touchListener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // With autohide off, every press shows the widgets with no hide.
                // With autohide on, a press toggles them.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.v(TAG,
                            "onTouch: setControlWidgetsView called : " + showing + ": viewId:" + view.getId());
                    if (!autohide) {
                        show(0);
                    } else if (showing) {
                        hide();
                        showing = false;
                    } else if (!showing) {
                        show(autohideDelay);
                        showing = true;
                    }
                }
                // Every touch event is consumed, including moves and ups, so none passes through
                // to views below.
                return true;
            }
        };
        // Read only once here; if there is no parent activity at construction time,
        // activityContext stays null for the popups.
        if (ShellAppV1.getParentActivity() != null) {
            activityContext = ShellAppV1.getParentActivity();
        }
        // All widgets, the broadcast manager and the content resolver use the application context,
        // not the view's own context.
        appContext = context.getApplicationContext();
        imageFactory = new ImageFactory(context);
        Log.v(TAG, "CustomSkinView()");
    }

    /**
     * Set in the constructor, so it is ready before initializeWidgets and registerListeners run.
     */
    private Context appContext;


    /**
     * Only disables, never enables, so after setEnabled(true) the unsupported buttons still end up
     * disabled; without a player it does nothing.
     */
    private void disableUnsupportedButtons() {
        if (mediaPlayer != null) {
            try {
                if (this.pauseButton != null && !pauseEnabled) {
                    this.pauseButton.setEnabled(false);
                }
                if (this.rewindButton != null && !rewindEnabled) {
                    this.rewindButton.setEnabled(false);
                }
                if (this.fastForwardButton != null && !fastForwardEnabled) {
                    this.fastForwardButton.setEnabled(false);
                }
            } catch (IncompatibleClassChangeError e) {
            }
        }
    }

    // Message 1 hides the widgets, 2 refreshes the progress once a second, 3 re-enables the stop button.
    public static final class WidgetHandler extends Handler {
        /**
         * A weak reference lets the view be collected while messages are still queued; once it is
         * gone, handleMessage ignores them.
         */
        private final WeakReference<CustomSkinView> viewRef;
        /**
         * WidgetHandler itself runs on the looper of the thread that calls initialize, so every
         * widget change is posted to this main-looper handler.
         */
        private final Handler uiHandler;

        public WidgetHandler(CustomSkinView customSkinView, Handler handler) {
            viewRef = new WeakReference<>(customSkinView);
            uiHandler = handler;
        }

        public void handleMessage(Message message) {
            final CustomSkinView customSkinView = viewRef.get();
            // Messages are dropped while no player is set, which also ends any running progress
            // tick.
            if (customSkinView != null && customSkinView.mediaPlayer != null) {
                switch (message.what) {
                    case 1:
                        Log.d(TAG, "Inside HandleMessage() FADE_OUT:, view: " + customSkinView + "Player: " + customSkinView.mediaPlayer);
                        customSkinView.hide();
                        customSkinView.showing = false;
                        return;
                    // The tick refreshes progress and then schedules itself again after 1000 ms,
                    // but only while not dragging, shown and not paused. Pausing, hiding or a drag
                    // ends the chain, and the next show starts it again.
                    case 2:
                        uiHandler.post(new Runnable() {
                            public void run() {
                                if (customSkinView.mediaPlayer != null) {
                                    customSkinView.updateProgress((int) customSkinView.mediaPlayer.getCurrentTime());
                                }
                            }
                        });
                        if (!customSkinView.dragging && customSkinView.showing && !customSkinView.mediaPlayer.paused()) {
                            sendMessageDelayed(obtainMessage(2), 1000);
                            return;
                        }
                        return;
                    // Enables the stop button again on the UI thread.
                    case 3:
                        uiHandler.post(new Runnable() {
                            public void run() {
                                if (customSkinView.stopButton != null) {
                                    customSkinView.stopButton.setEnabled(true);
                                }
                            }
                        });
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public final class EventReceiver extends BroadcastReceiver {

        /**
         * Private, so registerListeners is the only place that creates it.
         */
        private EventReceiver() {
        }

        /**
         * LocalBroadcastManager delivers to receivers on the main thread, so the branches below
         * change widgets directly. Each branch updates the shared fields first and then refreshes
         * the affected widgets.
         */
        public void onReceive(Context context, Intent intent) {
            String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
            String instanceId = intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName());
            if (instanceId.equalsIgnoreCase(serviceInstanceId)) {
                Log.i(TAG, DebugLog.concat("Event received ", eventName, " PlayerId  : ", instanceId, " Custom View: ").append(this).toString());
                // PAUSE and PLAYING go to the final else branch, which only swaps the play and
                // pause buttons and the play overlay.
                if (!eventName.equals(MediaPlayerV1Events.PAUSE.toString()) && !eventName.equals(MediaPlayerV1Events.PLAYING.toString())) {
                    // Sets the progress bar maximum from the new duration. The volume bar is
                    // resynced with avod.getVolume("") scaled by avod.getMaxVolume(); for example
                    // 0.5 and 20 give 10.
                    if (eventName.equals(MediaPlayerV1Events.DURATION_CHANGE.toString())) {
                        if (mediaPlayer != null) {
                            duration = mediaPlayer.getDuration();
                        }
                        progressSeekBar.setMax((int) duration);
                        volumeSeekBar.setProgress((int) (avod.getVolume("") * avod.getMaxVolume()));
                        return;
                    } else if (eventName.equals(MediaPlayerV1Events.TIME_UPDATE.toString())) {
                        Bundle eventData = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                        currentTime = eventData.getLong(InFlightIntentExtras.CURRENT_TIME.getKeyName(), 0);
                        if (getVisibility() == View.VISIBLE) {
                            updatePlayPauseButtons();
                            updatePlayOverlayButton();
                            seeking = false;
                            updateProgress((int) currentTime);
                            return;
                        } else {
                            return;
                        }
                    } else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_CHANGE.toString())) {
                        if (mediaPlayer != null && mediaPlayer.playlistGetInfo() != null) {
                            playlistSize = mediaPlayer.playlistGetInfo().size();
                            playlistIndex = mediaPlayer.playlistGetCurrentItemIndex();
                            updatePlaylistButtons();
                            updatePlayPauseButtons();
                            updatePlayOverlayButton();
                            updateProgress(0);
                            return;
                        }
                        return;
                    } else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_INDEX_CHANGE.toString())) {
                        if (mediaPlayer != null && mediaPlayer.playlistGetInfo() != null) {
                            playlistSize = mediaPlayer.playlistGetInfo().size();
                            playlistIndex = mediaPlayer.playlistGetCurrentItemIndex();
                            updatePlaylistButtons();
                            updateProgress(0);
                            updatePlayPauseButtons();
                            updatePlayOverlayButton();
                            return;
                        }
                        return;
                    } else if (eventName.equals(MediaPlayerV1Events.SEEKING.toString())) {
                        seeking = true;
                        return;
                    } else if (eventName.equals(MediaPlayerV1Events.SEEK_COMPLETE.toString())) {
                        updatePlayPauseButtons();
                        updatePlayOverlayButton();
                        seeking = false;
                        updateProgress((int) mediaPlayer.getCurrentTime());
                        return;
                    } else if (eventName.equals(MediaPlayerV1Events.CAN_PLAY.toString())) {
                        waitingImage.setVisibility(View.GONE);
                        waiting = false;
                        return;
                    } else if (eventName.equals(MediaPlayerV1Events.FULL_SCREEN_CHANGE.toString())) {
                        show(lastTimeout);
                        Log.v(TAG, "isFullscreen = " + MediaPlayerFullScreenType.FULL_SCREEN.getScreenType().equals(mediaPlayer.getDisplayState()));
                        fullScreen = MediaPlayerFullScreenType.FULL_SCREEN.getScreenType().equals(mediaPlayer.getDisplayState());
                        return;
                    } else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_REPEAT_MODE_CHANGE.toString())) {
                        updatePlaylistButtons();
                        return;
                    } else if (eventName.equals(MediaPlayerV1Events.STOP.toString())) {
                        if (shouldHideOnStop()) {
                            if (mediaPlayer != null) {
                                mediaPlayer.hide();
                            }
                            hideOnStop = false;
                            return;
                        } else {
                            updatePlayPauseButtons();
                            updatePlayOverlayButton();
                            updateProgress(0);
                            return;
                        }
                    } else if (eventName.equals(MediaPlayerV1Events.STALLED.toString()) || eventName.equals(MediaPlayerV1Events.PLAYLIST_END.toString()) || eventName.equals(MediaPlayerV1Events.READY.toString()) || eventName.equals(MediaPlayerV1Events.ERROR.toString()) || eventName.equals(MediaPlayerV1Events.WARNING.toString()) || eventName.equals(MediaPlayerV1Events.LOAD_START.toString()) || eventName.equals(MediaPlayerV1Events.LOADED_DATA.toString())) {
                        return;
                    } else if (eventName.equals(MediaPlayerV1Events.LOADED_META_DATA.toString())) {
                        SortedMediaMetaData metaData = null;
                        Bundle eventData = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                        if (eventData != null) {
                            metaData = eventData.getParcelable("internal1");
                        }
                        if (metaData != null) {
                            Log.v(TAG, "Metadata: " + eventData);
                            if (!combinedSoundtrackSubtitle) {
                                updateSubtitleButton();
                                updateSoundtrackButton();
                            } else {
                                updateSoundtrackSubtitleButton();
                            }
                        }
                        if (mediaPlayer != null && mediaPlayer.isMediaSeekable()) {
                            if (progressSeekBar != null) {
                                progressSeekBar.setVisibility(View.VISIBLE);
                            }
                            return;
                        } else {
                            if (progressSeekBar != null) {
                                progressSeekBar.setVisibility(View.GONE);
                            }
                            if (durationText != null) {
                                durationText.setVisibility(View.GONE);
                            }
                            if (currentTimeText != null) {
                                currentTimeText.setVisibility(View.GONE);
                                return;
                            }
                            return;
                        }
                    } else if (eventName.equals(MediaPlayerV1Events.PLAY.toString())) {
                        return;
                    } else {
                        // WAITING shows the waiting image until CAN_PLAY hides it again.
                        if (eventName.equals(MediaPlayerV1Events.WAITING.toString())) {
                            waitingImage.setVisibility(View.VISIBLE);
                            waiting = true;
                            return;
                        } else if (!eventName.equals(MediaPlayerV1Events.BUFFERING.toString()) && !eventName.equals(MediaPlayerV1Events.EMPTIED.toString())) {
                            // The level comes from the event data and is posted to the volume bar;
                            // because the change is not fromUser, the bar's listener does not
                            // write it back to avod.
                            if (eventName.equals(MediaPlayerV1Events.VOLUME_CHANGE.toString())) {
                                final int volumeLevel = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()).getInt(InFlightIntentExtras.VOLUME_LEVEL.getKeyName(), 0);
                                Log.i(TAG, "Event recieved " + eventName + ", volume level: " + volumeLevel);
                                updateWidgetHandler.post(new Runnable() {
                                    public void run() {
                                        volumeSeekBar.setProgress(volumeLevel);
                                    }
                                });
                                return;
                            } else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_REPEAT_MODE_CHANGE.toString())) {
                                return;
                            } else {
                                if (eventName.equals(MediaPlayerV1Events.SEEK_RANGE_CHANGE.toString())) {
                                    intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()).getLong(InFlightIntentExtras.SEEK_RANGE_INFO.getKeyName(), 0);
                                    return;
                                } else if (eventName.equals(MediaPlayerV1Events.CAN_SEEK.toString())) {
                                    progressSeekBar.setEnabled(true);
                                    return;
                                } else if (eventName.equals(MediaPlayerV1Events.SUBTITLE_CHANGE.toString()) || eventName.equals(MediaPlayerV1Events.SOUNDTRACK_CHANGE.toString())) {
                                    return;
                                } else {
                                    // PA state 1 shows the overlay and keeps the controls up with
                                    // show(0), which schedules no hide. Any other state hides the
                                    // overlay and returns to the autohide delay. The overlay
                                    // changes only if paOverlayView was set.
                                    if (eventName.equals(SystemV1Events.getSystemV1EventName(SystemV1Events.PA))) {
                                        int state = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()).getInt(InFlightIntentExtras.STATE.getKeyName());
                                        Log.d(TAG, "PA_STATE ");
                                        Log.d(TAG, "getState(): " + state);
                                        if (paOverlayView != null) {
                                            onPaStateChanged(state);
                                        }
                                        if (state == 1) {
                                            Log.i(TAG, "Calling show() from PA");
                                            show(0);
                                            return;
                                        } else {
                                            show(autohideDelay);
                                            return;
                                        }
                                    }
                                    return;
                                }
                            }
                        } else {
                            return;
                        }
                    }
                } else {
                    updatePlayPauseButtons();
                    updatePlayOverlayButton();
                    return;
                }
            } else
                return;
        }
    }

    /**
     * Must run before initializeWidgets, createCustomWidgetsView, show and hide, which all use the
     * handlers and collaborators stored here. The main-looper handler is created only once; the
     * WidgetHandler is replaced on each call.
     */
    public final void initialize(Avod callbackManager, SkinManager customSkinWidgets, IJsCallbacks callbacks, String sourceId) {
        skinManager = customSkinWidgets;
        avod = callbackManager;
        jsCallbacks = callbacks;
        serviceInstanceId = sourceId;
        anchor = this;

        if (updateWidgetHandler == null) {
            updateWidgetHandler = new Handler(Looper.getMainLooper());
        }
        messageHandler = new WidgetHandler(this, updateWidgetHandler);

        new InFlight();
        if (ShellAppV1.getParentActivity() != null) {
            // Requests SystemV1 with this view as the callback; onInitServiceComplete stores the
            // result, and createCustomWidgetsView subscribes to PA events only if it has arrived
            // by then.
            SystemV1.initService(ShellAppV1.getParentActivity(), serviceInstanceId, this, null);
        } else {
            Log.e(TAG, "Activity has been destroyed ");
        }

        Log.v(TAG, "Before setting touch listener in Custom Widgets: " + touchListener);
        // Attaches the tap listener built in the constructor.
        setOnTouchListener(touchListener);
        Log.v(TAG, "mAnchor in custom widgets contructor: " + anchor);
        Log.v(TAG, "mUpdateWidgetHandler in custom widgets constructor: " + updateWidgetHandler);
    }

    /**
     * Each update checks its own preconditions and does nothing if a widget, root or the player is
     * missing. Most of them post to the main looper, so the changes run later in this order; the
     * three track-button updates run at once.
     */
    private void updateWidgets() {
        updatePlayPauseButtons();
        updateStopButton();
        updateFullScreenButtons();
        updateSeekBar();
        updatePlaylistButtons();
        updateSubtitleButton();
        updateSoundtrackButton();
        updateSoundtrackSubtitleButton();
        updatePlayOverlayButton();
        updateWaitingImage();
    }

    /**
     * Once posted, this shows the bar for seekable media and refreshes progress only when paused;
     * while playing, the tick keeps it current.
     */
    private void updateSeekBar() {
        Log.v(TAG, "updateSeekBar: IsSeeking : " + seeking + " mRoot: " + root);
        if (root != null && progressSeekBar != null) {
            updateWidgetHandler.post(new Runnable() {
                public void run() {
                    if (mediaPlayer != null && mediaPlayer.isMediaSeekable()) {
                        progressSeekBar.setVisibility(View.VISIBLE);
                        // True only when a player exists and is paused.
                        if (!(mediaPlayer == null || !mediaPlayer.paused())) {
                            updateProgress((int) mediaPlayer.getCurrentTime());
                        }
                    }
                }
            });
        }
    }

    private boolean isPaOverlayVisible() {
        return paOverlayView != null && paOverlayView.getVisibility() == View.VISIBLE;
    }

    /**
     * Exactly one of play and pause is visible: play while paused, pause while playing.
     */
    private void updatePlayPauseButtons() {
        if (root != null && pauseButton != null && mediaPlayer != null && playButton != null) {
            updateWidgetHandler.post(new Runnable() {
                public void run() {
                    if (mediaPlayer.paused()) {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        return;
                    }
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void updateWaitingImage() {
        if (root != null && waitingImage != null && mediaPlayer != null) {
            updateWidgetHandler.post(new Runnable() {
                public void run() {
                    if (waiting) {
                        waitingImage.setVisibility(View.VISIBLE);
                        return;
                    }
                    waitingImage.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Treats the input as seconds: 3725 gives hours 1, minutes 2, seconds 5, shown as "1:02:05";
     * 125 gives "02:05" because the hour field is dropped when it is 0.
     */
    private String formatTime(int totalSeconds) {
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to formatBuilder, so clearing it here keeps only this call's text.
        formatBuilder.setLength(0);
        if (hours > 0)
            return formatter.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
        else
            return formatter.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
    }

    /**
     * Does nothing unless a player is set, no drag is in progress and the controls are showing.
     * With duration 5400 and time 600 the texts read "10:00", "1:30:00" and remaining "1:20:00".
     * The return value is always 0.
     */
    private long updateProgress(int time) {
        if (mediaPlayer != null && !dragging && showing) {
            // Duration is read again on every call, but the bar maximum changes only for a
            // non-zero value.
            long newDuration = mediaPlayer.getDuration();
            this.duration = newDuration;
            if (progressSeekBar != null && newDuration != 0L) {
                progressSeekBar.setMax((int) newDuration);
            }
            long position;
            // A negative time is clamped to 0. When there is no bar or no positive duration, the
            // position is 0 and the texts show the duration, zero and the full duration as
            // remaining.
            if (progressSeekBar != null && this.duration > 0L) {
                if (!seeking) {
                    if (time >= 0) {
                        position = time;
                    } else {
                        position = 0L;
                    }
                } else {
                    position = mediaPlayer.getCurrentTime();
                }
                Log.d(TAG, "time : " + time + " Progress : " + position + " getMaxProgress: " + progressSeekBar.getMax() + " isSeeking: " + seeking + " mRoot " + root);
                progressSeekBar.removeCallbacks(null);
                final long progress = position;
                // setProgress is posted to the bar's own queue, so it runs on the UI thread even
                // when this is called from the tick's thread.
                progressSeekBar.post(new Runnable() {
                    public void run() {
                        progressSeekBar.setProgress((int) progress);
                    }
                });
            } else {
                position = 0L;
            }
            if (durationText != null) {
                durationText.setText(formatTime((int) this.duration));
            }
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((int) position));
            }
            if (remainingTimeText != null) {
                remainingTimeText.setText(formatTime((int) (this.duration - position)));
            }
        }
        return 0L;
    }

    /**
     * show calls this with autohideDelay. A positive timeout replaces any pending hide with one
     * due after that many milliseconds; 0 schedules no hide. For -1, a second tick is queued with
     * a negative delay, which Handler treats as due now.
     */
    private void showAutohide(int timeout) {
        Log.v(TAG, "showAutohide() called" + root);
        if (timeout >= 0) {
            lastTimeout = timeout;
        }
        if (!showing) {
            // Unsupported buttons are disabled only on the switch from hidden to shown.
            disableUnsupportedButtons();
            showing = true;
        }
        updateWidgets();
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(2);
            Message msg = messageHandler.obtainMessage(1);
            if (timeout > 0) {
                messageHandler.removeMessages(1);
                messageHandler.sendMessageDelayed(msg, timeout);
                return;
            }
            if (timeout == -1) {
                Message progressMsg = messageHandler.obtainMessage(2);
                messageHandler.sendMessageDelayed(progressMsg, timeout);
            }
        }
    }

    /**
     * Cancels any pending hide and starts the tick at once, then queues one more after 1000 ms;
     * unlike showAutohide, it does not refresh the widgets.
     */
    private void showForever() {
        Log.v(TAG, "showForever() called" + messageHandler + ", Skin:" + this);
        if (!showing) {
            disableUnsupportedButtons();
            showing = true;
        }
        if (messageHandler != null) {
            Log.v(TAG, "showForever() called....1" + messageHandler + ", Skin:" + this);
            messageHandler.sendEmptyMessage(2);
            Log.v(TAG, "showForever() called...2" + messageHandler + ", Skin:" + this);
            Message msg = messageHandler.obtainMessage(2);
            messageHandler.removeMessages(1, null);
            messageHandler.sendMessageDelayed(msg, 1000L);
        }
    }

    /**
     * Failures from the player are logged and the stop button's click handler still re-shows the
     * controls.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Besides the overlay and root, this needs systemService, so nothing changes before SystemV1
     * has arrived or after unregisterListeners.
     */
    private void onPaStateChanged(final int state) {
        if (root != null && paOverlayView != null && systemService != null) {
            updateWidgetHandler.post(new Runnable() {
                public void run() {
                    if (state == 1) {
                        paOverlayView.setVisibility(View.VISIBLE);
                    } else {
                        paOverlayView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Always false, so the STOP event always refreshes the controls and never hides the player.
     */
    private boolean shouldHideOnStop() {
        return false;
    }

    private void updateStopButton() {
        if (root != null && stopButton != null && mediaPlayer != null) {
            updateWidgetHandler.post(new Runnable() {
                public void run() {
                    stopButton.setEnabled(true);

                }
            });
        }
    }

    /**
     * Converts seconds to milliseconds, for example 5 to 5000, and turns autohide on; a negative
     * value keeps overlayTimeout negative, so show skips its second step.
     */
    public void setOverlayTimeout(int seconds) {
        autohide = true;
        overlayTimeout = seconds * 1000;
    }

    /**
     * Converts seconds to milliseconds and turns autohide on; this delay is used by most button
     * and key handlers.
     */
    public void setAutohideDelay(int seconds) {
        autohide = true;
        autohideDelay = seconds * 1000;
    }

    /**
     * The value goes to show unconverted, where it is only compared with zero. The runnable show
     * posts then sets autohide again: true for a positive value, false otherwise.
     */
    public void setWidgetAutohideDelay(int seconds) {
        autohide = false;
        show(seconds);
    }

    /**
     * Refreshes the button, creates the popup if initializeWidgets did not, then fills it with two
     * groups: soundtracks, and subtitles with the Off entry. A choice goes straight to the player,
     * and a title click goes to jsCallbacks with that group's title and map. Needs mediaPlayer to
     * be set, since the current tracks are read from it.
     */
    private void showSoundtrackSubtitlePopup() {
        updateSoundtrackSubtitleButton();


        if (anchor != null && soundtrackSubtitleButton != null) {
            DebugLog.appendAndLog(new StringBuilder("mPopupRadioGroupSoundTrackSubtitle == null ? "), soundtrackSubtitlePopup == null, TAG);

            if (soundtrackSubtitlePopup == null) {
                soundtrackSubtitlePopup = new PopupRadioGroup(appContext, activityContext, soundtrackSubtitleListTitle.isEmpty() ? "Audio & Subtitles" : soundtrackSubtitleListTitle, soundtrackSubtitleArrow);
            }
            soundtrackSubtitlePopup.clearContent();
            soundtrackSubtitlePopup.addRadioItems(soundtrackList, avod.getSoundtrackList(serviceInstanceId), (mediaPlayer.getSoundTrack()), null, soundtrackListTitle, new PopupRadioGroup.PARadioGroupListenerCallback() {
                public void onRadioGroupSelection(String type, String language) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.setSoundTrack(language);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception :" + e);
                    }
                }

                public void onTitleClickListener(String view) {
                    jsCallbacks.onTitleClickListener(view, soundtrackListTitle, soundtrackList);
                }
            });

            soundtrackSubtitlePopup.addRadioItems(getSubtitleListWithOff(), avod.getSubtitleList(serviceInstanceId), (mediaPlayer.getSubtitle()), subtitleOffLabel, subtitleListTitle, new PopupRadioGroup.PARadioGroupListenerCallback() {
                public void onRadioGroupSelection(String type, String language) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.setSubtitle(language);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception :" + e);
                    }
                }

                public void onTitleClickListener(String view) {
                    jsCallbacks.onTitleClickListener(view, subtitleListTitle, subtitleList);
                }
            });

            soundtrackSubtitlePopup.showAtAnchor(soundtrackSubtitleButton, root, fullScreen);

        }
    }

    /**
     * Same flow as the combined popup but with only soundtracks; the title is set after the popup
     * is shown.
     */
    private void showSoundtrackPopup() {
        updateSoundtrackButton();
        if (anchor != null && soundtrackButton != null) {
            DebugLog.appendAndLog(new StringBuilder("mPopupRadioGroupSoundTrack == null ? "), soundtrackPopup == null, TAG);
            if (soundtrackPopup == null) {
                soundtrackPopup = new PopupRadioGroup(appContext, activityContext, soundtrackListTitle.isEmpty() ? "Soundtracks" : soundtrackListTitle, soundtrackArrow);
            }
            soundtrackPopup.clearContent();
            soundtrackPopup.addRadioItems(soundtrackList, avod.getSoundtrackList(serviceInstanceId), mediaPlayer.getSoundTrack(), null, "", new PopupRadioGroup.PARadioGroupListenerCallback() {
                public void onRadioGroupSelection(String type, String language) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.setSoundTrack(language);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception :" + e);
                    }
                }

                public void onTitleClickListener(String view) {
                    jsCallbacks.onTitleClickListener(view, soundtrackListTitle, soundtrackList);
                }
            });
            soundtrackPopup.showAtAnchor(soundtrackButton, root, fullScreen);
            soundtrackPopup.setTitle(soundtrackListTitle);
        }
    }

    /**
     * Same flow for subtitles, using the list with its Off entry and subtitleOffLabel as the off
     * label.
     */
    private void showSubtitlePopup() {
        updateSubtitleButton();
        if (anchor != null && subtitleButton != null) {
            DebugLog.appendAndLog(new StringBuilder("mPopupRadioGroupSubtitle == null ? "), subtitlePopup == null, TAG);
            if (subtitlePopup == null) {
                subtitlePopup = new PopupRadioGroup(appContext, activityContext, subtitleListTitle.isEmpty() ? "Subtitles" : subtitleListTitle, subtitleArrow);
            }
            subtitlePopup.clearContent();
            subtitlePopup.addRadioItems(getSubtitleListWithOff(), avod.getSubtitleList(serviceInstanceId), mediaPlayer.getSubtitle(), subtitleOffLabel, "", new PopupRadioGroup.PARadioGroupListenerCallback() {
                public void onRadioGroupSelection(String type, String language) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.setSubtitle(language);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception :" + e);
                    }
                }

                public void onTitleClickListener(String view) {
                    jsCallbacks.onTitleClickListener(view, subtitleListTitle, subtitleList);
                }
            });
            subtitlePopup.showAtAnchor(subtitleButton, root, fullScreen);
            subtitlePopup.setTitle(subtitleListTitle);
        }
    }

    public void setSubtitleOffLabel(String label) {
        subtitleOffLabel = label;
    }

    public final void setSubtitleList(HashMap<String, String> subtitlesList) {
        Log.v(TAG, "Subtitle List: " + subtitlesList);
        subtitleList = subtitlesList;
    }

    public final void setSoundtrackList(HashMap<String, String> soundtrackFormattedList) {
        Log.v(TAG, "Soundtrack List: " + soundtrackFormattedList);
        soundtrackList = soundtrackFormattedList;
    }

    // Adds an "Off" entry under the null key to a non-empty subtitle list.
    private HashMap<String, String> getSubtitleListWithOff() {
        Log.v(TAG, "Subtitle List from skin: " + subtitleList);
        // The map is changed in place, so the null-key entry stays in subtitleList and repeated
        // calls overwrite the same key; a null or empty list is returned unchanged.
        if (subtitleList != null && subtitleList.size() > 0) {
            subtitleList.put(null, "Off");
        }
        return subtitleList;
    }

    /**
     * Used only in the separate-button mode. The button is shown and enabled only when avod
     * reports more than one subtitle track; for null, empty or a single entry it becomes
     * INVISIBLE, keeping its layout space, and disabled.
     */
    public final void updateSubtitleButton() {
        if (!combinedSoundtrackSubtitle) {
            if (subtitleButton != null) {
                if (avod.getSubtitleList(serviceInstanceId) != null) {
                    if (avod.getSubtitleList(serviceInstanceId).size() > 1) {
                        subtitleButton.setVisibility(View.VISIBLE);
                        subtitleButton.setEnabled(true);
                    } else {
                        subtitleButton.setVisibility(View.INVISIBLE);
                        subtitleButton.setEnabled(false);
                    }
                } else {
                    subtitleButton.setVisibility(View.INVISIBLE);
                    subtitleButton.setEnabled(false);
                }

                Log.v(TAG, "Subtitle button state: " + subtitleButton.isEnabled() + ", subtitle list: " + avod.getSubtitleList(serviceInstanceId));
            }
        }
    }

    /**
     * Same rule as the subtitle button, applied to the soundtrack list.
     */
    public final void updateSoundtrackButton() {
        if (!combinedSoundtrackSubtitle) {
            if (soundtrackButton != null) {
                if (avod.getSoundtrackList(serviceInstanceId) != null) {
                    if (avod.getSoundtrackList(serviceInstanceId).size() > 1) {
                        soundtrackButton.setVisibility(View.VISIBLE);
                        soundtrackButton.setEnabled(true);
                    } else {
                        soundtrackButton.setVisibility(View.INVISIBLE);
                        soundtrackButton.setEnabled(false);
                    }
                } else {
                    soundtrackButton.setVisibility(View.INVISIBLE);
                    soundtrackButton.setEnabled(false);
                }
                Log.v(TAG, "Soundtrack button state: " + soundtrackButton.isEnabled() + ", soundtrack list: " + avod.getSoundtrackList(serviceInstanceId));
            }
        }
    }

    /**
     * Used only in the combined mode. The button appears when either list has more than one entry;
     * for example 1 soundtrack and 3 subtitles shows it, while null and 1 entry hides it.
     */
    public final void updateSoundtrackSubtitleButton() {
        if (combinedSoundtrackSubtitle) {
            if (soundtrackSubtitleButton != null) {
                if (avod.getSoundtrackList(serviceInstanceId) != null || avod.getSubtitleList(serviceInstanceId) != null) {
                    if ((avod.getSoundtrackList(serviceInstanceId) == null || avod.getSoundtrackList(serviceInstanceId).size() <= 1) && (avod.getSubtitleList(serviceInstanceId) == null || avod.getSubtitleList(serviceInstanceId).size() <= 1)) {
                        soundtrackSubtitleButton.setVisibility(View.INVISIBLE);
                        soundtrackSubtitleButton.setEnabled(false);
                    } else {
                        soundtrackSubtitleButton.setVisibility(View.VISIBLE);
                        soundtrackSubtitleButton.setEnabled(true);
                    }
                } else {
                    soundtrackSubtitleButton.setVisibility(View.INVISIBLE);
                    soundtrackSubtitleButton.setEnabled(false);
                }
                Log.v(TAG, "Soundtrack Subtitle button state: " + soundtrackSubtitleButton.isEnabled() + ", soundtrack list: " + avod.getSoundtrackList(serviceInstanceId));
                Log.v(TAG, "Soundtrack Subtitle button state: " + soundtrackSubtitleButton.isEnabled() + ", subtitle list: " + avod.getSubtitleList(serviceInstanceId));
            }
        }
    }

    /**
     * Only exitFullScreenButton is checked, but both buttons are created together in
     * initializeWidgets; exactly one of the two is visible.
     */
    private void updateFullScreenButtons() {
        if (root != null && mediaPlayer != null && this.exitFullScreenButton != null) {
            updateWidgetHandler.post(new Runnable() {
                public void run() {
                    if (mediaPlayer.isFullScreen()) {
                        exitFullScreenButton.setVisibility(View.VISIBLE);
                        fullScreenButton.setVisibility(View.GONE);
                    } else {
                        fullScreenButton.setVisibility(View.VISIBLE);
                        exitFullScreenButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void updatePlayOverlayButton() {
        if (root != null && playOverlayButton != null && mediaPlayer != null) {
            updateWidgetHandler.post(new Runnable() {
                public void run() {
                    if (mediaPlayer.paused()) {
                        playOverlayButton.setVisibility(View.VISIBLE);
                    } else {
                        playOverlayButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The fields are read when the runnable runs. With size 3, index 0 enables only next and index
     * 2 enables only previous.
     */
    public final void updatePlaylistButtons() {
        if (mediaPlayer != null && nextButton != null && previousButton != null) {
            updateWidgetHandler.post(new Runnable() {
                public void run() {
                    if (playlistIndex < playlistSize - 1) {
                        nextButton.setEnabled(true);
                        nextButton.setClickable(true);
                    } else {
                        nextButton.setEnabled(false);
                        nextButton.setClickable(false);
                    }
                    if (playlistIndex > 0) {
                        previousButton.setEnabled(true);
                        previousButton.setClickable(true);
                    } else {
                        previousButton.setEnabled(false);
                        previousButton.setClickable(false);
                    }
                }
            });
        }
    }

    /**
     * Applies the state to the transport buttons and the progress bar, then disables the
     * unsupported buttons again.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (this.pauseButton != null) {
            this.pauseButton.setEnabled(enabled);
        }
        if (this.fastForwardButton != null) {
            this.fastForwardButton.setEnabled(enabled);
        }
        if (this.rewindButton != null) {
            this.rewindButton.setEnabled(enabled);
        }
        if (this.nextButton != null) {
            this.nextButton.setEnabled(enabled);
        }
        if (this.previousButton != null) {
            this.previousButton.setEnabled(enabled);
        }
        if (this.progressSeekBar != null) {
            this.progressSeekBar.setEnabled(enabled);
        }

        disableUnsupportedButtons();
    }

    /**
     * Every key is consumed, even when no player is set. Only the first ACTION_DOWN with repeat
     * count 0 acts, so holding a key or releasing it does not toggle twice. Volume keys are
     * consumed without action, back and menu hide the overlays, and any other key shows the
     * controls again.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (mediaPlayer == null) {
            return true;
        }
        int keyCode = keyEvent.getKeyCode();
        boolean uniqueDown = (keyEvent.getRepeatCount() == 0) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN);

        if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
                || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                || (keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (uniqueDown) {
                togglePlayPause();
                show(autohideDelay);
                if (this.pauseButton != null) {
                    this.pauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown) {
                try {
                    mediaPlayer.play();
                } catch (Exception e) {
                    Log.exception(e);
                }
                updatePlayPauseButtons();
                updatePlayOverlayButton();
                show(autohideDelay);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown) {
                try {
                    mediaPlayer.pause();
                } catch (Exception e) {
                    Log.exception(e);
                }
                updatePlayPauseButtons();
                updatePlayOverlayButton();
                show(autohideDelay);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (uniqueDown) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    Log.exception(e);
                }
                updatePlayPauseButtons();
                updatePlayOverlayButton();
                show(autohideDelay);
            }
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)) {
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) ||
                (keyCode == KeyEvent.KEYCODE_MENU)) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }
        show(autohideDelay);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent motionEvent) {
        show(autohideDelay);
        return false;
    }

    public void setPlayOverlayView(View playOverlayView) {
        this.playOverlayView = playOverlayView;
    }

    public void setPAOverlayView(View paOverlayView) {
        this.paOverlayView = paOverlayView;
    }

    public void setAutohideView(View autohideView) {
        this.autohideView = autohideView;
    }

    public void setBufferingOverlayView(View bufferingOverlayView) {
        this.bufferingOverlayView = bufferingOverlayView;
    }

    public void setCombinedSoundtrackSubtitle(boolean type) {
        combinedSoundtrackSubtitle = type;
    }

    public void setSoundtrackSubtitleListTitle(String title) {
        soundtrackSubtitleListTitle = title;
    }

    public void setSoundtrackListTitle(String title) {
        soundtrackListTitle = title;
    }

    public void setSubtitleListTitle(String title) {
        subtitleListTitle = title;
    }

    /**
     * A null player skips the refresh. Events, buttons and keys all read this field, so setting it
     * enables them.
     */
    public void setMediaPlayer(MediaPlayerV1 mediaPlayer) {
        Log.v(TAG, "setMediaPlayer for customView " + mediaPlayer);
        this.mediaPlayer = mediaPlayer;
        if (this.mediaPlayer != null) {
            updateWidgets();
        }
    }

    /**
     * The choice depends only on paused(); a failed call is logged and the state is left as the
     * player reports it.
     */
    private void togglePlayPause() {
        if (mediaPlayer == null) {
            return;
        }
        if (!mediaPlayer.paused()) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                Log.exception(e);
            }
        } else {
            try {
                mediaPlayer.play();
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Like showAutohide, except that any non-zero timeout, even a negative one, replaces the
     * pending hide; a negative delay makes the hide due at once. A timeout of 0 keeps any hide
     * already queued.
     */
    public final void showAndScheduleHide(int timeout) {
        if (timeout >= 0) {
            lastTimeout = timeout;
        }

        if (!showing) {
            disableUnsupportedButtons();
            showing = true;
        }
        updateWidgets();
        updatePlayOverlayButton();
        updateWaitingImage();

        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(2);

            Message msg = messageHandler.obtainMessage(1);
            if (timeout != 0) {
                messageHandler.removeMessages(1, null);
                messageHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }


    /**
     * These getters return the widgets built by initializeWidgets, or null before that call, so
     * the skin manager can place them.
     */
    public final ImageButton getNextButton() {
        return nextButton;
    }

    public final ImageButton getSoundtrackSubtitleButton() {
        return soundtrackSubtitleButton;
    }

    public final ImageButton getStopButton() {
        return stopButton;
    }

    public final ImageButton getExitFullScreenButton() {
        return exitFullScreenButton;
    }

    public final ImageButton getPlayButton() {
        return playButton;
    }

    public final ProgressBar getProgressSeekBar() {
        return progressSeekBar;
    }

    public final TextView getDurationText() {
        return durationText;
    }

    public final TextView getCurrentTimeText() {
        return currentTimeText;
    }

    public final ImageButton getPauseButton() {
        return pauseButton;
    }

    public final ImageView getPlayOverlayButton() {
        return playOverlayButton;
    }

    public final ImageButton getPreviousButton() {
        return previousButton;
    }

    public final ImageView getWaitingImage() {
        return waitingImage;
    }

    public final ImageButton getFullScreenButton() {
        return fullScreenButton;
    }

    public final SoundIndicatorView getAvodWidget() {
        return avodWidget;
    }

    public final ImageButton getSubtitleButton() {
        return subtitleButton;
    }

    public final View getRemainingTimeText() {
        return remainingTimeText;
    }

    public final ImageButton getSoundtrackButton() {
        return soundtrackButton;
    }

    public final ProgressBar getVolumeSeekBar() {
        return volumeSeekBar;
    }

    /**
     * Needs initialize first for updateWidgetHandler and avod, and must come before
     * createCustomWidgetsView, whose skin manager lays out these widgets.
     */
    public final void initializeWidgets() {
        Log.v(TAG, "InItialize in Custom mwidgets: ");

        this.playButton = new ImageButton(appContext);
        // Play and pause share togglePlayPause, so either button flips the state that the player
        // reports.
        this.playButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                togglePlayPause();
                show(autohideDelay);
            }
        });

        this.pauseButton = new ImageButton(appContext);
        this.pauseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                togglePlayPause();
                show(autohideDelay);
            }
        });

        this.previousButton = new ImageButton(appContext);
        // The widgets are refreshed even when the call to the player throws.
        this.previousButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.playlistPlayPrevious();
                    }
                } catch (Exception e) {
                    Log.exception(e);
                }
                updateWidgets();
            }
        });

        this.nextButton = new ImageButton(appContext);
        // Here the refresh is inside the try, so an exception skips it.
        this.nextButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.playlistPlayNext();
                    }
                    updateWidgets();
                } catch (Exception e) {
                    Log.e(TAG, "Play exception");
                }
            }
        });

        this.fullScreenButton = new ImageButton(appContext);
        this.fullScreenButton.setVisibility(View.VISIBLE);
        // The buttons swap at once; fullScreen itself is updated later by the FULL_SCREEN_CHANGE
        // event.
        this.fullScreenButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.requestFullScreen();
                fullScreenButton.setVisibility(View.GONE);
                exitFullScreenButton.setVisibility(View.VISIBLE);
            }
        });

        this.exitFullScreenButton = new ImageButton(appContext);
        this.exitFullScreenButton.setVisibility(View.GONE);
        this.exitFullScreenButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.cancelFullScreen();
                fullScreenButton.setVisibility(View.VISIBLE);
                exitFullScreenButton.setVisibility(View.GONE);
            }
        });

        new ImageButton(appContext);

        this.playOverlayButton = new ImageButton(appContext);
        this.playOverlayButton.setVisibility(View.GONE);
        // Uses overlayTimeout, so with no overlay timeout set (-1) the hide queued by
        // showAndScheduleHide is already due.
        this.playOverlayButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                togglePlayPause();
                showAndScheduleHide(overlayTimeout);
            }
        });

        this.waitingImage = new ImageView(appContext);
        this.waitingImage.setVisibility(View.GONE);
        this.waitingImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showAndScheduleHide(overlayTimeout);
            }
        });

        new ImageButton(appContext);

        this.durationText = new TextView(appContext);
        this.currentTimeText = new TextView(appContext);
        this.remainingTimeText = new TextView(appContext);

        this.formatBuilder = new StringBuilder();
        // Uses the default locale, so formatTime's digits follow the device locale.
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());

        this.avodWidget = new SoundIndicatorView(appContext);
        this.avodWidget.setAvod(this.avod);

        this.progressSeekBar = new SeekBar(appContext);
        // Only user moves cause a seek. The time text updates at once, and the seek is posted 10
        // ms later on the main looper; each change during a drag posts its own seek.
        this.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (mediaPlayer != null && fromUser) {
                    final long newposition = value;
                    currentTimeText.setText(formatTime((int) newposition));
                    updateWidgetHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (mediaPlayer != null) {
                                try {
                                    mediaPlayer.seek((int) newposition);
                                } catch (Exception e) {
                                    Log.exception(e);
                                }
                            }
                        }
                    }, 10);
                }
            }


            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the tick and marks a drag, so updateProgress does not move the thumb while
                // the user holds it.
                messageHandler.removeMessages(2);
                dragging = true;
            }


            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                updatePlayPauseButtons();
                updateFullScreenButtons();
                show(autohideDelay);
            }

        });

        this.volumeSeekBar = new SeekBar(appContext);
        // The maximum is set now, and the position is posted with the same scaling that
        // DURATION_CHANGE uses.
        this.volumeSeekBar.setMax((int) avod.getMaxVolume());

        this.updateWidgetHandler.post(new Runnable() {
            public void run() {
                volumeSeekBar.setProgress((int) (avod.getVolume("") * avod.getMaxVolume()));
            }
        });

        this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Changes that are not fromUser, such as those from onVolumeChanged or the
            // VOLUME_CHANGE event, are not written back to avod, so the two never feed each other.
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser && avod != null) {
                    avod.setVolumeLevel(value);
                    show(autohideDelay);
                    updatePlayPauseButtons();
                }
            }


            public void onStartTrackingTouch(SeekBar seekBar) {
                messageHandler.removeMessages(2);
            }


            public void onStopTrackingTouch(SeekBar seekBar) {
                show(autohideDelay);
            }
        });

        this.stopButton = new ImageButton(appContext);
        this.stopButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                show(autohideDelay);
            }
        });

        this.subtitleButton = new ImageButton(appContext);
        // The track buttons start INVISIBLE until an update finds more than one track.
        this.subtitleButton.setVisibility(View.INVISIBLE);
        this.subtitleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showSubtitlePopup();
                show(autohideDelay);
            }
        });

        this.soundtrackButton = new ImageButton(appContext);
        this.soundtrackButton.setVisibility(View.INVISIBLE);
        this.soundtrackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showSoundtrackPopup();
                show(autohideDelay);
            }
        });

        this.soundtrackSubtitleButton = new ImageButton(appContext);
        this.soundtrackSubtitleButton.setVisibility(View.INVISIBLE);
        this.soundtrackSubtitleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showSoundtrackSubtitlePopup();
                show(autohideDelay);
            }
        });

        subtitleArrow = new ImageView(appContext);
        soundtrackArrow = new ImageView(appContext);
        soundtrackSubtitleArrow = new ImageView(appContext);
        imageFactory.loadBitmap("ic_media_arrow_down.png", subtitleArrow, Integer.MAX_VALUE, true);
        imageFactory.loadBitmap("ic_media_arrow_down.png", soundtrackArrow, Integer.MAX_VALUE, true);
        imageFactory.loadBitmap("ic_media_arrow_down.png", soundtrackSubtitleArrow, Integer.MAX_VALUE, true);

        // Builds only the popups for the current mode; the show popup methods create any missing
        // one lazily, so a later change of mode still works.
        if (!combinedSoundtrackSubtitle) {
            subtitlePopup = new PopupRadioGroup(appContext, activityContext, subtitleListTitle.isEmpty() ? "Subtitles" : subtitleListTitle, subtitleArrow);
            soundtrackPopup = new PopupRadioGroup(appContext, activityContext, soundtrackListTitle.isEmpty() ? "Soundtracks" : soundtrackListTitle, soundtrackArrow);
        } else {
            soundtrackSubtitlePopup = new PopupRadioGroup(appContext, activityContext, soundtrackSubtitleListTitle.isEmpty() ? "Audio & Subtitles" : soundtrackSubtitleListTitle, soundtrackSubtitleArrow);
        }
    }

    public final void registerListeners() {
        // The receiver is created once and serves both the media player and the system event
        // actions.
        if (eventReceiver == null) {
            eventReceiver = new EventReceiver();

            if (!receiverRegistered) {
                Log.v(TAG, "Registering reciever. " + eventReceiver);
                LocalBroadcastManager.getInstance(appContext).registerReceiver(eventReceiver, new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
                LocalBroadcastManager.getInstance(appContext).registerReceiver(eventReceiver, new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction()));
                receiverRegistered = true;
            }
        }

        // A new observer is made on each call, using a Handler on the calling thread's looper, and
        // watches all Settings.System entries, descendants included.
        settingsObserver = new VolumeObserver(appContext, new Handler(), this);
        ContentResolver resolver = appContext.getContentResolver();
        this.contentResolver = resolver;
        if (resolver != null) {
            resolver.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        }
    }

    /**
     * Undoes registerListeners and initialize's subscriptions and clears every queued message and
     * runnable; with root null, show and the widget updates do nothing until
     * createCustomWidgetsView runs again.
     */
    public final void unregisterListeners() {
        Log.d(TAG, "Unregistering Listener in Custom widgets: " + this);

        if (eventReceiver != null) {
            try {
                // LocalBroadcastManager removes the receiver for both filters; an exception is
                // printed and teardown goes on.
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(eventReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        eventReceiver = null;
        // Pending hides, ticks and posted widget updates are dropped, so none of them runs after
        // teardown.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            updateWidgetHandler.removeMessages(2);
            updateWidgetHandler.removeMessages(3);
            updateWidgetHandler.removeCallbacksAndMessages(null);
        }
        if (this.settingsObserver != null) {
            this.contentResolver.unregisterContentObserver(this.settingsObserver);
            this.settingsObserver = null;
        }
        receiverRegistered = false;
        // Unsubscribes the same two events that createCustomWidgetsView subscribes to.
        if (systemService != null) {
            ArrayList<SystemV1Events> eventList = new ArrayList<SystemV1Events>();
            eventList.add(SystemV1Events.DECOMPRESSION);
            eventList.add(SystemV1Events.PA);
            Log.v(TAG, "Unsubscribing the events");
            systemService.unSubscribe(eventList);
        }
        systemService = null;
        root = null;
        // The buffering overlay is hidden through the activity's UI thread; without an activity it
        // keeps its state.
        if (ShellAppV1.getParentActivity() != null) {
            ShellAppV1.getParentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (bufferingOverlayView != null) {
                        bufferingOverlayView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onInitServiceComplete(Object service, String serviceName) {
        if (serviceName.equals(InFlightServices.SYSTEM_V1_SERVICE.getServiceName())) {
            systemService = (SystemV1) service;
        }
    }

    @Override
    public void onInitServiceFailed(String serviceName, InFlight.Error error) {
        Log.e(TAG, "service " + serviceName + "failed to initialize. ");
    }

    /**
     * Builds the skin's widgets and shows them in this view, which the player places over its
     * video.
     */
    public final void addViews() {
        View widgets = createCustomWidgetsView();
        if (widgets != null) {
            addView(widgets);
        }
    }

    /**
     * Needs initialize and initializeWidgets first. The skin manager builds root from this view's
     * widgets, and a full refresh is posted so the new layout shows the current state.
     */
    public final View createCustomWidgetsView() {
        root = skinManager.createCustomWidgetsView(appContext, avod, this, jsCallbacks);
        Log.v(TAG, "createCustomWidgetsView called: " + root);

        updateWidgetHandler.post(new Runnable() {
            public void run() {
                updateWidgets();
            }
        });
        if (root instanceof ViewGroup) {
            ViewGroup withLayout = (ViewGroup) root;
            if (withLayout.getChildAt(0) != null) {
                // Touches count only where the widget layout has a non-transparent pixel.
                withLayout.getChildAt(0).setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        int xTouch = (int) motionEvent.getX();
                        int yTouch = (int) motionEvent.getY();
                        Bitmap viewBitmap = null;
                        // The drawing cache is copied before it is disabled, so the pixel can
                        // still be read afterwards.
                        view.setDrawingCacheEnabled(true);
                        Bitmap tempBitmap = view.getDrawingCache();

                        if (tempBitmap != null) {
                            viewBitmap = Bitmap.createBitmap(tempBitmap);
                        }
                        view.setDrawingCacheEnabled(false);
                        // Touches outside the bitmap or on a pixel equal to 0 return false, so
                        // they reach the views behind this layout.
                        if (!(viewBitmap == null || xTouch < 0 || xTouch >= viewBitmap.getWidth() || yTouch < 0 || yTouch >= viewBitmap.getHeight()) && viewBitmap.getPixel(xTouch, yTouch) != 0) {
                            if (messageHandler != null) {
                                // The pending hide is cancelled first, so the new show decides
                                // when the controls next disappear.
                                messageHandler.removeMessages(1);
                            }
                            showing = true;
                            show(autohideDelay);
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        if (systemService != null) {
            ArrayList<SystemV1Events> eventList = new ArrayList<SystemV1Events>();
            eventList.add(SystemV1Events.DECOMPRESSION);
            eventList.add(SystemV1Events.PA);
            systemService.subscribe(eventList);
        }
        return root;
    }

    /**
     * Hides only the four overlay views; root and this view keep their visibility, and showing is
     * left for the caller to set.
     */
    public final void hide() {
        updateWidgetHandler.post(new Runnable() {
            public void run() {
                if (bufferingOverlayView != null) {
                    bufferingOverlayView.setVisibility(View.GONE);
                }

                if (playOverlayView != null) {
                    playOverlayView.setVisibility(View.GONE);
                }
                if (paOverlayView != null) {
                    paOverlayView.setVisibility(View.GONE);
                }
                if (autohideView != null) {
                    autohideView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The whole body is posted and does nothing while root is null. The timeout is only compared
     * with zero: 0 or less shows forever, and a positive value hides after autohideDelay, or
     * overlayTimeout when it is set.
     */
    public final void show(final int timeout) {
        final int i = timeout;
        Log.v(TAG, "show()");
        Log.d(TAG, "mRoot is :" + root);

        updateWidgetHandler.post(new Runnable() {
            public void run() {
                if (root != null) {
                    if (root.getVisibility() == View.GONE) {
                        root.setVisibility(View.VISIBLE);
                    }
                    if (CustomSkinView.this.getVisibility() == View.GONE) {
                        CustomSkinView.this.setVisibility(View.VISIBLE);
                    }
                    DebugLog.appendAndLog(new StringBuilder("Show in sec :"), i, TAG);
                    // For example, show(3000) with autohideDelay 5000 and overlayTimeout 8000
                    // hides after 8000 ms, not 3000.
                    if (i <= 0) {
                        autohide = false;
                        showForever();
                    } else {
                        autohide = true;
                        showAutohide(autohideDelay);
                        // Both calls schedule a hide. This second one removes the hide the first
                        // one queued, so overlayTimeout, not autohideDelay, decides when the
                        // widgets disappear. While overlayTimeout is still -1, the second call is
                        // skipped and autohideDelay decides.
                        if (overlayTimeout >= 0) {
                            showAndScheduleHide(overlayTimeout);
                        }
                    }
                } else {
                    Log.d(TAG, "mRoot is null");
                }
            }
        });
    }

    /**
     * After a rotation the track popups no longer sit over their buttons, so open ones are closed.
     */
    public final void onOrientationChanged() {
        // Only popups that exist and are showing are dismissed.
        for (PopupRadioGroup popup : new PopupRadioGroup[] {soundtrackPopup, subtitlePopup, soundtrackSubtitlePopup}) {
            if (popup != null && popup.isShowing()) {
                PopupRadioGroup.dismissPopup(popup);
            }
        }
    }

    /**
     * Runs on the activity's UI thread; without an activity nothing changes.
     */
    public final void hideBufferingOverlay() {
        if (ShellAppV1.getParentActivity() != null) {
            ShellAppV1.getParentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (bufferingOverlayView != null) {
                        bufferingOverlayView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Writes the level to avod and the volume bar on the UI thread; setProgress here is not
     * fromUser, so the bar's listener does not set the volume a second time.
     */
    public final void onVolumeChanged(final int volumeLevel) {
        final int i = volumeLevel;
        updateWidgetHandler.post(new Runnable() {
            public void run() {
                Log.i(TAG, "Event recieved VOLUME_CHANGE, volume level: " + i);
                avod.setVolumeLevel(i);
                volumeSeekBar.setProgress(i);
            }
        });
    }

    static {
        Pattern.compile("\\([a-z,A-Z]{3}_\\p{Print}*\\)");
    }
}
