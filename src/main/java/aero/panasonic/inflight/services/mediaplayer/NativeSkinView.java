/*
 * Builds native media-player controls and passes itself to SkinManager.createNativeWidgetsView,
 * then attaches the returned root view inside itself. The controls are play/pause, previous/next,
 * full-screen, seek and volume bars, time labels, subtitle and soundtrack popups, a closed-caption
 * toggle and a skip-ad container. Player and system events arrive as local broadcasts in
 * PlayerEventReceiver, which drops events for other service instance ids and updates shared fields
 * such as currentTime, duration, playlist position, metaData, seekRange and paState before
 * refreshing widgets. Visibility runs through show(), which picks showForever or showAutohide;
 * AutohideHandler then drives a once-a-second progress refresh and the delayed fade-out. Call
 * order: the constructor (which runs initialize), setMediaPlayer, registerReceivers, and finally
 * release; most widget changes are posted to the main-looper uiHandler.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.streamingutils.ImageFactory;
import aero.panasonic.inflight.services.systemevents.SystemV1;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * A view that is also the IInFlightCallback handed to SystemV1.initService and the VolumeListener
 * handed to its VolumeObserver, so service-ready and volume notifications come back to this
 * instance.
 */
class NativeSkinView extends FrameLayout implements IInFlightCallback, VolumeListener
{
    /**
     * Shared log tag used by every log call here and in the nested handler and receiver.
     */
    private static final String TAG;

    static {
        TAG = "onStopped";
        Pattern.compile("\\([a-z,A-Z]{3}_\\p{Print}*\\)");
    }

    /**
     * Message that hides the controls
     */
    private static final int FADE_OUT = 1;
    /**
     * Message that refreshes the progress
     */
    private static final int SHOW_PROGRESS = 2;
    /**
     * Message that applies the button states
     */
    private static final int DISPLAY_CONTROLS = 3;

    /**
     * Default Timeout for the autohide feature
     */
    private int autohideTimeout;
    /**
     * Application context
     */
    private Context appContext;
    /**
     * Skin context
     */
    private Context context;
    /**
     * The current time
     */
    private long currentTime;
    /**
     * Media meta data
     */
    private SortedMediaMetaData metaData;
    /**
     * External skin view
     */
    private ViewGroup anchorView;
    /**
     * Content resolver the volume observer is registered with
     */
    private ContentResolver contentResolver;
    /**
     * Object that listens to events from the MediaPlayer
     */
    private BroadcastReceiver receiver = null;
    /**
     * Controls the control visibility
     */
    private boolean showing;
    /**
     * Controls the autohide
     */
    private boolean autohideEnabled;
    /**
     * Custom view for the media player
     */
    private View rootView;
    /**
     * Handler that allows us to hide the controls
     */
    private Handler hideHandler = null;
    /**
     * Stop button
     */
    private ImageButton playPauseButton;
    /**
     * Main viewer for the media player
     */
    private MediaPlayerV1 mediaPlayer;
    /**
     * Full screen button
     */
    private ImageButton fullScreenButton;
    /**
     * exit Full screen button
     */
    private ImageButton exitFullScreenButton;
    /**
     * Subtitle button
     */
    private ImageButton subtitleButton;
    /**
     * The duration of the media
     */
    private long duration;
    /**
     * The seek bar
     */
    private SeekBar seekBar;
    /**
     * Duration view
     */
    private TextView durationView;
    /**
     * Current time view
     */
    private TextView currentTimeView;
    /**
     * Remaining time view
     */
    private TextView remainingTimeView;
    /**
     * Is the button enabled
     */
    private boolean formatButtonAllowed = true;
    /**
     * Shared string builder
     */
    private StringBuilder formatBuilder;
    /**
     * Shared java formatter
     */
    private Formatter formatter;
    /**
     * Subtitle list information
     */
    private HashMap<String, String> subtitleList;
    /**
     * Soundtrack list information
     */
    private HashMap<String, String> soundtrackList;
    /**
     * Init service instance id
     */
    private String serviceInstanceId;
    /**
     * Is secondary button enabled
     */
    private boolean secondaryButtonAllowed = true;
    /**
     * Is tertiary button enabled
     */
    private boolean tertiaryButtonAllowed = true;
    /**
     * Subtitle arrow
     */
    private ImageView subtitleArrow;

    /**
     * Reference to the skin inflater
     */
    private SkinManager skinManager;
    /**
     * System service
     */
    private SystemV1 systemV1;
    /**
     * Previous track button
     */
    private ImageButton prevTrackButton;
    /**
     * Next track button
     */
    private ImageButton nextTrackButton;
    /**
     * Size of the playlist
     */
    private int playlistSize = -1;
    /**
     * Playlist index
     */
    private int playlistIndex = -1;
    /**
     * Secondary Button
     */
    private ImageButton secondaryButton;
    /**
     * Tertiary button
     */
    private ImageButton tertiaryButton;
    /**
     * Overlay button
     */
    private ImageButton overlayButton;
    /**
     * Whether our receivers have been registered yet
     */
    private boolean receiverRegistered = false;
    /**
     * Full screen
     */
    private boolean fullScreen;
    /**
     * Waiting for more data
     */
    private boolean waiting;
    /**
     * Whether the player is hidden when it stops
     */
    private boolean adSkipAllowed;
    /**
     * WidgetDynamicAudioTracksSet
     */
    private ImageButton soundtrackButton;
    /**
     * The seek range in milliseconds that we have not yet played
     */
    private long seekRange = -1L;
    /**
     * Soundtrack subtitle button
     */
    private ImageButton soundtrackSubtitleButton;
    /**
     * Handler bound to UI thread
     */
    private Handler uiHandler;
    /**
     * Subtitle popup
     */
    private PopupRadioGroup subtitlePopup;
    /**
     * Soundtrack popup
     */
    private PopupRadioGroup soundtrackPopup;
    /**
     * Soundtrack subtitle popup
     */
    private PopupRadioGroup soundtrackSubtitlePopup;
    /**
     * The title of the subtitle popup list
     */
    private String subtitleListTitle = "";
    /**
     * The title of the soundtrack popup list
     */
    private String soundtrackListTitle = "";
    /**
     * Subtitle off label
     */
    private String subtitleOffLabel = "off";
    /**
     * Autohide view
     */
    private View autohideView;
    /**
     * Closed caption label
     */
    private String closedCaptionLabel = "";
    /**
     * Volume seek bar
     */
    private SeekBar volumeBar;

    /**
     * Sound in progress view
     */
    private SoundIndicatorView soundIndicator;
    /**
     * Buffering indicator
     */
    private ImageView bufferingIndicator;
    /**
     * Soundtrack subtitle list label
     */
    private String soundtrackSubtitleListTitle = "";
    /**
     * Soundtrack arrow
     */
    private ImageView soundtrackArrow;
    /**
     * Soundtrack subtitle arrow
     */
    private ImageView soundtrackSubtitleArrow;
    /**
     * Whether popups use soundtrack-subtitle popup or soundtrack and subtitle popup
     */
    private boolean combinedSoundtrackSubtitle;
    /**
     * Closed caption toggle button
     */
    private ToggleButton closedCaptionToggle;
    /**
     * Container shown while an advertisement can be skipped
     */
    private ViewGroup controlsContainer;
    /**
     * Metadata button
     */
    private ImageButton metadataButton;
    /**
     * Form button
     */
    private ImageButton formatButton;
    /**
     * The play overlay view
     */
    private View playOverlayView;
    /**
     * The view shown for PA events
     */
    private View paOverlayView;
    /**
     * The buffering overlay view
     */
    private View bufferingOverlayView;
    /**
     * The overlay timeout
     */
    private int overlayTimeout = -1;
    /**
     * The autohide delay
     */
    private int autohideDelay = -1;
    /**
     * Whether we are at a seek point
     */
    private boolean seeking;
    /**
     * Is seek initiated
     */
    private boolean isSeekPending;
    /**
     * Pa Event related info
     */
    private int paState;
    /**
     * Image factory for converting items
     */
    private ImageFactory imageFactory;
    /**
     * Watches system settings for volume changes. It is created in the main constructor with this
     * view as its listener, registered on the content resolver in registerReceivers, and
     * unregistered and dropped in release. The volume bar's range and starting position are read
     * from it.
     */
    private VolumeObserver volumeObserver;

    /**
     * Current time in string format
     */
    private String currentTimeFormat = "";
    /**
     * Remaining time in string format
     */
    private String remainingTimeFormat = "";
    /**
     * Duration in string format
     */
    private String durationFormat = "";
    /**
     * Handler that will hide the controls if necessary
     */
    public static final class AutohideHandler extends Handler
    {
        /**
         * Held weakly so queued messages do not keep the view alive; handleMessage does nothing
         * once the view has been collected.
         */
        private final WeakReference<NativeSkinView> ownerReference;
        /**
         * Main-looper handler that every widget change from this handler is posted to.
         */
        private final Handler uiHandler;

        /**
         * Uses Handler's no-argument constructor, so messages run on the looper of the creating
         * thread; widget work is reposted to widgetHandler, which initialize binds to the main
         * looper.
         */
        public AutohideHandler(NativeSkinView owner, Handler widgetHandler)
        {

            ownerReference = new WeakReference<NativeSkinView>(owner);
            uiHandler = widgetHandler;
        }

