package aero.panasonic.inflight.services.mediaplayer;

import android.os.Bundle;

/**
 * Receives every event that MediaController dispatches; the controller itself broadcasts them to
 * the app as MEDIA_PLAYER_EVENT.
 */
interface IMediaPlayerSDKListener {
    void onMediaPlayerEventUpdate(String type, Bundle bundle);
}
