/*
 * onCreate subscribes to the in-flight player events on the main thread, then asks for the media
 * player service, and onInitServiceComplete stores the instance it returns. onPlayerEvent turns
 * those events into progress reports, pauses and leaving full screen. The passenger-announcement
 * dialog is built on first show and then reused. onPause pauses the player, and onDestroy ends the
 * event subscription and closes the dialog.
 */
package com.solvilio.views.activities;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerType;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events;
import aero.panasonic.inflight.services.systemevents.SystemV1;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.solvilio.R;
import com.solvilio.inflight.InflightService;
import com.solvilio.inflight.PlayerActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A screen that plays in-flight media in its own player view through MediaPlayerV1, as the player
 * screen (PlayerActivity) does: the same passenger-announcement check and the same player events.
 * Subclasses show the media around the player and hear its progress (onPlaybackProgress).
 */
public abstract class MediaPlayerActivity extends AppCompatActivity implements IInFlightCallback {
    private static final String TAG = "MediaPlayerActivity";

    public Toolbar toolbar;
    public ViewGroup playerView;
    public MediaPlayerV1 mediaPlayer;

    private final CompositeDisposable playerEvents = new CompositeDisposable();
    private AlertDialog paDialog;

    @NonNull
    public abstract MediaPlayerType getPlayerType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events that arrive before the player exists are dropped by onPlayerEvent's null check;
        // only the first element of the parsed intent, the event, is used.
        playerEvents.add(InflightService.getInstance().createMediaPlayerEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> onPlayerEvent(InflightService.parseEventIntent(intent).first)));
        MediaPlayerV1.initService(this, TAG, this, null);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged follows each setContentView, so views are bound from the layout a
        // subclass has just set, before toolbar becomes the action bar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onInitServiceComplete(Object service, String serviceName) {
        // Until this runs, mediaPlayer is null and the pause, full-screen and event methods do
        // nothing.
        mediaPlayer = (MediaPlayerV1) service;
    }

    @Override
    public void onInitServiceFailed(String serviceName, InFlight.Error error) {
        Log.e("solvilio.Ife", "Media player unavailable: " + error);
        // String.valueOf reports a null error as the text null; unlike the player screen, this one
        // stays open.
        InflightService.getInstance().reportError(String.valueOf(error));
    }

    public void onPlayerEvent(MediaPlayerV1Events event) {
        if (mediaPlayer == null) {
            return;
        }
        // A PAUSE also reports the time, so a subclass sees where playback stopped.
        if (event == MediaPlayerV1Events.TIME_UPDATE || event == MediaPlayerV1Events.PAUSE) {
            onPlaybackProgress(mediaPlayer.getCurrentTime(), mediaPlayer.getDuration());
        }
        if (event == MediaPlayerV1Events.PAUSE) {
            // pausePlayback skips the call when the player already counts as paused.
            pausePlayback();
        } else if (event == MediaPlayerV1Events.PLAY_END || event == MediaPlayerV1Events.ENDED) {
            cancelFullScreenIfActive();
        }
    }

    /** Hears the played and total time of the item playing, as the player gives them. */
    public void onPlaybackProgress(long elapsed, long total) {
    }

    /** Pauses the player if it plays. */
    public void pausePlayback() {
        try {
            // The paused() check avoids a second pause, and any exception is logged rather than
            // thrown, so onPause and event handling carry on.
            if (mediaPlayer != null && !mediaPlayer.paused()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            Log.e("solvilio.Ife", "Pause failed", e);
        }
    }

    public void cancelFullScreenIfActive() {
        if (mediaPlayer != null && mediaPlayer.isFullScreen()) {
            mediaPlayer.cancelFullScreen();
        }
    }

    /**
     * Empty here, so progress is shown or hidden only where a subclass overrides these.
     */
    public void showProgress() {
    }

    public void hideProgress() {
    }

    /** The media could not be had from the aircraft's server: nothing is loading any more. */
    public void onServiceUnavailable() {
        hideProgress();
    }

    /** The passenger-announcement status, as the player screen reads it. */
    public Observable<SystemV1.PaStatus> checkPaStatus() {
        return PlayerActivity.createPaStatusObservable();
    }

    public void showPaDialog() {
        // Built once and reused; it is not cancelable, so only dismissPaDialog, also called from
        // onDestroy, closes it.
        if (paDialog == null) {
            paDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.player_pa_title)
                    .setMessage(R.string.player_pa_message)
                    .setCancelable(false)
                    .create();
        }
        paDialog.show();
    }

    public void dismissPaDialog() {
        // paDialog exists only after the first showPaDialog, so before that this does nothing.
        if (paDialog != null) {
            paDialog.dismiss();
        }
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform has no such dimension, and the height is then 0.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    public void onPause() {
        pausePlayback();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Disposing first stops player events from reaching a destroyed screen; dismissing leaves
        // no dialog attached to its window.
        playerEvents.dispose();
        dismissPaDialog();
        super.onDestroy();
    }
}