        /**
         * Serves the three message codes. Every message is ignored when the owner is gone or has
         * no player, which is the case before setMediaPlayer and after release clears the player.
         */
        @Override
        public final void handleMessage(Message msg)
        {
            final NativeSkinView owner = ownerReference.get();
            if (owner == null || owner.mediaPlayer == null) {
                return;
            }
            switch (msg.what) {
                // Fade-out: dismissPopups hides the root view and popups and stops the progress
                // loop on the UI thread, while showing is cleared here at once so a touch toggles
                // correctly before that post runs.
                case FADE_OUT:
                    Log.d(NativeSkinView.TAG, "Inside HandleMessage() FADE_OUT:" + ", view: " + owner + "Player: " + owner.mediaPlayer);
                    owner.dismissPopups();
                    owner.showing = false;
                    break;
                // Progress tick: refreshes the widgets with the last reported currentTime, then
                // re-queues itself.
                case SHOW_PROGRESS:
                    Log.v(NativeSkinView.TAG, "Inside HandleMessage() SHOW_PROGRESS:" + ", view: " + owner + "Player: " + owner.mediaPlayer);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            updateProgress(owner, (int)owner.currentTime);
                        }
                    });
                    // The loop keeps itself alive only while the controls are showing and the user
                    // is not dragging the seek bar; once either fails, no further tick is queued
                    // until showForever or showAutohide sends a new one.
                    if (!owner.isSeekPending && owner.showing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000L);
                    }
                    break;
                // Applies the disallowed-button states on the main thread.
                case DISPLAY_CONTROLS:
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            owner.applyButtonStates();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Class used to receive events
     */
    public final class PlayerEventReceiver extends BroadcastReceiver
    {
        /**
         * Routes one broadcast by its event-name extra. Only events whose instance id equals
         * serviceInstanceId, compared ignoring case, change any state; several names (STALLED,
         * READY, PLAY and others) are accepted but cause no action.
         */
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
            String playerId = intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName());
            Log.i(TAG, "Event received " + eventName + " PlayerId  : " + playerId);
            if (playerId.equalsIgnoreCase(serviceInstanceId)) {
                // Play state changed: swaps the play/pause buttons and shows or hides the paused
                // overlay.
                if (eventName.equals(MediaPlayerV1Events.PAUSE.toString()) || eventName.equals(
                        MediaPlayerV1Events.PLAYING.toString())) {
                    updatePlayPauseButton();
                    updateOverlayVisibility();
                } else if (eventName.equals(MediaPlayerV1Events.DURATION_CHANGE.toString())) {
                    // Duration is re-read from the player; without a player the seek bar max is
                    // set from the previous value.
                    if (mediaPlayer != null) {
                        duration = mediaPlayer.getDuration();
                    }
                    seekBar.setMax((int)duration);
                } else if (eventName.equals(MediaPlayerV1Events.TIME_UPDATE.toString())) {
                    // The new position comes in the event bundle and defaults to 0 when the key is
                    // missing.
                    Bundle timeMap = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                    currentTime = timeMap.getLong(InFlightIntentExtras.CURRENT_TIME.getKeyName(), 0);
                    Log.v(TAG, "TIME_UPDATE: " + currentTime);
                    // Widgets are refreshed only while this view is visible; currentTime is still
                    // recorded so the next refresh uses it.
                    if (NativeSkinView.this.getVisibility() == View.VISIBLE) {
                        updatePlayPauseButton();
                        updateOverlayVisibility();
                        updateAutohideContainer();
                        // A time update means any seek has finished, so updateProgress uses the
                        // reported position instead of the thumb's.
                        seeking = false;
                        updateProgress(NativeSkinView.this, (int)currentTime);
                    }
                } else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_CHANGE.toString())) {
                    // A new playlist: size and current index are re-read so the previous/next
                    // buttons can be enabled, and the progress display restarts at 0.
                    if (mediaPlayer != null && mediaPlayer.playlistGetInfo() != null) {
                        playlistSize = mediaPlayer.playlistGetInfo().size();
                        playlistIndex = mediaPlayer.playlistGetCurrentItemIndex();
                        updatePrevNextButtons();
                        updatePlayPauseButton();
                        updateOverlayVisibility();
                        updateProgress(NativeSkinView.this, 0);
                    }
                } else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_INDEX_CHANGE.toString())) {
                    // Same refresh as a playlist change, for a move to another item in the same
                    // playlist.
                    if (mediaPlayer != null && mediaPlayer.playlistGetInfo() != null) {
                        playlistSize = mediaPlayer.playlistGetInfo().size();
                        playlistIndex = mediaPlayer.playlistGetCurrentItemIndex();
                        updatePrevNextButtons();
                        updateProgress(NativeSkinView.this, 0);
                        updatePlayPauseButton();
                        updateOverlayVisibility();
                    }
                } else if (eventName.equals(MediaPlayerV1Events.SEEKING.toString())) {
                    // The player has started seeking: updateProgress now keeps the thumb where the
                    // user left it, and clearing isSeekPending lets progress updates run again.
                    seeking = true;
                    isSeekPending = false;
                } else if (eventName.equals(MediaPlayerV1Events.SEEK_COMPLETE.toString())) {
                    // Seek finished: the button states are refreshed and reported positions drive
                    // the seek bar again.
                    updatePlayPauseButton();
                    updateOverlayVisibility();
                    seeking = false;
                } else if (eventName.equals(MediaPlayerV1Events.CAN_PLAY.toString())) {
                    // Enough data to play: the buffering indicator is hidden, and clearing waiting
                    // stops updateControls from showing it again.
                    bufferingIndicator.setVisibility(View.GONE);
                    waiting = false;
                } else if (eventName.equals(MediaPlayerV1Events.FULL_SCREEN_CHANGE.toString())) {
                    // A PA announcement in progress (state 1) keeps the controls shown without a
                    // timeout; otherwise the last timeout stored by showAutohide is used, which is
                    // 0 and so also shows forever until one has been stored.
                    if (paState == 1) {
                        show(0);
                    } else {
                        show(autohideTimeout);
                    }
                    Log.v(NativeSkinView.TAG, "isFullscreen = " + MediaPlayerFullScreenType.FULL_SCREEN
                            .getScreenType()
                            .equals(mediaPlayer.getDisplayState()));
                    // fullScreen feeds the exit-full-screen button in updateControls and is passed
                    // to each popup's show.
                    fullScreen = MediaPlayerFullScreenType.FULL_SCREEN.getScreenType().equals(
                            mediaPlayer.getDisplayState());
                } else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_REPEAT_MODE_CHANGE.toString())) {
                    updatePrevNextButtons();
                } else if (eventName.equals(MediaPlayerV1Events.STOP.toString())) {
                    // When adSkipAllowed is set, a stop hides the whole player and clears the
                    // flag; otherwise the controls reset to the stopped state with progress at 0.
                    if (adSkipAllowed) {
                        if (mediaPlayer != null) {
                            mediaPlayer.hide();
                        }
                        adSkipAllowed = false;
                    } else {
                        updatePlayPauseButton();
                        updateOverlayVisibility();
                        updateProgress(NativeSkinView.this, 0);
                    }
                } else if (eventName.equals(MediaPlayerV1Events.STALLED.toString())) {
                } else if (eventName.equals(MediaPlayerV1Events.READY.toString()) ||
                    eventName.equals(MediaPlayerV1Events.ERROR.toString()) ||
                    eventName.equals(MediaPlayerV1Events.WARNING.toString())) {
                } else if (eventName.equals(MediaPlayerV1Events.LOAD_START.toString())) {
                    // Loading new media hides the skip-ad container until a seek-range or can-seek
                    // event decides again.
                    controlsContainer.setVisibility(View.GONE);
                } else if (eventName.equals(MediaPlayerV1Events.LOADED_DATA.toString())) {
                } else if (eventName.equals(MediaPlayerV1Events.LOADED_META_DATA.toString())) {
                    // The metadata object is read from the bundle under a fixed key, and its
                    // subtitle and soundtrack lists drive which selection buttons appear.
                    Bundle myBundle = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                    if (myBundle != null) {
                        metaData = myBundle.getParcelable("internal1");
                        if (metaData != null) {
                            Log.v(TAG, "Metadata: " + metaData.getMetaDataSubtitle());
                            // Separate mode refreshes the subtitle and soundtrack buttons;
                            // combined mode refreshes only the single soundtrack/subtitle button.
                            // The closed-caption toggle is refreshed in both.
                            if (!combinedSoundtrackSubtitle) {
                                updateSubtitleButton();
                                updateSoundtrackButton();
                                updateClosedCaptionToggle();
                            } else {
                                updateSoundtrackSubtitleButton();
                                updateClosedCaptionToggle();
                            }
                        }
                    }
                    updateAutohideContainer();
                    // Seekable media shows the seek bar and the duration and current-time labels;
                    // non-seekable media hides them. The remaining-time label is left as it is.
                    if (mediaPlayer != null && mediaPlayer.isMediaSeekable()) {
                        if (seekBar != null) {
                            seekBar.setVisibility(View.VISIBLE);
                        }
                        if (durationView != null) {
                            durationView.setVisibility(View.VISIBLE);
                        }
                        if (currentTimeView != null) {
                            currentTimeView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (seekBar != null) {
                            seekBar.setVisibility(View.GONE);
                        }
                        if (durationView != null) {
                            durationView.setVisibility(View.GONE);
                        }
                        if (currentTimeView != null) {
                            currentTimeView.setVisibility(View.GONE);
                        }
                    }
                } else if (eventName.equals(MediaPlayerV1Events.PLAY.toString())) {
                } else if (eventName.equals(MediaPlayerV1Events.WAITING.toString())) {
                    // Playback is waiting for data: the buffering indicator is shown, and waiting
                    // keeps updateControls showing it until CAN_PLAY.
                    bufferingIndicator.setVisibility(View.VISIBLE);
                    waiting = true;
                } else if (eventName.equals(MediaPlayerV1Events.BUFFERING.toString()) ||
                        eventName.equals(MediaPlayerV1Events.EMPTIED.toString())) {
                } else if (eventName.equals(MediaPlayerV1Events.VOLUME_CHANGE.toString())) {
                    Bundle myBundle = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                    // The level defaults to 0 when absent, and the bar is set on the main thread;
                    // the volume bar's listener ignores changes that are not from the user, so
                    // this does not feed back into the system volume.
                    final int volume = myBundle.getInt(InFlightIntentExtras.VOLUME_LEVEL.getKeyName(), 0);
                    Log.i(TAG, "Event recieved " + eventName + ", volume level: " + volume);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            volumeBar.setProgress(volume);
                        }
                    });
                } else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_REPEAT_MODE_CHANGE.toString())) {
                } else if (eventName.equals(MediaPlayerV1Events.SEEK_RANGE_CHANGE.toString())) {
                    Bundle timeMap = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                    // seekRange is the point past which seeking and skipping are allowed; it
                    // defaults to 0 if the key is missing.
                    seekRange = timeMap.getLong(InFlightIntentExtras.SEEK_RANGE_INFO.getKeyName(), 0);
                    Log.v(NativeSkinView.TAG, "SEEK_RANGE_INFO: " + "mSeekRange = " + seekRange + ", is Ad = " +
                            mediaPlayer.isAdvertisement());
                    // The skip-ad container follows canSkipAd, which needs a seekable
                    // advertisement whose current time is past seekRange.
                    if (canSkipAd()) {
                        if (controlsContainer != null) {
                            controlsContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (controlsContainer != null) {
                            controlsContainer.setVisibility(View.GONE);
                        }
                    }
                } else if (eventName.equals(MediaPlayerV1Events.CAN_SEEK.toString())) {
                    // For seekable media, an advertisement shows the skip container and locks the
                    // seek bar, while normal content hides the container and unlocks and shows the
                    // bar. Non-seekable media leaves everything unchanged.
                    if (mediaPlayer != null && mediaPlayer.isMediaSeekable()) {
                        if (mediaPlayer.isAdvertisement()) {
                            if (controlsContainer != null) {
                                controlsContainer.setVisibility(View.VISIBLE);
                            }
                            seekBar.setEnabled(false);
                        } else {
                            if (controlsContainer != null) {
                                controlsContainer.setVisibility(View.GONE);
                            }
                            seekBar.setEnabled(true);
                            seekBar.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (eventName.equals(MediaPlayerV1Events.SUBTITLE_CHANGE.toString()) ||
                        eventName.equals(MediaPlayerV1Events.SOUNDTRACK_CHANGE.toString())) {
                } else if (eventName.equals(MediaPlayerV1Events.ENDED.toString())) {
                    // Playback ended, so no skip-ad control should remain.
                    if (controlsContainer != null) {
                        controlsContainer.setVisibility(View.GONE);
                    }
                 } else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_END.toString())) {
                    if (controlsContainer != null) {
                        controlsContainer.setVisibility(View.GONE);
                    }
                } else if (eventName.equals(SystemV1Events.getSystemV1EventName(SystemV1Events.PA))) {
                    // PA system event: the state from the bundle decides both the PA overlay and
                    // how the controls are shown.
                    Bundle eventBundle = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                    paState = eventBundle.getInt(InFlightIntentExtras.STATE.getKeyName());
                    Log.d(TAG, "PA_STATE ");
                    Log.v(TAG, "getState(): " + paState);
                    if (paOverlayView != null) {
                        updatePaOverlay(NativeSkinView.this, paState);
                    }
                    // During an announcement (state 1) the controls stay up with no fade;
                    // afterwards show(autohideDelay) resumes autohide, or shows forever when
                    // autohideDelay is still -1 or 0.
                    if (paState == 1) {
                        Log.i(TAG, "Calling show() from PA");
                        show(0);
                    } else {
                       show(autohideDelay);
                    }
                }
            }
        }
    }

    /**
     * Attach media player view to the skin
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        // Taps on this view show or hide the controls. With autohide off it always shows them for
        // good. With autohide on it toggles: hide and dismiss popups if showing, else show with
        // autohideDelay. showing is set at once because show() only takes effect when its post
        // runs. All events are consumed.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                Log.v(NativeSkinView.TAG, "onTouch: setControlWidgetsView called : " + showing + ": viewId:" + view.getId());
                if (!autohideEnabled) {
                    show(0);
                } else {
                    if (showing) {
                        dismissPopups();
                        showing = false;
                    } else if (!showing) {
                        show(autohideDelay);
                        showing = true;
                    }
                }
            }
            return true;
        }
    };

    /**
     * Public constructor, for XML
     *
     * @param context The content
     * @param attrs   The attribute set
     * @param defStyleAttr
     */
    public NativeSkinView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // The XML constructors build only the FrameLayout; widgets are created only by the
        // SkinManager constructor.
        super(context, attrs, defStyleAttr);
    }

    /**
     * Public constructor
     *
     * @param context The content
     * @param attrs   The attribute set
     */
    public NativeSkinView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Public constructor
     *
     * @param context The content
     * @param skinManager Skin inflater for the client application
     * @param skinInstanceId  Instance id of the media player service
     */
    public NativeSkinView(Context context, SkinManager skinManager, String skinInstanceId)
    {
        // Creates every widget, wires its click handling, and attaches the skin's root view. It
        // returns right after the base constructor when the SkinManager has no player, which
        // leaves every widget and handler null.
        this(context, null);
        if (skinManager.getMediaPlayer() != null) {
            Log.v(TAG, "NativeSkinView()");
            // The skin context is taken from the player's mSelf, which release also treats as its
            // Activity; widgets are built with the application context instead.
            this.context = skinManager.getMediaPlayer().mSelf;
            this.appContext = context.getApplicationContext();
            this.imageFactory = new ImageFactory(context);
            // Must run before any widget setup, since it creates uiHandler, which the volume bar
            // and attachment code post to.
            initialize(skinManager, skinInstanceId);
        } else {
            return;
        }

        Log.v(TAG, "InItialize in Custom mwidgets: ");
        // The metadata button
        metadataButton = new ImageButton(appContext);
        // The metadata button is visible only while paused (see updatePlayPauseButton). A click
        // toggles play/pause and restarts the autohide timer.
        metadataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                togglePlayback();
                show(autohideDelay);
            }
        });

        // The format button
        formatButton = new ImageButton(appContext);
        // The format button is visible only while playing. It has the same toggle-and-restart
        // action as the metadata button.
        formatButton.setOnClickListener(new View.OnClickListener()    {
            @Override
            public void onClick(View v)
            {
                togglePlayback();
                show(autohideDelay);
            }
        });

        // Previous track button
        prevTrackButton = new ImageButton(appContext);
        // Failures to move back are logged; the controls are refreshed either way.
        prevTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.playlistPlayPrevious();
                    }
                } catch (Exception e) {
                    Log.exception(e);
                }
                updateControls();
            }
        });

        // Next track button
        nextTrackButton = new ImageButton(appContext);
        // Here updateControls runs only when playlistPlayNext does not throw; failures are logged
        // without detail.
        nextTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.playlistPlayNext();
                    }
                    updateControls();
                } catch (Exception e) {
                    Log.e(TAG, "Play exception");
                }
            }
        });

        // Fullscreen button
        fullScreenButton = new ImageButton(appContext);
        fullScreenButton.setVisibility(View.VISIBLE);
        // Requests full screen and swaps the two buttons at once, without waiting for
        // FULL_SCREEN_CHANGE to confirm it.
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (mediaPlayer == null)
                    return;

                mediaPlayer.requestFullScreen();
                fullScreenButton.setVisibility(View.GONE);
                exitFullScreenButton.setVisibility(View.VISIBLE);
            }
        });

        // Exit fullscreen button
        exitFullScreenButton = new ImageButton(appContext);
        exitFullScreenButton.setVisibility(View.GONE);
        // Mirror of the full-screen button: cancels full screen and swaps the buttons back at
        // once.
        exitFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (mediaPlayer == null){
                    return;
                }
                mediaPlayer.cancelFullScreen();
                fullScreenButton.setVisibility(View.VISIBLE);
                exitFullScreenButton.setVisibility(View.GONE);
            }
        });

        // The skip advertisement container
        controlsContainer = new ConstraintLayout(appContext);
        // Tapping the skip-ad container skips the advertisement and restarts the autohide timer.
        controlsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                skipAdvertisement(NativeSkinView.this);
                show(autohideDelay);
            }
        });
        // Starts hidden; canSkipAd and the CAN_SEEK event decide when it appears.
        controlsContainer.setVisibility(View.GONE);

        new ImageButton(appContext);

        // Overlay button
        overlayButton = new ImageButton(appContext);
        overlayButton.setVisibility(View.GONE);
        // The overlay button is shown only while paused (updateOverlayVisibility), and tapping it
        // toggles playback.
        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                togglePlayback();
            }
        });

        // Buffering indicator
        bufferingIndicator = new ImageView(appContext);
        bufferingIndicator.setVisibility(View.GONE);

        new ImageButton(appContext);

        // The observer's Handler is bound to the constructing thread's looper.
        volumeObserver = new VolumeObserver(appContext, new Handler(), this);

        // volume utility object setup
        soundIndicator = new SoundIndicatorView(appContext, volumeObserver);

        // The seekbar
        seekBar = new SeekBar(appContext);
        // Tracks the thumb while the user drags and seeks only on release, so dragging does not
        // issue a seek per step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last non-negative progress value; it becomes the seek target when the drag ends.
            long newPosition;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (progress >= 0) {
                    newPosition = progress;
                }
                // A user drag sets isSeekPending, which pauses the SHOW_PROGRESS loop and
                // updateProgress so the thumb is not pulled back while dragging.
                if (fromUser) {
                    isSeekPending = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Seeks only for seekable media; seek errors are logged, and the flag is cleared
                // and the timer restarted either way.
                if (mediaPlayer != null && mediaPlayer.isMediaSeekable()) {
                    try {
                        mediaPlayer.seek((int) newPosition);
                    } catch (Exception e) {
                        Log.exception(e);
                    }
                }
                isSeekPending = false;
                show(autohideDelay);
            }
        });

        // Volume seek bar
        volumeBar = new SeekBar(appContext);
        // The bar's range matches the system maximum volume reported by the observer.
        volumeBar.setMax((int)volumeObserver.getMaxVolume());
        // The starting level is set through the main-looper handler, like every later volume
        // update.
        uiHandler.post(new Runnable() {
            @Override
            public void run()
            {
                volumeBar.setProgress(volumeObserver.getCurrentVolume());
            }
        });
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags change the system volume; programmatic setProgress calls from
                // volume events are not written back.
                if (fromUser) {
                    volumeObserver.setVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                show(autohideDelay);
            }
        });

        // Stops playback
        playPauseButton = new ImageButton(appContext);
        playPauseButton.setVisibility(View.VISIBLE);
        // Clicking this button stops playback through stopPlayback; updateControls shows it only
        // while paused.
        playPauseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stopPlayback(NativeSkinView.this);
                show(autohideDelay);
            }
        });

        // The subtitle button
        subtitleButton = new ImageButton(appContext);
        subtitleButton.setVisibility(View.INVISIBLE);
        // Starts invisible until metadata lists subtitles. A click rebuilds and shows the subtitle
        // popup, and show(-1) keeps the controls up while the popup is open.
        subtitleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateSubtitleMenu(NativeSkinView.this);
                show(-1);
            }
        });

        // The soundtrack button
        soundtrackButton = new ImageButton(appContext);
        soundtrackButton.setVisibility(View.INVISIBLE);
        // Hidden until metadata has more than one soundtrack. A click rebuilds the soundtrack
        // popup and keeps the controls showing.
        soundtrackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateSoundtrackMenu(NativeSkinView.this);
                show(-1);
            }
        });

        // The soundtrack subtitle button
        soundtrackSubtitleButton = new ImageButton(appContext);
        soundtrackSubtitleButton.setVisibility(View.INVISIBLE);
        // Used only in combined mode. A click rebuilds the combined audio and subtitle popup and
        // keeps the controls showing.
        soundtrackSubtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSoundtrackSubtitleMenu(NativeSkinView.this);
                show(-1);
            }
        });

        // The closed caption button
        closedCaptionToggle = new ToggleButton(appContext);
        // All three texts are cleared so the toggle shows only its background in either state.
        closedCaptionToggle.setText(null);
        closedCaptionToggle.setTextOff(null);
        closedCaptionToggle.setTextOn(null);
        closedCaptionToggle.setVisibility(View.GONE);
        // A click flips closed captions when the media has them, then restarts the autohide timer.
        closedCaptionToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.v(NativeSkinView.TAG, "checked =" + closedCaptionToggle.isChecked());
                toggleClosedCaption(NativeSkinView.this);
                show(autohideDelay);
            }
        });

        //The time views
        durationView = new TextView(appContext);
        currentTimeView = new TextView(appContext);
        remainingTimeView = new TextView(appContext);
        // The formatter writes into formatBuilder, which formatTime clears before each use; it is
        // only the fallback when date formatting fails.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        subtitleArrow = new ImageView(appContext);
        soundtrackArrow = new ImageView(appContext);
        soundtrackSubtitleArrow = new ImageView(appContext);
        // All three popup arrows load the same image into their own ImageView.
        imageFactory.loadBitmap("ic_media_arrow_down.png",
                subtitleArrow, Integer.MAX_VALUE, true);
        imageFactory.loadBitmap("ic_media_arrow_down.png",
                soundtrackArrow, Integer.MAX_VALUE, true);
        imageFactory.loadBitmap("ic_media_arrow_down.png",
                soundtrackSubtitleArrow, Integer.MAX_VALUE, true);
        // The mode flag is read here at construction; popups for the other mode are created later
        // on demand by the matching update*Menu method.
        if (!combinedSoundtrackSubtitle) {
            // An empty title falls back to a default heading for the popup.
            subtitlePopup = new PopupRadioGroup(
                    appContext,
                    context,
                    subtitleListTitle.isEmpty() ? "Subtitles" : subtitleListTitle,
                    subtitleArrow);
            // Closing a popup restarts the autohide timer, since opening it held the controls on
            // screen.
            subtitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss()
                {
                    show(autohideDelay);
                }
            });
            //--Soundtrack selection
            soundtrackPopup = new PopupRadioGroup(
                    appContext,
                    context,
                    soundtrackListTitle.isEmpty() ? "Soundtracks" : soundtrackListTitle,
                    soundtrackArrow);
            soundtrackPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss()
                {
                    show(autohideDelay);
                }
            });
        } else {
            soundtrackSubtitlePopup = new PopupRadioGroup(
                    appContext,
                    context,
                    soundtrackSubtitleListTitle.isEmpty() ? "Audio & Subtitles" : soundtrackSubtitleListTitle,
                    soundtrackSubtitleArrow);
            soundtrackSubtitlePopup.setOnDismissListener(() -> {
                    onPopupDismissed();
             });
        }

        /*
        * Now place the widgets into the view hierarchy.
        */
        rootView = this.skinManager.createNativeWidgetsView(appContext, this);
        Log.v(TAG, "createNativeWidgetsView called: " + rootView);
        // Attaching is posted to the main thread. The root is first removed from any previous
        // parent, because a view can have only one parent.
        uiHandler.post(new Runnable() {
            @Override
            public void run()
            {
                Log.v(TAG, "addAnchorView() : run()");
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.BOTTOM;
                if (rootView != null) {
                    if (rootView.getParent() != null) {
                        Log.v(TAG, "addAnchorView called. Removing mRoot from parent: ");
                        ((ViewGroup)rootView.getParent()).removeView(rootView);
                    }

                    // anchorView is this view (set in initialize), so the skin's root ends up
                    // inside this FrameLayout.
                    if (anchorView != null) {
                        Log.v(TAG, "addAnchorView called. Adding mRoot to parent: ");
                        anchorView.addView(rootView, params);
                    }

                    // A positive autohideDelay or overlayTimeout shows with autohideDelay,
                    // otherwise forever. For example, setOverlayTimeout(5) with autohideDelay
                    // still -1 calls show(-1), which also shows forever because only positive
                    // values enable autohide.
                    if (autohideDelay > 0 || overlayTimeout > 0) {
                        show(autohideDelay);
                    } else {
                        show(0);
                    }
                } else {
                    Log.d(TAG, "addAnchorView called. mRoot is null");
                }
            }
        });

        // touches on transparent pixels of the first child are passed through
        if (NativeSkinView.this.rootView instanceof ViewGroup) {
            // Pixel hit-testing is installed only on the first child of the skin's root, and only
            // when the root is a ViewGroup.
            ViewGroup rootView = (ViewGroup)NativeSkinView.this.rootView;
            if (rootView.getChildAt(0) != null) {
                // Hit-tests the touch against the child's rendered pixels: opaque pixels keep the
                // controls up, transparent ones decline the event.
                rootView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        int X = (int)event.getX();
                        int Y = (int)event.getY();
                        // The cache bitmap is copied before the cache is disabled, because
                        // disabling it discards the cached bitmap.
                        v.setDrawingCacheEnabled(true);
                        Bitmap overlayButtonBitmap = v.getDrawingCache();
                        if (overlayButtonBitmap != null) {
                            overlayButtonBitmap = Bitmap.createBitmap(overlayButtonBitmap);
                        }
                        v.setDrawingCacheEnabled(false);
                        // getPixel throws for coordinates outside the bitmap, and touch
                        // coordinates can fall outside the view, so the bounds are checked first.
                        if (overlayButtonBitmap != null
                                && (X >= 0 && X < overlayButtonBitmap.getWidth())
                                && (Y >= 0 && Y < overlayButtonBitmap.getHeight())
                                && overlayButtonBitmap.getPixel(X, Y)
                                != Color.TRANSPARENT) {
                            // A touch on a visible pixel cancels any pending fade, marks the
                            // controls shown and restarts the timer; returning true consumes it.
                            if (hideHandler != null) {
                                hideHandler.removeMessages(FADE_OUT);
                            }
                            showing = true;
                            show(autohideDelay);

                            return true;
                        } else {
                            // Returning false lets the touch continue to this view's own touch
                            // listener or the views below.
                            return false;
                        }
                    }
                });
            }
        }
        // Subscribes to DECOMPRESSION and PA only if SystemV1 is already available; otherwise
        // onInitServiceComplete subscribes once it arrives.
        if (systemV1 != null) {
            Log.v(TAG, "Subscribing SystemV1. ");
            ArrayList<SystemV1Events> systemV1Subscription = new ArrayList<SystemV1Events>();
            systemV1Subscription.add(SystemV1Events.DECOMPRESSION);
            systemV1Subscription.add(SystemV1Events.PA);
            systemV1.subscribe(systemV1Subscription);
        }
    }

    /**
     * Sets up the skin, the handlers and the system service
     *
     * @param skinManager Skin inflater for the client application
     * @param serviceInstanceId Instance id of the media player service
     */
    public final void initialize(SkinManager skinManager, String serviceInstanceId)
    {
        // Sets the skin, instance id, anchor, handlers and the SystemV1 request, and installs the
        // tap listener. The constructor calls it before creating any widget.
        this.skinManager = skinManager;
        this.serviceInstanceId = serviceInstanceId;
        // The anchor is this view, so all skin content lives inside it.
        anchorView = this;
        // An existing main-looper handler is kept on repeated calls, but a new AutohideHandler
        // replaces the old one each time.
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        hideHandler = new AutohideHandler(this, uiHandler);
        new InFlight();
        // Without a skin context SystemV1 is never requested, so systemV1 stays null and PA
        // overlays and subscriptions do nothing.
        if (context != null) {
            SystemV1.initService(context, this.serviceInstanceId, this, null);
        } else {
            Log.e(TAG, "Activity has been destroyed ");
        }
        Log.v(TAG, "Before setting touch listener in Custom Widgets: " + touchListener);
        // The whole view responds to taps through touchListener.
        setOnTouchListener(touchListener);
        Log.v(TAG, "mAnchor in custom widgets contructor: " + anchorView);
        Log.v(TAG, "mUpdateWidgetHandler in custom widgets constructor: " + uiHandler);
    }

    /**
     * Handler for our time update events
     *
     * @param view The skin view
     * @param position The new position
     *
     * @return Always 0
     */
    public static long updateProgress(final NativeSkinView view, int position)
    {
        // Refreshes the seek bar and the three time labels from position. It runs from the
        // SHOW_PROGRESS loop and from the receiver, does nothing while the user drags or the
        // controls are hidden, and always returns 0.
        if (view.mediaPlayer != null) {
            if (!view.isSeekPending && view.showing) {
                // Duration is re-read on every refresh; a zero duration leaves the seek bar's
                // previous maximum alone.
                view.duration = view.mediaPlayer.getDuration();

                if (view.seekBar != null) {
                    if (view.duration != 0) {
                        view.seekBar.setMax((int)view.duration);
                    }
                }

                long displayPosition = 0;
                if (view.seekBar != null) {
                    // With a duration of zero or less the thumb is left alone, displayPosition stays 0, and all
                    // three time views show zero.
                    if (view.duration > 0) {
                        // During a seek the thumb keeps the user's chosen position, so the labels
                        // show that position instead of the stale reported one; negative reported
                        // positions are clamped to 0.
                        if (!view.seeking) {
                            displayPosition = position;
                            if (displayPosition < 0) {
                                displayPosition = 0;
                            }
                        } else {
                            displayPosition = view.seekBar.getProgress();
                        }
                        Log.v(TAG, "time : " + position + " Progress : " + displayPosition + " getMaxProgress: " + view.seekBar.getMax()
                                + " isSeeking: " + view.seeking + " mRoot " + view.rootView);
                        view.seekBar.removeCallbacks(null);
                        final long progress = displayPosition;
                        // The progress change is posted to the seek bar's own queue, so it runs on
                        // the main thread.
                        view.seekBar.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                view.seekBar.setProgress((int)progress);
                            }
                        });
                    }
                }

                // formatTime treats each value as seconds. Example: duration 3725 and position 125
                // give "01:02:05", "00:02:05" and "01:00:00" with the default pattern.
                if (view.durationView != null) {
                    view.durationView.setText(view.formatTime((int)view.duration, view.durationFormat));
                }

                if (view.currentTimeView != null) {
                    view.currentTimeView.setText(view.formatTime((int)displayPosition, view.currentTimeFormat));
                }

                if (view.remainingTimeView != null) {
                    view.remainingTimeView.setText(view.formatTime((int)(view.duration - displayPosition), view.remainingTimeFormat));
                }
            }
        }
        return 0;
    }

    /**
     * Formats a time in seconds with the given pattern
     *
     * @param number The time in seconds
     * @param format The pattern, "HH:MM:SS" when empty
     * @return formatted time string.
     */
    private String formatTime(int number, String format)
    {
        // Splits seconds into clock fields, e.g. 3725 gives hours 1, minutes 2, seconds 5. Hours
        // of 24 or more roll into the calendar's date field, so only hours modulo 24 are printed.
        int seconds = number;
        int minutes = seconds / 60 % 60;
        int hours = seconds / 3600;

        seconds %= 60;

        // Negative input makes negative fields, which are clamped to zero; for example -5 gives
        // hours 0, minutes 0 and seconds -5, which becomes 0, so the result prints as zero.
        if (seconds < 0) {
            seconds = 0;
        }
        if (minutes < 0) {
            minutes = 0;
        }
        if (hours < 0) {
            hours = 0;
        }
        String tempFormat = format;
        // An empty pattern falls back to "HH:MM:SS"; a null pattern would fail on isEmpty before
        // the fallback.
        if (tempFormat.isEmpty()) {
            tempFormat = "HH:MM:SS";
        }
        Log.v(TAG, "stringForTime: " + number + " " + hours + " " + minutes + " " + seconds);
        String displayPattern = toDisplayPattern(tempFormat);
        Log.v(TAG, "stringForTime: " + displayPattern);
        try {
            // The builder is cleared first because the fallback formatter appends to it.
            formatBuilder.setLength(0);
            SimpleDateFormat dateFormat = new SimpleDateFormat(displayPattern, Locale.getDefault());
            // Formatting and the calendar both use UTC so no offset or daylight shift moves the
            // clock fields.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Date fields are zeroed; only the time fields matter to a time-only pattern.
            cal.set(Calendar.YEAR, 0);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DATE, 0);
            cal.set(Calendar.HOUR_OF_DAY, hours);
            cal.set(Calendar.MINUTE, minutes);
            cal.set(Calendar.SECOND, seconds);
            String value = dateFormat.format(cal.getTime());
            Log.v(TAG, "stringForTime: value = " + value + ", " + cal.getTime());
            return value;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        }
    }

    /**
     * Lowercases the whole pattern, then restores hours as "HH". In SimpleDateFormat "MM" means
     * month and "SS" means milliseconds, while "mm" and "ss" mean minutes and seconds. Example:
     * "HH:MM:SS" becomes "hh:mm:ss" and then "HH:mm:ss". A null or empty pattern is returned as
     * it stands.
     */
    private static String toDisplayPattern(String pattern)
    {
        String result = pattern;
        if (pattern != null && !pattern.isEmpty()) {
            // Only doubled hour letters are restored; a single "H" becomes "h", the 1 to 12 hour
            // field, so zero hours prints as 12.
            return pattern.toLowerCase().replace("hh", "HH");
        }
        return result;
    }

    /**
     * Does the actual heavy lifting of updating all the controls
     */
    private void updateControls()
    {
        // updating the Play Pause button
        updatePlayPauseButton();
        // The play/pause button is visible only while paused; the check of paused() runs inside
        // the post, at the time the post executes.
        if ( rootView != null && playPauseButton !=null && mediaPlayer != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    if (mediaPlayer.paused()) {
                        playPauseButton.setVisibility(View.VISIBLE);
                    } else {
                        playPauseButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        // updating the exit full screen button
        if (rootView != null && mediaPlayer != null && exitFullScreenButton != null) {
            // The exit button follows the last full-screen state recorded from FULL_SCREEN_CHANGE.
            uiHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    if (fullScreen) {
                        exitFullScreenButton.setVisibility(View.VISIBLE);
                    } else {
                        exitFullScreenButton.setVisibility(View.GONE);
                    }

                }
            });
        }

        // update the seekbar progress
        Log.v(TAG, "updateSeekBar: IsSeeking : " + seeking + " mRoot: " + this.rootView);
        // The thumb is set from currentTime only once metadata has loaded; both branches do the
        // same thing.
        if (rootView != null && seekBar != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    seekBar.removeCallbacks(null);
                    if (seeking && metaData != null) {
                        Log.v(TAG, "updateSeekBar: getProgress : " + seekBar.getProgress());
                        seekBar.setProgress((int)currentTime);
                    } else if (!seeking && metaData != null) {
                        seekBar.setProgress((int)currentTime);
                    }
                }
            });
        }

        // These selection-button updates run on the calling thread, not through uiHandler.
        updatePrevNextButtons();
        // Buttons such as subtitle
        updateSubtitleButton();
        // Soundtrack
        updateSoundtrackButton();
        // soundtrack subtitle button
        updateSoundtrackSubtitleButton();
        // Closed caption
        updateClosedCaptionToggle();
        // update the overlay button
        updateOverlayVisibility();

        // Update the buffering indicator
        if (rootView != null && bufferingIndicator != null && mediaPlayer != null) {
            // The indicator follows waiting, which WAITING sets and CAN_PLAY clears.
            uiHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    if (waiting) {
                        bufferingIndicator.setVisibility(View.VISIBLE);
                    } else {
                        bufferingIndicator.setVisibility(View.GONE);
                    }
                }
            });
        }
        updateAutohideContainer();
    }

    /**
     * Shows the overlay button while playback is paused
     */
    private void updateOverlayVisibility()
    {
        // The overlay button appears only while the player is paused, decided when the post runs.
        if (rootView != null && overlayButton != null && mediaPlayer != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    if (mediaPlayer.paused()) {
                        overlayButton.setVisibility(View.VISIBLE);
                    } else {
                        overlayButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
    /**
     * Is the pa overlay visible
     *
     * @return true when the pa overlay is visible
     */
    private boolean isPaOverlayVisible()
    {
        // True only when a PA overlay has been supplied and is currently visible.
        return paOverlayView != null && paOverlayView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shared dismiss handling for the combined popup: restarts the autohide timer.
     */
    private void onPopupDismissed()
    {
        Log.v(TAG, "onDismiss: ");
        show(autohideDelay);
    }

    /**
     * Shows the skip-ad container exactly when canSkipAd holds and hides it otherwise; it does
     * nothing if the container was never created.
     */
    private void updateAutohideContainer()
    {
        if (canSkipAd()) {
            if (controlsContainer != null) {
                controlsContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (controlsContainer != null) {
                controlsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exactly one of the two toggle buttons is visible: the metadata button while paused and the
     * format button while playing.
     */
    private void updatePlayPauseButton()
    {
        if (rootView != null && formatButton != null && mediaPlayer != null && metadataButton != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    if (mediaPlayer.paused()) {
                        metadataButton.setVisibility(View.VISIBLE);
                        formatButton.setVisibility(View.GONE);
                    } else {
                        metadataButton.setVisibility(View.GONE);
                        formatButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * All four conditions must hold. Example: a seekable advertisement with seekRange 30 and
     * currentTime 31 returns true, while the same ad at currentTime 30 returns false.
     */
    private boolean canSkipAd()
    {
        boolean skipAd = (mediaPlayer != null && mediaPlayer.isMediaSeekable() && mediaPlayer.isAdvertisement()
                && isSeekingAllowed());
        Log.v(TAG, "isSkippingAdAllowed(): " + skipAd);
        return skipAd;
    }

    private boolean isSeekingAllowed()
    {
        Log.v(TAG, "mSeekRange: " + seekRange + ", is enabled: " + seekBar.isEnabled());
        Log.v(TAG, "time: " + currentTime + ", is enabled: " + seekBar.isEnabled());
        // -1 means no seek range has arrived yet, which blocks skipping. The comparison is strict,
        // so the current time must pass the range.
        boolean seekNotRestricted = seekRange != -1 && currentTime > seekRange;
        Log.v(TAG, "isSeekingAllowed(): " + seekNotRestricted + ", is enabled: " + seekBar.isEnabled());
        return seekNotRestricted;
    }

    /**
     * Handles remote and keyboard media keys. Because super is never called, every key event stops
     * here and returns true, so no child view receives it; without a player all keys are swallowed
     * with no action.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (mediaPlayer == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        // Only the first key-down acts; key-ups and auto-repeats are consumed without effect.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayback();
                show(autohideDelay);

                if (formatButton != null) {
                    // Focus moves to the format button after a toggle.
                    formatButton.requestFocus();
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
                updatePlayPauseButton();
                updateOverlayVisibility();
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
                updatePlayPauseButton();
                updateOverlayVisibility();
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
                updatePlayPauseButton();
                updateOverlayVisibility();
                show(autohideDelay);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            // Volume, back and menu keys are consumed without showing the controls.
            return true;
        }
        // Any other key just shows the controls.
        show(autohideDelay);
        return true;
    }

    /**
     * Show the controls
     */
    public final void show(int timeouts)
    {
        // Makes the root and this view visible on the main thread, then picks a mode. The argument
        // only picks the mode: positive means autohide, but the delay used is autohideDelay.
        // Example: show(5000) with autohideDelay 3000 fades after 3000 ms; with autohideDelay -1
        // it never fades.
        Log.v(TAG, "show()");
        Log.d(TAG, "mRoot is :" + rootView);
        uiHandler.post(new Runnable() {
            @Override
            public void run()
            {
                // Before the root is attached, or after release clears it, show only logs.
                if (rootView != null) {
                    if (rootView.getVisibility() == View.GONE) {
                        rootView.setVisibility(View.VISIBLE);
                    }
                    if (getVisibility() == View.GONE) { //GONE
                        setVisibility(View.VISIBLE);
                    }
                    Log.v(TAG, "Show in sec :" + timeouts);
                    // Zero or negative values turn autohide off and keep the controls up until
                    // something hides them.
                    if (timeouts <= 0) {
                        autohideEnabled = false;
                        showForever(NativeSkinView.this);
                    } else {
                        autohideEnabled = true;
                        showAutohide(NativeSkinView.this, autohideDelay);
                    }
                }else {
                    Log.d(TAG, "mRoot is null");
                }
            }
        });
    }

    /**
     * If we are hidden, show the controls again
     */
    public static void showForever(NativeSkinView customView)
    {
        // Shows the controls with no fade and restarts the progress loop.
        Log.v(TAG, "showForever() called" + customView.hideHandler + ", Skin:" + customView);
        // Button states are applied only on the transition from hidden to shown.
        if (!customView.showing) {
            customView.applyButtonStates();
            customView.showing = true;
        }

        if (customView.hideHandler != null) {
            Log.v(TAG, "showForever() called....1" + customView.hideHandler + ", Skin:" + customView);
            // Starts a progress tick right away, then cancels any pending fade so the controls
            // stay up.
            customView.hideHandler.sendEmptyMessage(SHOW_PROGRESS);
            Log.v(TAG, "showForever() called...2" + customView.hideHandler + ", Skin:" + customView);
            customView.hideHandler.removeMessages(FADE_OUT, null);
        }
    }

    /**
     * Apply the button object states
     */
    private void applyButtonStates()
    {
        // Disables only the buttons whose allowed flag is false and never re-enables any;
        // setEnabled relies on this to keep disallowed buttons off.
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (formatButton != null && !formatButtonAllowed) {
                formatButton.setEnabled(false);
            }
            if (secondaryButton != null && !secondaryButtonAllowed) {
                secondaryButton.setEnabled(false);
            }
            if (tertiaryButton != null && !tertiaryButtonAllowed) {
                tertiaryButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    /**
     * Hide the controls and dismiss the popups for subtitle, soundtrack
     */
    public final void dismissPopups()
    {
        // Runs on the main thread: hides the root, stops the progress loop, then dismisses every
        // popup that exists.
        uiHandler.post(new Runnable() {
            @Override
            public void run()
            {
                try {
                    if (rootView != null) {
                        rootView.setVisibility(View.GONE);
                        if (hideHandler != null) {
                            hideHandler.removeMessages(SHOW_PROGRESS);
                        }
                        showing = false;
                    }
                    if (soundtrackPopup != null) {
                        soundtrackPopup.dismiss();
                    }
                    if (subtitlePopup != null) {
                        subtitlePopup.dismiss();
                    }
                    if (soundtrackSubtitlePopup != null) {
                        soundtrackSubtitlePopup.dismiss();
                    }
                } catch (IllegalArgumentException ex) {
                    Log.w(TAG, "already removed");
                }
            }
        });
    }

    /**
     * Show autohide and length
     */
    public static void showAutohide(NativeSkinView customView, int timeout)
    {
        // Shows the controls with a fade after timeout milliseconds.
        Log.v(TAG, "showAutohide() called" + timeout);
        // Only non-negative timeouts are stored in autohideTimeout, which FULL_SCREEN_CHANGE
        // reuses later.
        if (timeout >= 0) {
            customView.autohideTimeout = timeout;
        }

        if (!customView.showing) {
            customView.applyButtonStates();
            customView.showing = true;
        }
        // Unlike showForever, every call refreshes all controls.
        customView.updateControls();
        // cause the progress bar to be updated even if mediaPlayer isn't
        // visible
        Handler hideHandler = customView.hideHandler;
        if (hideHandler != null) {
            hideHandler.sendEmptyMessage(SHOW_PROGRESS);

            Message msg = hideHandler.obtainMessage(FADE_OUT);
            // A positive timeout replaces any pending fade, so repeated calls push the hide back.
            // Example: timeout 3000 hides 3000 ms after the most recent call.
            if (timeout > 0) {
                Log.v(TAG, "showAutohide() removeMessages: FADE_OUT");

                hideHandler.removeMessages(FADE_OUT);
                hideHandler.sendMessageDelayed(msg, timeout);
            } else if (timeout == -1) {
                Log.v(TAG, "showAutohide() removeMessages: SHOW_PROGRESS");
                msg = hideHandler.obtainMessage(SHOW_PROGRESS);
                hideHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }

    /**
     * Update the pa overlay for the given PA state
     */
    public static void updatePaOverlay(final NativeSkinView customView, final int state)
    {
        // Does nothing unless the root, the PA overlay and SystemV1 all exist. State 1 shows the
        // overlay and any other state hides it.
        if (customView.rootView != null && customView.paOverlayView != null && customView.systemV1 != null) {
            customView.uiHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    if (state == 1) {
                        customView.paOverlayView.setVisibility(View.VISIBLE);
                    } else {
                        customView.paOverlayView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Pauses when playing and plays when paused; player errors are logged and not rethrown.
     */
    private void togglePlayback()
    {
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
     * Asks the player to skip the current advertisement, logging any failure.
     */
    public static void skipAdvertisement(NativeSkinView customView)
    {
        MediaPlayerV1 player = customView.mediaPlayer;
        if (player != null) {
            try {
                player.skipAdvertisement();
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Stops the player, logging any failure; the play/pause button uses this.
     */
    public static void stopPlayback(NativeSkinView customView)
    {
        MediaPlayerV1 player = customView.mediaPlayer;
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Flips closed captions only when the media has them; errors are logged, and the state is
     * logged before and after.
     */
    public static void toggleClosedCaption(NativeSkinView customView)
    {
        if (customView.mediaPlayer != null) {
            try {
                Log.v(TAG, "mPlayer.hasClosedCaption()=" + customView.mediaPlayer.hasClosedCaption()
                        + "; mPlayer.isClosedCaptionEnabled()=" + customView.mediaPlayer.isClosedCaptionEnabled());
                if (customView.mediaPlayer.hasClosedCaption()) {
                    MediaPlayerV1 player = customView.mediaPlayer;
                    player.enableClosedCaption(!player.isClosedCaptionEnabled());
                }
                Log.v(TAG, "mPlayer.hasClosedCaption()=" + customView.mediaPlayer.hasClosedCaption()
                        + "; mPlayer.isClosedCaptionEnabled()=" + customView.mediaPlayer.isClosedCaptionEnabled());
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Show the subtitle popup
     */
    public static void updateSubtitleMenu(final NativeSkinView customView)
    {
        // Refreshes the button first, then builds and shows the popup only when metadata lists at
        // least one subtitle.
        customView.updateSubtitleButton();
        if (customView.anchorView != null && customView.subtitleButton != null) {
            SortedMediaMetaData data = customView.metaData;
            if (data != null && data.getMetaDataSubtitle() != null
                    && customView.metaData.getMetaDataSubtitle().size() > 0) {
                Log.v(TAG, "mPopupRadioGroupSubtitle == null ? " + (customView.subtitlePopup == null));
                // Created here when the constructor took the combined branch, with the same
                // dismiss behavior as the constructor's popup.
                if (customView.subtitlePopup == null) {
                    customView.subtitlePopup = new PopupRadioGroup(customView.appContext, customView.context,
                            customView.subtitleListTitle.isEmpty() ? "Subtitles" : customView.subtitleListTitle,
                            customView.subtitleArrow);
                    customView.subtitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss()
                        {
                            customView.show(customView.autohideDelay);
                        }
                    });
                }
                // Items are cleared on every open so repeated opens do not duplicate entries.
                customView.subtitlePopup.clearItems();
                // The closed-caption entry gets a label only when the media has captions;
                // otherwise null is passed.
                String ccLabel = customView.mediaPlayer.hasClosedCaption() ? customView.closedCaptionLabel : null;
                PopupRadioGroup group = customView.subtitlePopup;
                Log.v(TAG, "Subtitle List from skin: " + customView.subtitleList);
                // The current selection is the "closedcaption" marker when captions are on, else
                // the player's subtitle. Picking the marker turns captions on, and any other value
                // is set as the subtitle.
                group.setSubtitles(customView.subtitleList, customView.metaData.getMetaDataSubtitle(),
                        customView.mediaPlayer.hasClosedCaption() && customView.mediaPlayer.isClosedCaptionEnabled()
                        ? "closedcaption" : customView.mediaPlayer.getSubtitle(), customView.subtitleOffLabel,
                        ccLabel, "", selected -> {
                            try {
                                if ("closedcaption".equals(selected)) {
                                    customView.mediaPlayer.enableClosedCaption(true);
                                } else {
                                    customView.mediaPlayer.setSubtitle(selected);
                                }
                            } catch (Exception e) {
                                Log.exception(e);
                            }
                        });
                // The popup is anchored to the subtitle button over the root, and its title is set
                // after it is shown.
                customView.subtitlePopup.show(customView.subtitleButton, customView.rootView, customView.fullScreen);
                customView.subtitlePopup.setTitle(customView.subtitleListTitle);
            }
        }
    }

    /**
     * Show the soundtrack popup
     */
    public static void updateSoundtrackMenu(final NativeSkinView customView)
    {
        // Refreshes the soundtrack button, then shows the popup only for more than one soundtrack;
        // with a single track there is nothing to choose, so nothing opens.
        customView.updateSoundtrackButton();
        if (customView.anchorView != null && customView.soundtrackButton != null) {
            SortedMediaMetaData data = customView.metaData;
            if (data != null && data.getMetaDataSoundTrack() != null) {
                int size = customView.metaData.getMetaDataSoundTrack().size();
                if (size > 1) {
                    Log.v(TAG, "mPopupRadioGroupSoundTrack == null ? " + (customView.soundtrackPopup == null));
                    if (customView.soundtrackPopup == null) {
                        customView.soundtrackPopup = new PopupRadioGroup(customView.appContext, customView.context,
                                customView.soundtrackListTitle.isEmpty() ? "Soundtracks" : customView.soundtrackListTitle,
                                customView.soundtrackArrow);
                        customView.soundtrackPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss()
                            {
                                customView.show(customView.autohideDelay);
                            }
                        });
                    }
                    // Cleared before filling, as with subtitles; a choice sets the player's
                    // soundtrack and failures are logged.
                    customView.soundtrackPopup.clearItems();
                    customView.soundtrackPopup.setSoundtracks(customView.soundtrackList,
                            customView.metaData.getMetaDataSoundTrack(),
                            customView.mediaPlayer.getSoundTrack(), "", selected -> {
                                try {
                                    customView.mediaPlayer.setSoundTrack(selected);
                                } catch (Exception e) {
                                    Log.exception(e);
                                }
                            });
                    customView.soundtrackPopup.show(customView.soundtrackButton, customView.rootView,
                            customView.fullScreen);
                    customView.soundtrackPopup.setTitle(customView.soundtrackListTitle);
                }
            }
        }
    }

    /**
     * Show the combined soundtrack and subtitle popup
     */
    public static void updateSoundtrackSubtitleMenu(final NativeSkinView customView)
    {
        // Builds one popup with a soundtrack section when there are at least two tracks, and a
        // subtitle section when there is at least one subtitle. The popup is shown even if neither
        // section was added.
        customView.updateSoundtrackSubtitleButton();
        if (customView.anchorView != null && customView.soundtrackSubtitleButton != null
                && customView.metaData != null) {
            Log.v(TAG, "mPopupRadioGroupSoundTrackSubtitle == null ? " + (customView.soundtrackSubtitlePopup == null));
            Log.v(TAG, "soundtrackList:  " + customView.soundtrackList);
            Log.v(TAG, "subtitleList: " + customView.subtitleList);
            // Created on first use when the constructor took the separate-popup branch.
            if (customView.soundtrackSubtitlePopup == null) {
                customView.soundtrackSubtitlePopup = new PopupRadioGroup(customView.appContext, customView.context,
                        customView.soundtrackSubtitleListTitle.isEmpty() ? "Audio & Subtitles"
                        : customView.soundtrackSubtitleListTitle, customView.soundtrackSubtitleArrow);
                customView.soundtrackSubtitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss()
                    {
                        customView.onPopupDismissed();
                    }
                });
            }
            customView.soundtrackSubtitlePopup.clearItems();
            if (customView.metaData.getMetaDataSoundTrack() != null
                    && customView.metaData.getMetaDataSoundTrack().size() > 1) {
                customView.soundtrackSubtitlePopup.setSoundtracks(customView.soundtrackList,
                        customView.metaData.getMetaDataSoundTrack(),
                        customView.mediaPlayer.getSoundTrack(), customView.soundtrackListTitle, selected -> {
                            try {
                                customView.mediaPlayer.setSoundTrack(selected);
                            } catch (Exception e) {
                                Log.exception(e);
                            }
                        });
            }
            if (customView.metaData.getMetaDataSubtitle() != null
                    && customView.metaData.getMetaDataSubtitle().size() > 0) {
                // Subtitle handling matches updateSubtitleMenu, including the "closedcaption"
                // marker, but the section gets subtitleListTitle as its heading.
                String ccLabel = customView.mediaPlayer.hasClosedCaption() ? customView.closedCaptionLabel : null;
                customView.soundtrackSubtitlePopup.setSubtitles(customView.subtitleList,
                        customView.metaData.getMetaDataSubtitle(),
                        customView.mediaPlayer.hasClosedCaption() && customView.mediaPlayer.isClosedCaptionEnabled()
                        ? "closedcaption" : customView.mediaPlayer.getSubtitle(), customView.subtitleOffLabel,
                        ccLabel, customView.subtitleListTitle, selected -> {
                            try {
                                if ("closedcaption".equals(selected)) {
                                    customView.mediaPlayer.enableClosedCaption(true);
                                } else {
                                    customView.mediaPlayer.setSubtitle(selected);
                                }
                            } catch (Exception e) {
                                Log.exception(e);
                            }
                        });
            }
            customView.soundtrackSubtitlePopup.show(customView.soundtrackSubtitleButton, customView.rootView,
                    customView.fullScreen);
        }
    }

    /**
     * Update the soundtrack/subtitle button
     */
    public final void updateSoundtrackSubtitleButton()
    {
        // Without metadata the button is left unchanged.
        SortedMediaMetaData data = metaData;
        if (data != null) {
            if (soundtrackSubtitleButton != null) {
                // In combined mode the button shows for more than one soundtrack, any subtitle, or
                // closed captions; && binds before ||. Example: one soundtrack, no subtitles and
                // no captions leaves it invisible and disabled. In separate mode it is always
                // hidden.
                if (combinedSoundtrackSubtitle) {
                    if (data.getMetaDataSoundTrack() != null && metaData.getMetaDataSoundTrack().size() > 1
                            || metaData.getMetaDataSubtitle() != null
                            && metaData.getMetaDataSubtitle().size() > 0
                            || mediaPlayer.hasClosedCaption()) {
                        soundtrackSubtitleButton.setVisibility(View.VISIBLE);
                        soundtrackSubtitleButton.setEnabled(true);
                    } else {
                        soundtrackSubtitleButton.setVisibility(View.INVISIBLE);
                        soundtrackSubtitleButton.setEnabled(false);
                    }
                } else {
                    soundtrackSubtitleButton.setVisibility(View.INVISIBLE);
                    soundtrackSubtitleButton.setEnabled(false);
                }
            }
        }
        if (soundtrackSubtitleButton != null) {
            Log.v(TAG, "Soundtrack Subtitle button state: " + soundtrackSubtitleButton.isEnabled());
            Log.v(TAG, "Soundtrack Subtitle button state: " + soundtrackSubtitleButton.isEnabled());
        }
    }

    /**
     * Enable the previous/next buttons depending on the playlist position
     */
    public final void updatePrevNextButtons()
    {
        // Enables next only before the last item and previous only after the first. Example: size
        // 3 at index 2 enables only previous; the initial -1/-1 and a single-item list disable
        // both.
        if (mediaPlayer != null && nextTrackButton != null && prevTrackButton != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    if (playlistIndex < playlistSize - 1) {
                        nextTrackButton.setEnabled(true);
                        nextTrackButton.setClickable(true);
                    } else {
                        nextTrackButton.setEnabled(false);
                        nextTrackButton.setClickable(false);
                    }
                    if (playlistIndex > 0) {
                        prevTrackButton.setEnabled(true);
                        prevTrackButton.setClickable(true);
                    } else {
                        prevTrackButton.setEnabled(false);
                        prevTrackButton.setClickable(false);
                    }
                }
            });
        }
    }

    /**
     * Update the subtitle button
     */
    public final void updateSubtitleButton()
    {
        // Without metadata the button keeps its state. In separate mode it is enabled for at least
        // one subtitle; in combined mode it is always hidden.
        SortedMediaMetaData data = metaData;
        if (data != null) {
            if (subtitleButton != null) {
                if (!combinedSoundtrackSubtitle) {
                    if (data.getMetaDataSubtitle() != null && metaData.getMetaDataSubtitle().size() > 0) {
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
                Log.v(TAG, "Subtitle button state: " + subtitleButton.isEnabled());
            }
        }
    }

    /**
     * Update the soundtrack button
     */
    public final void updateSoundtrackButton()
    {
        // Needs at least two soundtracks in separate mode, since one leaves nothing to choose; in
        // combined mode it is always hidden.
        SortedMediaMetaData data = metaData;
        if (data != null) {
            if (soundtrackButton != null) {
                if (!combinedSoundtrackSubtitle) {
                    if (data.getMetaDataSoundTrack() != null && metaData.getMetaDataSoundTrack().size() > 1) {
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
                Log.v(TAG, "Soundtrack button state: " + soundtrackButton.isEnabled());
            }
        }
    }

    /**
     * Stores the delay as passed, without the seconds-to-milliseconds scaling that
     * setAutohideDelay applies, and shows the controls with it at once.
     */
    public void setWidgetAutohideDelay(int delay)
    {
        autohideEnabled = false;
        autohideDelay = delay;
        show(delay);
    }

    public void setPlayOverlayView(View view)
    {
        playOverlayView = view;
    }

    /**
     * The PA overlay is toggled by PA events through updatePaOverlay; until it is set, PA state
     * changes only affect how the controls are shown.
     */
    public void setPAOverlayView(View view)
    {
        paOverlayView = view;
    }

    public void setBufferingOverlayView(View view)
    {
        bufferingOverlayView = view;
    }

    /**
     * Converts seconds to milliseconds. In this view a positive value only makes the first show
     * use autohide mode.
     */
    public void setOverlayTimeout(int delay)
    {
        autohideEnabled = true;
        overlayTimeout = delay * 1000;
    }

    public void setAutohideView(View view)
    {
        autohideView = view;
    }

    /**
     * Used as the popup heading on creation when not empty, and applied again after each subtitle
     * popup is shown.
     */
    public void setSubtitleListTitle(String title)
    {
        subtitleListTitle = title;
    }

    /**
     * Sets the title of the soundtrack list
     */
    public void setSoundtrackListTitle(String title)
    {
        soundtrackListTitle = title;
    }

    /**
     * Label passed to the subtitle popups for the entry that turns subtitles off.
     */
    public void setSubtitleOffLabel(String label)
    {
        subtitleOffLabel = label;
    }

    /**
     * Decides which selection buttons are shown and which popup is used; popups are built for the
     * mode active in the constructor, and others lazily.
     */
    public void setCombinedSoundtrackSubtitle(boolean combined)
    {
        combinedSoundtrackSubtitle = combined;
    }

    /**
     * Label for the closed-caption entry, used only when the media has captions.
     */
    public void setClosedCaptionLabel(String label)
    {
        closedCaptionLabel = label;
    }

    /**
     * Only after metadata loads: shown with the player's caption state when captions exist,
     * removed from layout otherwise.
     */
    private void updateClosedCaptionToggle()
    {
        if (metaData != null && closedCaptionToggle != null) {
            if (mediaPlayer.hasClosedCaption()) {
                closedCaptionToggle.setVisibility(View.VISIBLE);
                closedCaptionToggle.setChecked(mediaPlayer.isClosedCaptionEnabled());
            } else {
                closedCaptionToggle.setVisibility(View.GONE);
            }
            Log.v(TAG, "ClosedCaption button state: " + closedCaptionToggle.isChecked());
        }
    }

    /**
     * Regsiter local receivers
     */
    public final void registerReceivers()
    {
        // The receiver is created and registered once, for both media-player and system event
        // actions; later calls skip this while it exists.
        if (receiver == null) {
            receiver = new PlayerEventReceiver();
            if (!receiverRegistered) {
                Log.v(TAG, "Registering reciever. " + receiver);
                LocalBroadcastManager.getInstance(appContext).registerReceiver(
                        receiver,
                        new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
                LocalBroadcastManager.getInstance(appContext).registerReceiver(
                        receiver,
                        new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction()));
                receiverRegistered = true;
            }
        }
        // The volume observer is registered on every call, for the system settings URI and all its
        // descendants.
        contentResolver = appContext.getContentResolver();
        if (contentResolver != null) {
            contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        }
    }

    /**
     * Clean up what our receivers are doing
     */
    public final void release()
    {
        // Unregisters the event receiver, clears pending handler work, detaches the volume
        // observer, unsubscribes SystemV1 events and drops the root and player.
        Log.d(TAG, "Unregistering Listener in Custom widgets: " + this);
        if (receiver != null) {
            try {
                // A single unregister removes the receiver from both actions it was registered
                // for.
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
                receiverRegistered = false;
            } catch (Exception e) {
                Log.exception(e);
            }
        }
        receiver = null;

        if (hideHandler != null) {
            // Clears pending fades, progress ticks and every widget update still queued on the
            // main handler.
            hideHandler.removeCallbacksAndMessages(null);
            uiHandler.removeMessages(SHOW_PROGRESS);
            uiHandler.removeMessages(DISPLAY_CONTROLS);
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (volumeObserver != null) {
            // The observer is unregistered from the resolver saved in registerReceivers and then
            // dropped.
            contentResolver.unregisterContentObserver(volumeObserver);
            volumeObserver = null;
        }

        receiverRegistered = false;

        if (systemV1 != null) {
            ArrayList<SystemV1Events> systemV1Subscription = new ArrayList<SystemV1Events>();
            systemV1Subscription.add(SystemV1Events.DECOMPRESSION);
            systemV1Subscription.add(SystemV1Events.PA);
            Log.v(TAG, "Unsubscribing the events");
            systemV1.unSubscribe(systemV1Subscription);
        }
        systemV1 = null;
        // With the root cleared, show() and updateControls skip their widget work.
        rootView = null;
        Activity activity = null;
        // The player is cleared through its activity's UI thread; until that runs, handlers still
        // see it, and without an activity the reference is kept.
        if (mediaPlayer != null) {
            activity = mediaPlayer.mSelf;
            if (activity != null) {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mediaPlayer = null;
                    }
                });
            }
        }
    }

    /**
     * Set the media player
     *
     * @param player The player
     */
    public void setMediaPlayer(final MediaPlayerV1 player)
    {
        // A non-null player triggers a full control refresh; a null one just clears the field,
        // which stops most updates.
        Log.v(TAG, "setMediaPlayer for customView " + player);
        mediaPlayer = player;
        if (player != null) {
            updateControls();
        }
    }

    /**
     * Enables or disables the main controls without calling super, so this view's own enabled
     * state is unchanged; applyButtonStates then turns off again any button that is not allowed.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        if (formatButton != null) {
            formatButton.setEnabled(enabled);
        }
        if (tertiaryButton != null) {
            tertiaryButton.setEnabled(enabled);
        }
        if (secondaryButton != null) {
            secondaryButton.setEnabled(enabled);
        }
        if (nextTrackButton != null) {
            nextTrackButton.setEnabled(enabled);
        }
        if (prevTrackButton != null) {
            prevTrackButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        applyButtonStates();
    }

    /**
     * Return the seek bar
     *
     * @return The seek bar
     */
    public final ProgressBar getSeekBar()
    {
        return seekBar;
    }

    /**
     * Returns the buffering indicator
     *
     * @return Return the bufering image
     */
    public final ImageView getBufferingIndicator()
    {
        return bufferingIndicator;
    }

    /**
     * Return the duration view
     *
     * @return The duration view
     */
    public final TextView getDurationView()
    {
        return durationView;
    }

    /**
     * Return the controls container
     *
     * @return The controls container
     */
    public final ViewGroup getControlsContainer()
    {
        return controlsContainer;
    }

    /**
     * Returns the closed caption on/off toggle button
     *
     * @return Closed caption toggle button
     */
    public final ToggleButton getClosedCaptionToggle()
    {
        return closedCaptionToggle;
    }

    /**
     * Return the soundtrack button
     *
     * @return The soundtrackbutton
     */
    public final ImageButton getSoundtrackButton()
    {
        return soundtrackButton;
    }

    /**
     * Return the soundtrack subtitle button
     *
     * @return The soundtrack subtitle button
     */
    public final ImageButton getSoundtrackSubtitleButton()
    {
        return soundtrackSubtitleButton;
    }

    /**
     * Returns the volume bar
     *
     * @return Volume bar
     */
    public final ProgressBar getVolumeBar()
    {
        return volumeBar;
    }

    /**
     * Return the overlay button
     *
     * @return The overlay button
     */
    public final ImageView getOverlayButton()
    {
        return overlayButton;
    }

    /**
     * Get the stop button
     *
     * @return The stop button
     */
    public final ImageButton getPlayPauseButton()
    {
        return playPauseButton;
    }

    /**
     * Return the next track button
     *
     * @return The next track button
     */
    public final ImageButton getNextTrackButton()
    {
        return nextTrackButton;
    }

    /**
     * Return the previous track button
     *
     * @return The previous track button
     */
    public final ImageButton getPrevTrackButton()
    {
        return prevTrackButton;
    }

    /**
     * Return the full screen button
     *
     * @return The fullscreen button
     */
    public final ImageButton getFullScreenButton()
    {
        return fullScreenButton;
    }

    /**
     * exit Full Screen button
     *
     * @return The exit Full Screen button
     */
    public final ImageButton getExitFullScreenButton()
    {
        return exitFullScreenButton;
    }

    /**
     * Return the subtitle button
     *
     * @return The subtitle button
     */
    public final ImageButton getSubtitleButton()
    {
        return subtitleButton;
    }

    /**
     * Return the metadata button
     *
     * @return The metadata button
     */
    public final ImageButton getMetadataButton()
    {
        return metadataButton;
    }

    /**
     * Return the format button
     *
     * @return The format button
     */
    public final ImageButton getFormatButton()
    {
        return formatButton;
    }

    /**
     * Return the current time view
     *
     * @return Current time view
     */
    public final TextView getCurrentTimeView()
    {
        return currentTimeView;
    }

    /**
     * Return the remaining time view
     *
     * @return The remaining time
     */
    public final View getRemainingTimeView()
    {
        return remainingTimeView;
    }

    public final SoundIndicatorView getSoundIndicator()
    {
        return soundIndicator;
    }

    /**
     * This callback is invoked when the service has been initialized.
     *
     * @param service     - The service that was initialized
     * @param serviceName - the name of the service
     */
    @Override
    public void onInitServiceComplete(Object service, String serviceName)
    {
        // Only the SystemV1 service is kept; other service names are ignored.
        if (serviceName.equals(InFlightServices.SYSTEM_V1_SERVICE.getServiceName())) {
            systemV1 = (SystemV1)service;
            // When the constructor has already finished, its subscription was skipped, so it
            // is made here.
            if (rootView != null) {
                ArrayList<SystemV1Events> systemV1Subscription = new ArrayList<SystemV1Events>();
                systemV1Subscription.add(SystemV1Events.DECOMPRESSION);
                systemV1Subscription.add(SystemV1Events.PA);
                systemV1.subscribe(systemV1Subscription);
            }
        }
    }

    /**
     * This callback is invoked when the service has failed to initialize
     *
     * @param serviceName - the name of the service
     * @param err         - The InFlight.Error returned
     */
    @Override
    public void onInitServiceFailed(String serviceName, InFlight.Error err)
    {
        // Failure is only logged; systemV1 stays null, so PA overlays and event subscriptions stay
        // inactive.
        Log.e(TAG, "service " + serviceName + "failed to initialize. ");
    }

    /**
     * Shows the controls on trackball events
     *
     * @param ev The event
     *
     * @return false
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev)
    {
        // Any trackball movement shows the controls; returning false leaves the event unconsumed.
        show(autohideDelay);
        return false;
    }

    /**
     * @param volume The volume
     */
    public final void onVolumeChanged(final int volume)
    {
        // The bar is updated on the main thread; its listener ignores programmatic changes, so
        // nothing is written back.
        uiHandler.post(new Runnable() {
            @Override
            public void run()
            {
                Log.i(TAG, "Event recieved VOLUME_CHANGE, volume level: " + volume);
                volumeBar.setProgress(volume);
            }
        });
    }

    /**
     * Update the soundtrack list
     */
    public final void setSoundtrackList(HashMap<String, String> soundtrackList)
    {
        // The map is stored by reference and passed to the soundtrack sections on each popup open.
        Log.v(TAG, "setSoundtrackList: " + soundtrackList);
        this.soundtrackList = soundtrackList;
    }

    /**
     * Update the subtitle list
     */
    public final void setSubtitleList(HashMap<String, String> mSubtitleList)
    {
        // Stored by reference and passed to every subtitle section when a popup opens.
        Log.v(TAG, "Subtitle List: " + mSubtitleList);
        this.subtitleList = mSubtitleList;
    }

    /**
     * Sets the title of the soundtrack/subtitle list
     */
    public void setSoundtrackSubtitleListTitle(String title)
    {
        soundtrackSubtitleListTitle = title;
    }

    // Setters used for skinner
    public void setAutohideDelay(int delay)
    {
        // Converts seconds to milliseconds and turns autohide on, without showing anything.
        // Example: 5 becomes 5000, so controls fade 5 seconds after a show.
        autohideEnabled = true;
        autohideDelay = delay * 1000;
    }

    /**
     * An empty pattern means the "HH:MM:SS" default; letters may be in any case because
     * toDisplayPattern lowercases them and restores "HH".
     */
    public void setCurrentTimeFormat(String format)
    {
        currentTimeFormat = format;
    }

    public void setRemainingTimeFormat(String format)
    {
        remainingTimeFormat = format;
    }

    public void setDurationFormat(String format)
    {
        durationFormat = format;
    }

}
