/*
 * Builds one row of playback widgets in a LinearLayout, adds it to the given container, and keeps
 * the playlist and timing values that decide which buttons are enabled and what the labels show.
 * Callers push values in through the static setters, such as duration, current time, playlist
 * size, item index and repeat mode, then call show() or onTrackChanged() to refresh the widgets.
 * The receiver registered in the constructor is unregistered only in onPlayerHidden(), which also
 * posts the removal of the row to the main thread.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

/**
 * Playlist controls of an older skin generation, bound weakly to one MediaPlayerV1 and laid into
 * the app's container: previous/next, position and duration labels, a seek bar, an ad indicator
 * and the subtitle and sound track buttons. Its listeners (PlayNextClickListener,
 * PlayPreviousClickListener, PlayerEventReceiver, RemoveViewRunnable) lie in the tree as separate
 * files and reach it through the static accessors below; PlayerEventReceiver hears the player's
 * events as local broadcasts.
 */
class MediaPlayerControls {
    private static final String TAG = "MediaPlayerControls";
    /**
     * Shared by every instance: setRepeatMode writes it together with ownRepeatMode, so
     * getRepeatMode returns the mode last set on any instance, while show() reads only the
     * per-instance copy.
     */
    private static int repeatMode;
    /**
     * Any nonzero value counts as repeat in show(), enabling both navigation buttons whenever the
     * playlist has more than one item.
     */
    private int ownRepeatMode;
    /**
     * A weak reference, so these controls do not keep the player reachable; get() may return null
     * once the player is collected.
     */
    WeakReference<MediaPlayerV1> playerRef;
    private final ViewGroup container;
    private final LinearLayout controlsLayout;
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread posts
     * it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Created at field initialisation, before the constructor body runs; it is registered only at
     * the end of the constructor.
     */
    private final PlayerEventReceiver receiver = new PlayerEventReceiver(this);
    private final SeekBar seekBar;
    private final TextView positionView;
    private final TextView durationView;
    private final TextView adIndicator;
    private final Button previousButton;
    private final Button nextButton;
    private final Button subtitleButton;
    private final Button soundTrackButton;
    private final boolean hideOnStop;
    private final boolean showAdIndicator = true;
    /**
     * Set only by onPlayerHidden and never cleared; getDisplayState maps true to GONE.
     */
    private boolean hidden;
    private long duration;
    private long currentTime;
    private long seekRange = -1;
    /**
     * While true, setProgress leaves the seek bar where it is but still updates the position
     * label.
     */
    private boolean seeking;
    /**
     * Stays -1 until setPlaylistSize is called, and show() then disables both navigation buttons
     * because -1 is not greater than 1.
     */
    private int playlistSize = -1;
    private int currentItemIndex = -1;
    private SortedMediaMetaData metaData;
    private boolean subtitlesAvailable;
    private boolean soundTracksAvailable;

    /**
     * hideOnStop: a STOP event hides the player and removes the controls, else they are reset.
     */
    MediaPlayerControls(Context context, MediaPlayerV1 player, ViewGroup container, boolean hideOnStop) {
        playerRef = new WeakReference<>(player);
        this.container = container;
        this.hideOnStop = hideOnStop;
        controlsLayout = new LinearLayout(context);
        previousButton = button(context, "Previous");
        previousButton.setOnClickListener(new PlayPreviousClickListener(this));
        nextButton = button(context, "Next");
        nextButton.setOnClickListener(new PlayNextClickListener(this));
        positionView = new TextView(context);
        seekBar = new SeekBar(context);
        durationView = new TextView(context);
        adIndicator = new TextView(context);
        adIndicator.setText("Ad");
        adIndicator.setVisibility(View.GONE);
        subtitleButton = button(context, "Subtitles");
        subtitleButton.setVisibility(View.GONE);
        soundTrackButton = button(context, "Audio");
        soundTrackButton.setVisibility(View.GONE);
        // Array order is the on-screen order in the row.
        for (View view : new View[] {previousButton, nextButton, positionView, seekBar, durationView, adIndicator,
                subtitleButton, soundTrackButton}) {
            controlsLayout.addView(view);
        }
        container.addView(controlsLayout);
        // Here hidden is false and playlistSize is -1, so the row is VISIBLE with previous and
        // next disabled.
        show(getDisplayState(this));
        // getInstance returns one manager per application, so the layout's context used in
        // onPlayerHidden finds this registration.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
    }

    private static Button button(Context context, String word) {
        Button button = new Button(context);
        button.setText(word);
        return button;
    }

