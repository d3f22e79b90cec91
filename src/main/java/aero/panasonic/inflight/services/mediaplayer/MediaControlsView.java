/*
 * Builds an on-screen control surface for one MediaPlayerV1 and keeps it in step with the player
 * through local broadcasts. The receiver turns each event into a field update or a posted task.
 * The handler's own messages hide the view and run a self-rescheduling progress loop. Helper
 * classes share the fields dragging, duration, showStatusView and metaData through the static
 * accessors. The constructor registers the receiver, and onDetachedFromWindow undoes that and
 * clears pending handler messages, so the view must be attached before it gets events.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

/**
 * A media controls skin view of an older skin generation, bound to one MediaPlayerV1. Its
 * listeners and tasks lie in the tree as separate files (ProgressSeekListener, PlayStateTask, ...)
 * and reach it through the static accessors below. The controls are built in code: a bar with
 * play/pause, time labels, seek and volume bars, track buttons and full-screen buttons, a play
 * overlay, a status line and the PA overlay. Player and system events arrive as local broadcasts;
 * message 1 of the handler hides the controls, message 2 refreshes the progress every second
 * (paused while the seek bar is dragged, until the seek completes).
 */
class MediaControlsView extends FrameLayout {
    /**
     * Exposed through getLogTag so the helper classes log under the same tag.
     */
    private static final String TAG = "MediaControlsView";
    private static final int HIDE = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Static, so one flag is shared by every instance; it is written only through
     * setVolumeDragging.
     */
    private static boolean volumeDragging;
    private MediaPlayerV1 player;
    /**
     * Runs the posted task objects on the main thread. It is kept apart from handler, so clearing
     * handler on detach does not drop tasks already posted here.
     */
    private final Handler taskHandler = new Handler(Looper.getMainLooper());
    /**
     * Returning true marks every message as handled, including ones with an unknown what.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == HIDE) {
            setVisibility(View.GONE);
            taskHandler.post(new DismissShowingPopupsTask(this));
        } else if (message.what == SHOW_PROGRESS && player != null) {
            taskHandler.post(new ProgressUpdateTask(this, player.getCurrentTime()));
            // The loop stops while the seek bar is dragged or the view is not visible;
            // showControls or SEEK_COMPLETE restart it with a new SHOW_PROGRESS.
            if (!isDragging(this) && getVisibility() == View.VISIBLE) {
                getHandler(this).sendEmptyMessageDelayed(SHOW_PROGRESS, 1000L);
            }
        }
        return true;
    });
    /**
     * Milliseconds; togglePlayPause uses it to hide the controls three seconds after a click.
     */
    private final int showTimeout = 3000;
    private final LinearLayout controlsLayout;
    private final Button controlButton;
    private final Button playButton;
    private final Button fullScreenButton;
    private final Button exitFullScreenButton;
    private final Button extraButton;
    /**
     * False unless changed elsewhere; it is read only through isExtraButtonEnabled.
     */
    private boolean extraButtonEnabled;
    private final TextView infoView;
    private final TextView statusView;
    /**
     * True after ERROR and false after LOAD_START; ErrorVisibilityTask reads it through
     * shouldShowStatusView.
     */
    private boolean showStatusView;
    private final View paOverlay;
    private final SeekBar seekBar;
    private final TextView elapsedTimeView;
    private final TextView remainingTimeView;
    /**
     * Empty, so formatTime falls back to its default hours:minutes:seconds pattern for both
     * labels.
     */
    private final String elapsedTimeFormat = "";
    private final String remainingTimeFormat = "";
    /**
     * Set from the player on DURATION_CHANGE and also used as the seek bar's maximum, so seek bar
     * progress and setTimeProgress use the same units as this value.
     */
    private long duration;
    private boolean dragging;
    private final VolumeObserver volumeController;
    private final SoundIndicatorView volumeIndicator;
    private final PopupRadioGroup subtitlePopup;
    private final PopupRadioGroup soundtrackPopup;
    private final PopupRadioGroup tracksPopup;
    /**
     * Null until LOADED_META_DATA arrives with a data bundle; until then showTracks does nothing.
     */
    private SortedMediaMetaData metaData;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch calls equals on a constant, so a null event name matches no branch and
            // the intent is ignored.
            String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
            Bundle data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
            if (MediaPlayerV1Events.CAN_PLAY.toString().equals(eventName)) {
                taskHandler.post(new EnableTask(MediaControlsView.this));
            } else if (MediaPlayerV1Events.DURATION_CHANGE.toString().equals(eventName)) {
                duration = player.getDuration();
                // The long duration is cast to int, so a value above Integer.MAX_VALUE would wrap.
                seekBar.setMax((int) duration);
            } else if (MediaPlayerV1Events.SEEK_COMPLETE.toString().equals(eventName)) {
                // Dragging must be cleared before SHOW_PROGRESS is sent; otherwise the handler's
                // isDragging check would stop the refresh loop after one update.
                setDragging(MediaControlsView.this, false);
                handler.sendEmptyMessage(SHOW_PROGRESS);
            } else if (MediaPlayerV1Events.CAN_SEEK.toString().equals(eventName)) {
                taskHandler.post(new SeekRestoreTask(MediaControlsView.this));
            } else if (MediaPlayerV1Events.FULL_SCREEN_CHANGE.toString().equals(eventName)) {
                taskHandler.post(new FullScreenToggleTask(MediaControlsView.this));
            } else if (MediaPlayerV1Events.LOADED_META_DATA.toString().equals(eventName) && data != null) {
                metaData = data.getParcelable("internal1");
            } else if (MediaPlayerV1Events.ERROR.toString().equals(eventName)
                    || MediaPlayerV1Events.LOAD_START.toString().equals(eventName)) {
                // One branch serves both events: ERROR sets the flag to true and LOAD_START clears
                // it, and then the same task applies the flag.
                showStatusView = MediaPlayerV1Events.ERROR.toString().equals(eventName);
                taskHandler.post(new ErrorVisibilityTask(MediaControlsView.this));
            } else if (MediaPlayerV1Events.STOP.toString().equals(eventName)) {
                taskHandler.post(new StopPopupsTask(MediaControlsView.this));
            } else if (SystemV1Events.getSystemV1EventName(SystemV1Events.PA).equals(eventName) && data != null) {
                taskHandler.post(new PlayStateTask(MediaControlsView.this,
                        data.getInt(InFlightIntentExtras.STATE.getKeyName())));
            }
        }
    };

    /**
     * context must be an Activity: the track popups open in its window.
     */
    MediaControlsView(Context context, MediaPlayerV1 player) {
        super(context);
        this.player = player;
        controlsLayout = new LinearLayout(context);
        controlButton = button(context, "Play/Pause", v -> togglePlayPause());
        // Disabled at start; the CAN_PLAY branch of the receiver posts EnableTask.
        controlButton.setEnabled(false);
        playButton = button(context, "Play", v -> togglePlayPause());
        fullScreenButton = button(context, "Full screen", v -> player.requestFullScreen());
        exitFullScreenButton = button(context, "Exit full screen", v -> player.cancelFullScreen());
        // Hidden at start; FULL_SCREEN_CHANGE posts FullScreenToggleTask to switch the two
        // full-screen buttons.
        exitFullScreenButton.setVisibility(View.GONE);
        extraButton = button(context, "More", null);
        extraButton.setVisibility(View.GONE);
        infoView = new TextView(context);
        statusView = new TextView(context);
        statusView.setText("Error");
        statusView.setVisibility(View.GONE);
        TextView paText = new TextView(context);
        paText.setText("Announcement");
        paOverlay = paText;
        paOverlay.setVisibility(View.GONE);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        elapsedTimeView = new TextView(context);
        remainingTimeView = new TextView(context);
        SeekBar volumeBar = new SeekBar(context);
        // volumeBar::setProgress is passed as a callback, together with taskHandler, so the
        // observer can move the bar from outside the view.
        volumeController = new VolumeObserver(context, taskHandler, volumeBar::setProgress);
        // The maximum volume is cast to int, because SeekBar ranges are integers.
        volumeBar.setMax((int) volumeController.getMaxVolume());
        volumeBar.setProgress(volumeController.getCurrentVolume());
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        volumeIndicator = new SoundIndicatorView(context, volumeController);
        subtitlePopup = new PopupRadioGroup(context, context, "Subtitles", new ImageView(context));
        subtitlePopup.setOnDismissListener(new SubtitlePopupDismissListener(this));
        soundtrackPopup = new PopupRadioGroup(context, context, "Soundtracks", new ImageView(context));
        soundtrackPopup.setOnDismissListener(new SoundtrackPopupDismissListener(this));
        tracksPopup = new PopupRadioGroup(context, context, "Audio & Subtitles", new ImageView(context));
        tracksPopup.setOnDismissListener(new TracksPopupDismissListener(this));
        // The two flags choose the content: this button shows only subtitles, the next only
        // soundtracks, and the third both.
        Button subtitleButton = button(context, "Subtitles", v -> showTracks(subtitlePopup, v, false, true));
        Button soundtrackButton = button(context, "Audio", v -> showTracks(soundtrackPopup, v, true, false));
        Button tracksButton = button(context, "Audio & Subtitles", v -> showTracks(tracksPopup, v, true, true));
        // The array order is the left-to-right order in the bar, since a new LinearLayout is
        // horizontal.
        for (View view : new View[] {controlButton, elapsedTimeView, seekBar, remainingTimeView, volumeIndicator,
                volumeBar, subtitleButton, soundtrackButton, tracksButton, fullScreenButton, exitFullScreenButton,
                extraButton, infoView}) {
            controlsLayout.addView(view);
        }
        addView(controlsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM));
        // These are added after the bar, and FrameLayout draws later children on top, so they sit
        // over the bar at the center.
        for (View view : new View[] {playButton, statusView, paOverlay}) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
        }
        // The same receiver is registered with two filters; a single unregisterReceiver call on
        // detach removes both.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(receiver, new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
        manager.registerReceiver(receiver, new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction()));
    }

    /**
     * The listener may be null, as for the extra button, which then does nothing when clicked.
     */
    private static Button button(Context context, String word, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(word);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * If play or pause throws, the error is logged and the controls are still shown with the usual
     * timeout.
     */
    private void togglePlayPause() {
        try {
            if (player.paused()) {
                player.play();
            } else {
                player.pause();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        showControls(showTimeout);
    }

    /**
     * Fills the popup with the loaded media's soundtracks and/or subtitles; the popup's listeners
     * apply a choice to the player.
     */
    private void showTracks(PopupRadioGroup popup, View anchor, boolean soundtracks, boolean subtitles) {
        if (metaData == null) {
            return;
        }
        // When both kinds are shown, different listener classes are used than for a popup with one
        // kind.
        boolean both = soundtracks && subtitles;
        popup.clearItems();
        if (soundtracks && metaData.getMetaDataSoundTrack() != null) {
            popup.setSoundtracks(null, metaData.getMetaDataSoundTrack(), player.getSoundTrack(), "",
                    both ? new SoundtrackListener(this) : new SoundtrackSelectListener(this));
        }
        if (subtitles && metaData.getMetaDataSubtitle() != null) {
            popup.setSubtitles(null, metaData.getMetaDataSubtitle(), player.getSubtitle(), "off", null, "",
                    both ? new SubtitleCallListener(this) : new SubtitleTrackListener(this));
        }
        // Passing -1 cancels any pending hide, so the controls stay up while the popup is open.
        showControls(-1);
        popup.show(anchor, this, player.isFullScreen());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops events from reaching a detached view. Clearing handler ends the
        // progress loop and any pending hide.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the controls; a timeout above 0 hides them that many milliseconds later, 0 or -1
     * keeps them up. While a PA is on, its overlay stands in for the control bar.
     */
    void showControls(int timeout) {
        // Set before SHOW_PROGRESS is sent, because the handler keeps the loop going only while
        // the view is visible.
        setVisibility(View.VISIBLE);
        taskHandler.post(new PositionRestoreTask(this));
        // A hide scheduled earlier is removed first, so a timeout of 0 or -1 really leaves the
        // controls up.
        handler.removeMessages(HIDE);
        handler.sendEmptyMessage(SHOW_PROGRESS);
        if (timeout > 0) {
            scheduleHide(this, timeout);
        }
    }

    static void scheduleHide(MediaControlsView view, int timeout) {
        // Only the latest delay counts. Example: a call with 3000 and another one second later
        // with 1000 hide the view about 2000 ms after the first call.
        view.handler.removeMessages(HIDE);
        view.handler.sendEmptyMessageDelayed(HIDE, timeout);
    }

    /**
     * The elapsed and remaining labels for a position in seconds.
     */
    static void setTimeProgress(MediaControlsView view, int progress) {
        view.elapsedTimeView.setText(formatTime(view, progress, view.elapsedTimeFormat));
        // Example: duration 125 and progress 30 give elapsed "00:00:30" and remaining 95, shown as
        // "00:01:35".
        view.remainingTimeView.setText(formatTime(view, (int) (view.duration - progress), view.remainingTimeFormat));
    }

    /**
     * Seconds as hours, minutes and seconds with the given pattern ("%02d:%02d:%02d" when empty);
     * a negative time shows as zero.
     */
    static String formatTime(MediaControlsView view, int seconds, String format) {
        // Example: 3725 gives 3725/3600 = 1 hour, 3725/60 % 60 = 2 minutes and 3725 % 60 = 5
        // seconds, which is "01:02:05"; -4 becomes 0, shown as "00:00:00".
        int time = Math.max(seconds, 0);
        return String.format(Locale.getDefault(), format.isEmpty() ? "%02d:%02d:%02d" : format,
                time / 3600, time / 60 % 60, time % 60);
    }

    static String getLogTag() {
        return TAG;
    }

    static MediaPlayerV1 getPlayer(MediaControlsView view) {
        return view.player;
    }

    static View getControlButton(MediaControlsView view) {
        return view.controlButton;
    }

    static View getControlsLayout(MediaControlsView view) {
        return view.controlsLayout;
    }

    static View getPlayButton(MediaControlsView view) {
        return view.playButton;
    }

    static View getFullScreenButton(MediaControlsView view) {
        return view.fullScreenButton;
    }

    static View getExitFullScreenButton(MediaControlsView view) {
        return view.exitFullScreenButton;
    }

    static View getExtraButton(MediaControlsView view) {
        return view.extraButton;
    }

    static boolean isExtraButtonEnabled(MediaControlsView view) {
        return view.extraButtonEnabled;
    }

    static View getInfoView(MediaControlsView view) {
        return view.infoView;
    }

    static View getStatusView(MediaControlsView view) {
        return view.statusView;
    }

    static boolean shouldShowStatusView(MediaControlsView view) {
        return view.showStatusView;
    }

    static View getPaOverlay(MediaControlsView view) {
        return view.paOverlay;
    }

    /**
     * The overlay counts as shown only when its visibility is VISIBLE; GONE and INVISIBLE both
     * return false.
     */
    static boolean isPaOverlayShown(MediaControlsView view) {
        return view.paOverlay.getVisibility() == View.VISIBLE;
    }

    static SeekBar getSeekBar(MediaControlsView view) {
        return view.seekBar;
    }

    static TextView getElapsedTimeView(MediaControlsView view) {
        return view.elapsedTimeView;
    }

    static TextView getRemainingTimeView(MediaControlsView view) {
        return view.remainingTimeView;
    }

    static String getElapsedTimeFormat(MediaControlsView view) {
        return view.elapsedTimeFormat;
    }

    static String getRemainingTimeFormat(MediaControlsView view) {
        return view.remainingTimeFormat;
    }

    static long getDuration(MediaControlsView view) {
        return view.duration;
    }

    static int getShowTimeout(MediaControlsView view) {
        return view.showTimeout;
    }

    /**
     * The handler callback itself uses this accessor to reschedule SHOW_PROGRESS.
     */
    static Handler getHandler(MediaControlsView view) {
        return view.handler;
    }

    static Handler getTaskHandler(MediaControlsView view) {
        return view.taskHandler;
    }

    static boolean isDragging(MediaControlsView view) {
        return view.dragging;
    }

    /**
     * Written here and in the SEEK_COMPLETE branch of the receiver; the progress loop reads it to
     * decide whether to reschedule.
     */
    static void setDragging(MediaControlsView view, boolean dragging) {
        view.dragging = dragging;
    }

    /**
     * Static, so this changes the flag for every instance at once.
     */
    static void setVolumeDragging(boolean dragging) {
        volumeDragging = dragging;
    }

    static VolumeObserver getVolumeController(MediaControlsView view) {
        return view.volumeController;
    }

    static SoundIndicatorView getVolumeIndicator(MediaControlsView view) {
        return view.volumeIndicator;
    }

    static PopupRadioGroup getSubtitlePopup(MediaControlsView view) {
        return view.subtitlePopup;
    }

    static PopupRadioGroup getSoundtrackPopup(MediaControlsView view) {
        return view.soundtrackPopup;
    }

    static PopupRadioGroup getTracksPopup(MediaControlsView view) {
        return view.tracksPopup;
    }
}
