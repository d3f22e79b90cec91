/*
 * Picks the player implementation for each request: a SeatbackMediaPlayer when running on a
 * seatback device, otherwise an ExoWrapper, with capability only logged.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;

class MediaPlayerFactory {

    private static final String TAG = "supportsMixedMimeTypeAdaptation";
    /**
     * Shared by all calls and replaced by each createPlayer call.
     */
    private static Context appContext;

    public MediaPlayerFactory() {}

    /**
     * Synchronized so that storing appContext and building the seatback player from it happen
     * together, without another call replacing the context in between.
     */
    public synchronized static MediaPlayerBase createPlayer(Context context, String capability) {
        appContext = context;
        Log.v(TAG, "createPlayer():"+capability);
        if (ServiceUtil.isOnSeatback()) {
            Log.v(TAG, "running on seatback");
            return new SeatbackMediaPlayer(appContext);
        } else {
            Log.v(TAG, "not running on seatback. Capability? " + capability);
            return new ExoWrapper(context);
        }
    }
}