    /**
     * Shows the controls with the given visibility; previous and next are enabled where the
     * playlist (or its repeat mode) has an item before or after the current one.
     */
    void show(int visibility) {
        controlsLayout.setVisibility(visibility);
        // Example: size 3, repeat off. Index 0 enables only next (0 < 2); index 2 enables only
        // previous; index 1 enables both. With size 1, both stay disabled whatever the repeat
        // mode.
        boolean repeat = ownRepeatMode != 0;
        previousButton.setEnabled(playlistSize > 1 && (repeat || currentItemIndex > 0));
        nextButton.setEnabled(playlistSize > 1 && (repeat || currentItemIndex < playlistSize - 1));
    }

    /**
     * Touches no widgets; onTrackChanged follows it with setProgress(0) to reset the bar and
     * label.
     */
    void resetControls() {
        currentTime = 0;
        seeking = false;
    }

    static void onTrackChanged(MediaPlayerControls owner) {
        // Resetting first clears seeking, so the following setProgress(0) also moves the bar;
        // otherwise a drag in progress would keep the old position.
        owner.resetControls();
        setProgress(owner, 0);
        owner.show(getDisplayState(owner));
    }

    static void onPlayerHidden(MediaPlayerControls owner) {
        // Set before the removal is posted, so any show(getDisplayState(...)) that runs meanwhile
        // gives GONE.
        owner.hidden = true;
        LocalBroadcastManager.getInstance(owner.controlsLayout.getContext()).unregisterReceiver(owner.receiver);
        // Posted to the main-thread handler so this can be called from any thread while the view
        // change still happens on the UI thread.
        owner.uiHandler.post(new RemoveViewRunnable(owner));
    }

    static int getDisplayState(MediaPlayerControls owner) {
        return owner.hidden ? View.GONE : View.VISIBLE;
    }

    static void setProgress(MediaPlayerControls owner, int progress) {
        if (!owner.seeking) {
            owner.seekBar.setProgress(progress);
        }
        // The label treats progress as seconds: 75 shows as "01:15".
        owner.positionView.setText(DateUtils.formatElapsedTime(progress));
    }

    static String getLogTag() {
        return TAG;
    }

    static ViewGroup getContainer(MediaPlayerControls owner) {
        return owner.container;
    }

    static View getControlsLayout(MediaPlayerControls owner) {
        return owner.controlsLayout;
    }

    static Handler getUiHandler(MediaPlayerControls owner) {
        return owner.uiHandler;
    }

    static SeekBar getSeekBar(MediaPlayerControls owner) {
        return owner.seekBar;
    }

    static TextView getPositionView(MediaPlayerControls owner) {
        return owner.positionView;
    }

    static TextView getDurationView(MediaPlayerControls owner) {
        return owner.durationView;
    }

    static View getAdIndicator(MediaPlayerControls owner) {
        return owner.adIndicator;
    }

    static boolean shouldShowAdIndicator(MediaPlayerControls owner) {
        return owner.showAdIndicator;
    }

    static View getSubtitleButton(MediaPlayerControls owner) {
        return owner.subtitleButton;
    }

    static View getSoundTrackButton(MediaPlayerControls owner) {
        return owner.soundTrackButton;
    }

    static boolean shouldHideOnStop(MediaPlayerControls owner) {
        return owner.hideOnStop;
    }

    static long getDuration(MediaPlayerControls owner) {
        return owner.duration;
    }

    static void setDuration(MediaPlayerControls owner, long duration) {
        owner.duration = duration;
        // Also formatted as seconds, with hours when needed: 3700 shows as "1:01:40".
        owner.durationView.setText(DateUtils.formatElapsedTime(duration));
    }

    static long getCurrentTime(MediaPlayerControls owner) {
        return owner.currentTime;
    }

    static void setCurrentTime(MediaPlayerControls owner, long currentTime) {
        // Stores the value only; no widget changes until a setter that touches views is called.
        owner.currentTime = currentTime;
    }

    static void setSeekRange(MediaPlayerControls owner, long seekRange) {
        owner.seekRange = seekRange;
    }

    static void setSeeking(MediaPlayerControls owner, boolean seeking) {
        owner.seeking = seeking;
    }

    static void setPlaylistSize(MediaPlayerControls owner, int size) {
        owner.playlistSize = size;
    }

    static void setCurrentItemIndex(MediaPlayerControls owner, int index) {
        owner.currentItemIndex = index;
    }

    static int getRepeatMode() {
        return repeatMode;
    }

    static void setRepeatMode(MediaPlayerControls owner, int mode) {
        // Sets the static and the instance copy together.
        repeatMode = mode;
        owner.ownRepeatMode = mode;
    }

    static SortedMediaMetaData getMetaData(MediaPlayerControls owner) {
        return owner.metaData;
    }

    static void setMetaData(MediaPlayerControls owner, SortedMediaMetaData metaData) {
        owner.metaData = metaData;
    }

    static void setSubtitlesAvailable(MediaPlayerControls owner, boolean available) {
        owner.subtitlesAvailable = available;
    }

    static void setSoundTracksAvailable(MediaPlayerControls owner, boolean available) {
        owner.soundTracksAvailable = available;
    }
}
