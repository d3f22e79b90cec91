/*
 * Builds its whole view tree in the constructor, posts the attachment to the anchor through the
 * worker handler, and listens to local media-player and system broadcasts to learn the duration,
 * the loaded metadata, a stop and the PA state. Showing the controls starts a one-second loop that
 * reads the player's time, posts seek and sync runnables and redraws the time labels. That loop
 * ends once the controls stop showing or the seek bar is dragged. Each show or update pushes the
 * hide three seconds further out. Both handlers run on the main looper, and local broadcasts are
 * delivered there too.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

/**
 * The portal's media controls of an older skin generation, bound to one MediaPlayerV1 and shown
 * in the portal's anchor view: a title row, a control row (time labels, seek bar, track and volume
 * buttons) and the PA overlay. Its runnables and listeners (AddAnchorViewRunnable,
 * PositionSeekListener, DismissRunnable, ...) lie in the tree as separate files and reach it
 * through the static accessors below. Message 1 of the message handler hides the controls, message
 * 2 refreshes the progress every second; the volume goes through the portal's AVOD controller.
 */
class MediaControlsView {
    private static final String TAG = "MediaControlsView";
    private static final int HIDE = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Milliseconds, as passed to sendEmptyMessageDelayed, so the controls hide 3 s after the last
     * show or update.
     */
    private static final int HIDE_TIMEOUT = 3000;
    /**
     * Static, so one value is shared by every instance and is set only through setVolumeDragging.
     */
    private static boolean volumeDragging;
    private final MediaPlayerV1 player;
    private final IAvod volumeController;
    private final SoundIndicatorView volumeListener;
    private final ViewGroup anchorView;
    private final LinearLayout root;
    private final LinearLayout titleLayout;
    private final LinearLayout controlsLayout;
    private final LinearLayout optionsLayout;
    private final View paOverlay;
    private final TextView currentTimeView;
    private final TextView remainingTimeView;
    private final SeekBar progressBar;
    private final PopupRadioGroup subtitlePopup;
    private final PopupRadioGroup soundTrackPopup;
    private final PopupRadioGroup tracksPopup;
    private final PopupWindow volumePopup;
    /**
     * Despite its name this handler runs on the main looper, so its posts only defer work until
     * after the current message rather than moving it off the UI thread.
     */
    private final Handler workerHandler = new Handler(Looper.getMainLooper());
    /**
     * Returning true marks each message handled, so no further handling follows.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == HIDE) {
            getWorkerHandler(this).post(new DismissRunnable(this));
        } else if (message.what == SHOW_PROGRESS) {
            long time = getPlayer(this).getCurrentTime();
            getWorkerHandler(this).post(new SeekProgressRunnable(this, time));
            getWorkerHandler(this).post(new PositionSyncRunnable(this));
            // The position is truncated to int; showControls documents positions in seconds.
            showTimes((int) time);
            // The loop reschedules itself only while the controls are showing and no drag is in
            // progress; once it stops, only another showControls restarts it.
            if (isShowing(this) && !isDragging(this)) {
                getMessageHandler(this).sendEmptyMessageDelayed(SHOW_PROGRESS, 1000L);
            }
        }
        return true;
    });
    /**
     * Stays 0 until a DURATION_CHANGE arrives, so until then the remaining time is negative and
     * formatTime clamps it to 00:00.
     */
    private long duration;
    private int savedProgress;
    /**
     * The player's position when these controls were built; it is final and only readable through
     * getPendingProgress.
     */
    private final int pendingProgress;
    private boolean showing;
    private boolean dragging;
    /**
     * Null until LOADED_META_DATA arrives, and while null showTracks does nothing.
     */
    private SortedMediaMetaData metaData;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
            Bundle data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
            if (MediaPlayerV1Events.DURATION_CHANGE.toString().equals(eventName)) {
                duration = player.getDuration();
                // The seek bar's range follows the duration, truncated to int, so its progress
                // uses the same unit as the player's time.
                progressBar.setMax((int) duration);
            } else if (MediaPlayerV1Events.LOADED_META_DATA.toString().equals(eventName) && data != null) {
                // Replaced on every metadata event; it becomes null if the bundle lacks that
                // entry.
                metaData = data.getParcelable("internal1");
            } else if (MediaPlayerV1Events.STOP.toString().equals(eventName)) {
                workerHandler.post(new PopupDismissRunnable(MediaControlsView.this));
            } else if (SystemV1Events.getSystemV1EventName(SystemV1Events.PA).equals(eventName) && data != null) {
                int state = data.getInt(InFlightIntentExtras.STATE.getKeyName());
                // State 1 closes any open popups before the overlay is updated.
                if (state == 1) {
                    workerHandler.post(new DismissPopupsRunnable(MediaControlsView.this));
                }
                // Posted for every PA state, and after the popup dismissal on the same handler, so
                // the dismissal always runs first.
                workerHandler.post(new PaOverlayRunnable(MediaControlsView.this, state));
            }
        }
    };

    /**
     * context must be an Activity: the track popups open in its window.
     */
    MediaControlsView(Context context, MediaPlayerV1 player, IAvod volumeController, ViewGroup anchorView) {
        this.player = player;
        this.volumeController = volumeController;
        this.anchorView = anchorView;
        // Captured once at construction; later position changes do not alter it.
        pendingProgress = (int) player.getCurrentTime();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleLayout = new LinearLayout(context);
        controlsLayout = new LinearLayout(context);
        optionsLayout = new LinearLayout(context);
        TextView paText = new TextView(context);
        paText.setText("Announcement");
        paOverlay = paText;
        // The overlay starts hidden and only a PA event changes it.
        paOverlay.setVisibility(View.GONE);
        currentTimeView = new TextView(context);
        remainingTimeView = new TextView(context);
        progressBar = new SeekBar(context);
        progressBar.setOnSeekBarChangeListener(new PositionSeekListener(this));
        volumeListener = new SoundIndicatorView(context);
        volumeListener.setAvod(volumeController);
        SeekBar volumeBar = new SeekBar(context);
        volumeBar.setMax((int) volumeController.getMaxVolume());
        // The starting progress is volume times maximum, truncated; for example 0.4 × 15 gives 6.
        volumeBar.setProgress((int) (volumeController.getVolume("") * volumeController.getMaxVolume()));
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        // The popup is 400 px wide and as tall as the volume bar.
        volumePopup = new PopupWindow(volumeBar, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitlePopup = new PopupRadioGroup(context, context, "Subtitles", new ImageView(context));
        soundTrackPopup = new PopupRadioGroup(context, context, "Audio", new ImageView(context));
        tracksPopup = new PopupRadioGroup(context, context, "Audio & Subtitles", new ImageView(context));
        // The two flags passed to showTracks choose the lists: (sound tracks, subtitles); only the
        // combined button passes both.
        Button subtitleButton = button(context, "Subtitles", v -> showTracks(subtitlePopup, v, false, true));
        Button soundTrackButton = button(context, "Audio", v -> showTracks(soundTrackPopup, v, true, false));
        Button tracksButton = button(context, "Audio & Subtitles", v -> showTracks(tracksPopup, v, true, true));
        Button volumeButton = button(context, "Volume", v -> volumePopup.showAsDropDown(v));
        for (View view : new View[] {currentTimeView, progressBar, remainingTimeView}) {
            controlsLayout.addView(view);
        }
        for (View view : new View[] {subtitleButton, soundTrackButton, tracksButton, volumeListener, volumeButton}) {
            optionsLayout.addView(view);
        }
        // The root is vertical, so these stack top to bottom: title, PA overlay, time row, option
        // buttons.
        for (View view : new View[] {titleLayout, paOverlay, controlsLayout, optionsLayout}) {
            root.addView(view);
        }
        // Posted rather than run inline, so the attachment happens after the constructor has
        // finished building every view.
        workerHandler.post(new AddAnchorViewRunnable(this));
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // One receiver is registered under two filters; a single unregisterReceiver removes both
        // registrations.
        manager.registerReceiver(receiver, new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
        manager.registerReceiver(receiver, new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction()));
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Unregistering before re-registering keeps a re-attach from adding duplicate
                // registrations that would deliver each event twice.
                manager.unregisterReceiver(receiver);
                manager.registerReceiver(receiver, new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
                manager.registerReceiver(receiver, new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction()));
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // While detached, no broadcasts reach these controls; the next attach registers
                // them again.
                manager.unregisterReceiver(receiver);
            }
        });
    }

    private static Button button(Context context, String word, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(word);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Fills the popup with the loaded media's tracks. The single lists close on a pick; the
     * combined one stays open so that both can be chosen, and its OK button closes it.
     */
    private void showTracks(PopupRadioGroup popup, View anchor, boolean soundTracks, boolean subtitles) {
        // Before metadata has loaded, a tap on a track button silently does nothing.
        if (metaData == null) {
            return;
        }
        boolean both = soundTracks && subtitles;
        // Clears the previous items so that opening the popup again does not add the tracks a
        // second time.
        popup.clearContent();
        Map<String, String> tracks = metaData.getMetaDataSoundTrack();
        if (soundTracks && tracks != null) {
            // The player's current sound track is preselected; this list has no "Off" entry,
            // unlike the subtitle list.
            popup.addRadioItems(null, tracks, player.getSoundTrack(), null, "Audio",
                    both ? new SoundTrackLogListener(this) : new SoundTrackChoiceListener(this));
        }
        tracks = metaData.getMetaDataSubtitle();
        if (subtitles && tracks != null) {
            popup.addRadioItems(null, tracks, player.getSubtitle(), "Off", "Subtitles",
                    both ? new SubtitleLogListener(this) : new SubtitleChoiceListener(this));
        }
        // The player's full-screen state is passed so the popup can place itself for that mode.
        popup.showAtAnchor(anchor, root, player.isFullScreen());
    }

    /**
     * Shows the controls at a position in seconds, with the progress refreshed every second.
     */
    void showControls(int progress) {
        root.setVisibility(View.VISIBLE);
        showing = true;
        updateControls(this, progress);
        // Removing any pending progress message first keeps a single one-second loop running;
        // without it, each show would add another loop.
        messageHandler.removeMessages(SHOW_PROGRESS);
        messageHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * The time labels at a position in seconds; the controls hide after the timeout.
     */
    static void updateControls(MediaControlsView host, int progress) {
        host.showTimes(progress);
        // Removing the pending hide before scheduling a new one pushes the hide back instead of
        // leaving an earlier one to fire.
        host.messageHandler.removeMessages(HIDE);
        host.messageHandler.sendEmptyMessageDelayed(HIDE, HIDE_TIMEOUT);
    }

    private void showTimes(int progress) {
        currentTimeView.setText(formatTime(this, progress));
        // With a duration of 120 and progress 30, this shows 90 formatted as 01:30.
        remainingTimeView.setText(formatTime(this, (int) (duration - progress)));
    }

    static String formatTime(MediaControlsView host, int seconds) {
        // Negative values are clamped to zero, so a progress beyond the duration shows 00:00
        // rather than a negative time.
        return DateUtils.formatElapsedTime(Math.max(seconds, 0));
    }

    /**
     * The static accessors below give the separately defined runnables and listeners access to
     * this instance's private state.
     */
    static String getLogTag() {
        return TAG;
    }

    static MediaPlayerV1 getPlayer(MediaControlsView host) {
        return host.player;
    }

    static IAvod getVolumeController(MediaControlsView host) {
        return host.volumeController;
    }

    static SoundIndicatorView getVolumeListener(MediaControlsView host) {
        return host.volumeListener;
    }

    static ViewGroup getAnchorView(MediaControlsView host) {
        return host.anchorView;
    }

    static View getRoot(MediaControlsView host) {
        return host.root;
    }

    static View getTitleLayout(MediaControlsView host) {
        return host.titleLayout;
    }

    static View getControlsLayout(MediaControlsView host) {
        return host.controlsLayout;
    }

    static View getOptionsLayout(MediaControlsView host) {
        return host.optionsLayout;
    }

    static View getPaOverlay(MediaControlsView host) {
        return host.paOverlay;
    }

    /**
     * True only while a PA event has left the overlay visible.
     */
    static boolean isPaOverlayShown(MediaControlsView host) {
        return host.paOverlay.getVisibility() == View.VISIBLE;
    }

    static TextView getCurrentTimeView(MediaControlsView host) {
        return host.currentTimeView;
    }

    static TextView getRemainingTimeView(MediaControlsView host) {
        return host.remainingTimeView;
    }

    static SeekBar getProgressBar(MediaControlsView host) {
        return host.progressBar;
    }

    static long getDuration(MediaControlsView host) {
        return host.duration;
    }

    static int getSavedProgress(MediaControlsView host) {
        return host.savedProgress;
    }

    /**
     * savedProgress is written and read only through these accessors; this class itself never uses
     * it.
     */
    static void setSavedProgress(MediaControlsView host, int progress) {
        host.savedProgress = progress;
    }

    static int getPendingProgress(MediaControlsView host) {
        return host.pendingProgress;
    }

    static boolean isShowing(MediaControlsView host) {
        return host.showing;
    }

    static void setShowing(MediaControlsView host, boolean showing) {
        host.showing = showing;
    }

    static boolean isDragging(MediaControlsView host) {
        return host.dragging;
    }

    /**
     * While true, the progress loop stops rescheduling itself at its next tick.
     */
    static void setDragging(MediaControlsView host, boolean dragging) {
        host.dragging = dragging;
    }

    static void setVolumeDragging(boolean dragging) {
        volumeDragging = dragging;
    }

    static Handler getMessageHandler(MediaControlsView host) {
        return host.messageHandler;
    }

    /**
     * Runnables posted here run on the main thread in the order they were posted.
     */
    static Handler getWorkerHandler(MediaControlsView host) {
        return host.workerHandler;
    }

    static PopupRadioGroup getSubtitlePopup(MediaControlsView host) {
        return host.subtitlePopup;
    }

    static PopupRadioGroup getSoundTrackPopup(MediaControlsView host) {
        return host.soundTrackPopup;
    }

    static PopupWindow getVolumePopup(MediaControlsView host) {
        return host.volumePopup;
    }
}
