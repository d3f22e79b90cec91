package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

public class MediaPlayerV1Exception extends Exception {
    private static String TAG =  MediaPlayerV1Exception.class.getSimpleName();

    public MediaPlayerV1Exception(String message) {
        super(message);
    }

    /**
     * Logs, then throws a plain Exception rather than this type, so handlers catching
     * MediaPlayerV1Exception miss it.
     */
    public static void Throw(String message) throws Exception {
        Log.e(TAG,message);
        throw new Exception(message);
    }
}
