/*
 * Wraps the AudioManager music stream: it reads the current and maximum volume and sets a clamped
 * volume. As a ContentObserver, on each change notification it reads the stream volume again and
 * passes it to the listener.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Observer which reports changes of the music stream volume to a listener.
 */
class VolumeObserver extends ContentObserver {

    private static String TAG = "usToMs";

     private VolumeListener listener;
     /**
      * Cached from the constructor and each onChange, while getCurrentVolume queries AudioManager
      * directly instead of using this value.
      */
     private int currentVolume = 0;
     private AudioManager audioManager;

    public VolumeObserver(Context context, Handler handler, VolumeListener listener) {
	super(handler);
	this.listener = listener;
	audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public final int getCurrentVolume() {
	return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
	return super.deliverSelfNotifications();
    }

    /**
     * Returns the stream maximum, or 1 if the manager is null or the call throws, so callers
     * always get a positive value.
     */
    public final double getMaxVolume() {
	    Log.v(TAG, "getMaxVolume() called:");
	    try {
		if (audioManager != null) {
		    int vol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    Log.v(TAG, "Getting Max Volume " + vol);
		    return vol;
		}
	    } catch (Exception e) {
		DebugLog.logError(e, new StringBuilder("Error while getting Volume "), TAG);
	    }
	return 1;
    }

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// The notification carries no value, so the volume is read again before it is passed to
		// the listener.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		listener.onVolumeChanged(currentVolume);
	}

    /**
     * Flags 0 shows no volume UI. A value above the maximum becomes the maximum, e.g. 20 with a
     * maximum of 15 sets 15, but values below zero pass through unchanged. The method returns true
     * once the call is made, and the log shows the requested value, not the clamped one.
     */
    public final boolean setVolume(int volume) {
	try {
	    if (audioManager != null) {
		// volume above the maximum is clamped to the maximum
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume > getMaxVolume()?audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC):volume,0);
		Log.v(TAG, "setVolume() called: Volume Level after scaling "+volume);
		return true;
	    }
	} catch (Exception e) {
	   DebugLog.logError(e, new StringBuilder("Error while getting Volume "), TAG);
	}
	    return false;
    }

}
