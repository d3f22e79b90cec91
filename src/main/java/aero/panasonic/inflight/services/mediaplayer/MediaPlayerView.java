/*
 * Builds a hidden overlay row with a seek bar, two time labels and two track-choice buttons, and
 * updates it from player events received as local broadcasts. The anonymous receiver handles three
 * event names. A duration change reads the duration from the player and sets the seek bar maximum;
 * a time update posts a progress task with the current time; loaded metadata stores the track
 * lists and posts tasks that decide the two buttons. The receiver's registration follows the
 * overlay's window attachment, and a button click opens a dialog built from the stored metadata.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import java.util.Map;

/**
 * A player overlay of an older skin generation, laid into the app's container and bound weakly
 * to one MediaPlayerV1: a seek bar with position and duration, an option button (subtitles) and an
 * extra button (sound tracks) that open choice dialogs. Its tasks and listeners
 * (ShowViewRunnable, UpdateProgressRunnable, EnableOrHideRunnable, EnableOrHideExtraButtonRunnable, SubtitleChoiceListener,
 * SoundTrackChoiceListener) lie in the tree as separate files and reach it through the static
 * accessors below.
 */
class MediaPlayerView {
    private static final String TAG = "MediaPlayerView";
    /**
     * Weak, so the overlay does not keep the player reachable; the receiver checks get() for null
     * before calling the player.
     */
    WeakReference<MediaPlayerV1> listenerRef;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private final LinearLayout overlayView;
    private final SeekBar seekBar;
    private final TextView positionText;
    private final TextView durationText;
    private final Button optionButton;
    private final Button extraButton;
    /**
     * Written by the receiver when metadata arrives and read by the posted tasks through
     * isOptionButtonShown and isExtraButtonShown.
     */
    private boolean optionButtonShown;
    private boolean extraButtonShown;
    private long duration;
    /**
     * Null until the first metadata event stores one; both click listeners read it at click time.
     */
    private SortedMediaMetaData metaData;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either value may be missing; each branch checks only what it uses, and equals on the
            // constant makes a null name match nothing.
            String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
            Bundle data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
            MediaPlayerV1 player = listenerRef.get();
            if (MediaPlayerV1Events.DURATION_CHANGE.toString().equals(eventName) && player != null) {
                duration = player.getDuration();
                // Uses the duration the player reports, narrowed to int for the seek bar.
                seekBar.setMax((int) duration);
            } else if (MediaPlayerV1Events.TIME_UPDATE.toString().equals(eventName) && data != null) {
                // A time update without the current-time key posts 0.
                uiHandler.post(new UpdateProgressRunnable(MediaPlayerView.this,
                        data.getLong(InFlightIntentExtras.CURRENT_TIME.getKeyName(), 0L)));
            } else if (MediaPlayerV1Events.LOADED_META_DATA.toString().equals(eventName) && data != null) {
                // May be null, which makes both flags below false.
                metaData = data.getParcelable("internal1");
                // Shown when at least one subtitle exists.
                optionButtonShown = metaData != null && metaData.getMetaDataSubtitle() != null
                        && !metaData.getMetaDataSubtitle().isEmpty();
                // Needs more than one sound track, so that there is something to choose: 1 track
                // gives false, 2 give true.
                extraButtonShown = metaData != null && metaData.getMetaDataSoundTrack() != null
                        && metaData.getMetaDataSoundTrack().size() > 1;
                // Posted so that the widget changes run on the main thread.
                uiHandler.post(new EnableOrHideRunnable(MediaPlayerView.this));
                uiHandler.post(new EnableOrHideExtraButtonRunnable(MediaPlayerView.this));
            }
        }
    };

    /**
     * context must be an Activity: the choice dialogs open in its window.
     */
    MediaPlayerView(Context context, MediaPlayerV1 player, ViewGroup container) {
        listenerRef = new WeakReference<>(player);
        this.container = container;
        overlayView = new LinearLayout(context);
        overlayView.setVisibility(View.GONE);
        positionText = new TextView(context);
        seekBar = new SeekBar(context);
        durationText = new TextView(context);
        optionButton = new Button(context);
        optionButton.setText("Subtitles");
        optionButton.setVisibility(View.GONE);
        // Reads metaData when clicked, so the dialog uses the latest lists stored by the receiver.
        optionButton.setOnClickListener(v -> choose("Subtitles", metaData.getMetaDataSubtitle(), true));
        extraButton = new Button(context);
        extraButton.setText("Audio");
        extraButton.setVisibility(View.GONE);
        extraButton.setOnClickListener(v -> choose("Audio", metaData.getMetaDataSoundTrack(), false));
        for (View view : new View[] {positionText, seekBar, durationText, optionButton, extraButton}) {
            overlayView.addView(view);
        }
        uiHandler.post(new ShowViewRunnable(this));
        // Registered at once, before the overlay is attached, so events arriving before attachment
        // are still received.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
        overlayView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(v.getContext());
                // Unregistering first keeps a single registration, because the constructor already
                // registered before the first attachment.
                manager.unregisterReceiver(receiver);
                manager.registerReceiver(receiver,
                        new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // While detached, events are not received, so duration and metadata sent in that
                // time are missed until the next attachment.
                LocalBroadcastManager.getInstance(v.getContext()).unregisterReceiver(receiver);
            }
        });
    }

    /**
     * A dialog listing the tracks by name; the pick goes to the player by language code.
     */
    private void choose(String title, Map<String, String> tracks, boolean subtitles) {
        // Keys and values of the same unchanged map iterate in matching order, so names[i] belongs
        // to codes[i].
        String[] codes = tracks.keySet().toArray(new String[0]);
        String[] names = tracks.values().toArray(new String[0]);
        DialogInterface.OnClickListener listener = subtitles
                ? new SubtitleChoiceListener(this, names, codes)
                : new SoundTrackChoiceListener(this, names, codes);
        // Uses the overlay's context, which is the context passed to the constructor.
        new AlertDialog.Builder(overlayView.getContext()).setTitle(title).setItems(names, listener).show();
    }

    static String getLogTag() {
        return TAG;
    }

    static String formatTime(MediaPlayerView view, int seconds) {
        // Negative input is clamped to zero: -5 shows "00:00", and 125 shows "02:05".
        return DateUtils.formatElapsedTime(Math.max(seconds, 0));
    }

    static ViewGroup getContainer(MediaPlayerView view) {
        return view.container;
    }

    static View getOverlayView(MediaPlayerView view) {
        return view.overlayView;
    }

    static SeekBar getSeekBar(MediaPlayerView view) {
        return view.seekBar;
    }

    static TextView getPositionText(MediaPlayerView view) {
        return view.positionText;
    }

    static TextView getDurationText(MediaPlayerView view) {
        return view.durationText;
    }

    static long getDuration(MediaPlayerView view) {
        return view.duration;
    }

    static View getOptionButton(MediaPlayerView view) {
        return view.optionButton;
    }

    static boolean isOptionButtonShown(MediaPlayerView view) {
        return view.optionButtonShown;
    }

    static View getExtraButton(MediaPlayerView view) {
        return view.extraButton;
    }

    static boolean isExtraButtonShown(MediaPlayerView view) {
        return view.extraButtonShown;
    }
}
