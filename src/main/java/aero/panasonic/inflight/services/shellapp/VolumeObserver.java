/*
 * Tracks the music stream volume through content change notifications. The constructor records the
 * starting level. Each onChange rereads the level from AudioManager, logs whether it rose or fell
 * against the last recorded value, and passes the current level to the CustomSkinView.
 */
package aero.panasonic.inflight.services.shellapp;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import aero.panasonic.inflight.services.utils.DebugLog;

/*
* Observer class to observe the system volume changes.
* */
final class VolumeObserver extends ContentObserver {
    private CustomSkinView listener; // to execute notifyVolumeChanged when volume level changes
    private Context context; // To access SystemService - Audio manager
    /**
     * Last level seen, replaced only when a change callback finds a different current level.
     */
    private int lastVolume;

    public VolumeObserver(Context context, Handler handler, CustomSkinView listener) {
        super(handler);
        this.context = context;
        this.listener = listener;

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.lastVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int currentvolume;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        currentvolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // A positive delta means the level fell: a last value of 7 and a current value of 5 give
        // 2, logged as a decrease.
        int delta = lastVolume - currentvolume;

        if (delta > 0) {
            DebugLog.logIntWithPrefix(currentvolume, "Volume Decreased ", "VolumeObserver ");
            lastVolume = currentvolume;
        } else if (delta < 0) {
            DebugLog.logIntWithPrefix(currentvolume, "Volume Increased ", "VolumeObserver ");
            lastVolume = currentvolume;
        }

        // The listener is notified on every change callback, even when delta is 0 and the level is
        // unchanged.
        listener.onVolumeChanged(currentvolume);
    }

}
