/*
 * A checked exception for media player failures; the Throw helper logs the message under this
 * class's tag and then throws it.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

public class MediaPlayerV1Exception extends Exception {
    /**
     * Holds the simple class name, used as the log tag.
     */
    private static String TAG =  MediaPlayerV1Exception.class.getSimpleName();

    public MediaPlayerV1Exception(String message) {
        super(message);
    }

    /**
     * Logs, then throws a MediaPlayerV1Exception with the message.
     */
    public static void Throw(String message) throws Exception {
        // Throw is declared as throwing Exception, so callers must handle Exception and not only
        // this type.
        Log.e(TAG,message);
        throw new MediaPlayerV1Exception(message);
    }
}
