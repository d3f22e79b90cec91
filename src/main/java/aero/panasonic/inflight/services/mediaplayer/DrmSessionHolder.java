/*
 * Builds a Widevine DRM session manager that fetches licenses over HTTP from a given URL, and
 * passes its key and error events on to a player state listener. The constructor does all the
 * setup: for a non-empty license URL it creates a FrameworkMediaDrm, wraps it in a
 * DefaultDrmSessionManager and registers this object as that manager's event listener on the
 * supplied handler. getDrmSessionManager returns null when the URL was empty or the DRM scheme was
 * unsupported, so callers must handle null. Each event callback is passed on only when a listener
 * was supplied.
 */
package aero.panasonic.inflight.services.mediaplayer;

import androidx.media3.common.C;
import aero.panasonic.inflight.services.exoplayer2.drm.DefaultDrmSessionEventListener;
import aero.panasonic.inflight.services.exoplayer2.drm.DefaultDrmSessionManager;
import aero.panasonic.inflight.services.exoplayer2.drm.DrmSessionManager;
import aero.panasonic.inflight.services.exoplayer2.drm.FrameworkMediaCrypto;
import aero.panasonic.inflight.services.exoplayer2.drm.FrameworkMediaDrm;
import aero.panasonic.inflight.services.exoplayer2.drm.HttpMediaDrmCallback;
import aero.panasonic.inflight.services.exoplayer2.drm.UnsupportedDrmException;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Handler;

import java.util.UUID;

class DrmSessionHolder implements DefaultDrmSessionEventListener {

    /**
     * Stays null unless the constructor finishes building a manager; it is assigned only after the
     * listener has been registered.
     */
    private DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
    private FrameworkMediaDrm mediaDrm = null;
    private Handler handler;
    private ExoPlayerInternalStateChangedListener listener;
    private Context context;

    private static final String TAG = "getBufferedPercentage";

    public DrmSessionHolder(Context context, Handler handler, String drmUrl, ExoPlayerInternalStateChangedListener listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        UUID uuid = C.WIDEVINE_UUID;
        // A Widevine session manager is only built when a license URL is given
        if (uuid != null && !drmUrl.isEmpty()) {
            try {
                Log.v(TAG, "buildDrmSessionManagerV18: " + drmUrl);
                HttpDataSourceFactoryProvider factory = new HttpDataSourceFactoryProvider(context);
                // PlayerConfig.init must run before PlayerConfig.get() is read below to configure
                // the HTTP data source used for license requests.
                PlayerConfig.init(context);

                HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(drmUrl, true,
                        factory.buildHttpDataSourceFactory(PlayerConfig.get()));
                if (mediaDrm != null) {
                    mediaDrm.release();
                    mediaDrm = null;
                }
                mediaDrm = FrameworkMediaDrm.newInstance(uuid);
                DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager =
                        new DefaultDrmSessionManager<>(uuid, mediaDrm, drmCallback, null, true);
                drmSessionManager.addListener(handler, this);
                this.drmSessionManager = drmSessionManager;
            } catch (UnsupportedDrmException e) {
                Log.exception(e);
            }
        }
    }

    public final DrmSessionManager<FrameworkMediaCrypto> getDrmSessionManager() {
        return drmSessionManager;
    }

    /**
     * This and the three callbacks below are delivered through the handler given to addListener,
     * and each checks the listener for null first.
     */
    @Override
    public void onDrmKeysLoaded() {
        if (listener != null) {
            listener.onDrmKeysLoaded();
        }
    }

    @Override
    public void onDrmKeysRemoved() {
        if (listener != null) {
            listener.onDrmKeysRemoved();
        }
    }

    @Override
    public void onDrmKeysRestored() {
        if (listener != null) {
            listener.onDrmKeysRestored();
        }
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        if (listener != null) {
            listener.onDrmSessionManagerError(e);
        }
    }
}
