/*
 * Reacts to system audio focus changes for media playback. A singleton built from a Context holds
 * one AudioFocusRequest for media usage with movie content type. Its listener pauses through the
 * registered callback on permanent or transient loss, mutes the music stream on a can-duck loss,
 * and restores the saved volume on gain. Callers set the pause callback and then call
 * requestAudioFocus, which clears the paused-by-focus flag that isPausedDueToFocusLoss reports.
 * The ducked flag and savedVolume are shared between duck and restore, both of which run under the
 * instance lock.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import aero.panasonic.inflight.services.utils.DebugLog;

class AudioFocusAndDuckVolumeHelper {
    private static final String TAG = "getPreviousWindowIndex";

    private AudioAttributes audioAttributes;
    private AudioFocusRequest focusRequest;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    private boolean pausedDueToFocusLoss;
    private PlaybackPauseListener pauseCallback;
    private boolean ducked;
    private int savedVolume;

    private static AudioFocusAndDuckVolumeHelper instance = null;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls build
     * only one; the context passed on any later call is ignored.
     */
    public static synchronized AudioFocusAndDuckVolumeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusAndDuckVolumeHelper(context);
        }

        return instance;
    }

    public final void setPauseCallback(PlaybackPauseListener playbackPausedCallback) {
        this.pauseCallback = playbackPausedCallback;
    }

    private AudioFocusAndDuckVolumeHelper(Context context) {
        // LOSS and LOSS_TRANSIENT both pause, LOSS_TRANSIENT_CAN_DUCK mutes, and GAIN restores;
        // any other focus code falls through the switch with no action.
        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                DebugLog.logInt(focusChange, "onAudioFocusChange : ","getPreviousWindowIndex");
                switch (focusChange)
                {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        pausePlayback(AudioFocusAndDuckVolumeHelper.this);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        duck(AudioFocusAndDuckVolumeHelper.this);
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        restoreVolume(AudioFocusAndDuckVolumeHelper.this);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        pausePlayback(AudioFocusAndDuckVolumeHelper.this);
                        break;
                }
            }
        };
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build();
        // Because delayed gain is accepted, the request may be answered with
        // AUDIOFOCUS_REQUEST_DELAYED, and focus then arrives later as AUDIOFOCUS_GAIN through the
        // listener.
        this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(this.audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(this.focusChangeListener)
                .build();
    }


    /**
     * The flag is set only when a callback exists, and it is set before the callback runs, so it
     * stays true even if the callback throws; the exception is logged and swallowed so it never
     * escapes the focus listener.
     */
    private static void pausePlayback(AudioFocusAndDuckVolumeHelper audioFocusAndDuckVolumeHelper) {
        Log.v(TAG, "pausePlayback: ");
        if (audioFocusAndDuckVolumeHelper.pauseCallback != null) {
            try {
                audioFocusAndDuckVolumeHelper.pausedDueToFocusLoss = true;
                audioFocusAndDuckVolumeHelper.pauseCallback.pausePlayback();
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    // Mutes the music stream, remembering the volume for a later restore
    private synchronized void duckVolume() {
        Log.v(TAG, "duckPlayback: ");
        AudioFocusAndDuckVolumeHelper.this.ducked = true;
        // The volume is read before muting so that restoreVolumeIfNeeded can put back the exact
        // level; flags 0 change the volume without showing system UI.
        AudioFocusAndDuckVolumeHelper.this.savedVolume = AudioFocusAndDuckVolumeHelper.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        AudioFocusAndDuckVolumeHelper.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    private synchronized void restoreVolumeIfNeeded() {
        Log.v(TAG, "restorePlaybackIfNeeded: ");
        // Volume is restored only after a duck, so a GAIN that follows a pause leaves the current
        // volume alone; clearing the flag makes a second GAIN a no-op.
        if (AudioFocusAndDuckVolumeHelper.this.ducked) {
            AudioFocusAndDuckVolumeHelper.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AudioFocusAndDuckVolumeHelper.this.savedVolume, 0);
            AudioFocusAndDuckVolumeHelper.this.ducked = false;
        }
    }

    /**
     * Static entry point used by the anonymous focus listener; it delegates to the synchronized
     * instance method.
     */
    public static void restoreVolume(AudioFocusAndDuckVolumeHelper audioFocusAndDuckVolumeHelper) {
        audioFocusAndDuckVolumeHelper.restoreVolumeIfNeeded();
    }

    public static void duck(AudioFocusAndDuckVolumeHelper audioFocusAndDuckVolumeHelper) {
        audioFocusAndDuckVolumeHelper.duckVolume();
    }


    public final boolean isPausedDueToFocusLoss() {
        DebugLog.logBoolean(new StringBuilder("isPlaybackPausedDueToFocusLost: "),
                this.pausedDueToFocusLoss, TAG);
        return this.pausedDueToFocusLoss;
    }

    public static String getTag() {
        return TAG;
    }

    public final boolean requestAudioFocus() {
        Log.v(TAG, "requestAudioFocus:  for SDK >= 26");

        int focusRequestStatus = this.audioManager.requestAudioFocus(this.focusRequest);
        DebugLog.logBoolean(new StringBuilder("requestAudioFocus: "), focusRequestStatus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED, TAG);
        // The flag is reset whatever the outcome, so isPausedDueToFocusLoss reports false
        // afterwards even when the request failed or was delayed.
        this.pausedDueToFocusLoss = false;
        return focusRequestStatus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
