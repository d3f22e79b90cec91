/*
 * Process-wide singleton that binds to IfeAodService and forwards media controller registration,
 * PPV token lookups and foreground requests to it. init creates and binds the instance once under
 * LOCK, and getInstance returns null before init. Controllers registered before the binding
 * completes wait in a static map keyed by playback token and are handed to the service in
 * onServiceConnected. While service is null, registrations queue, while the other calls return
 * null, Integer.MIN_VALUE or nothing through their null checks or catch blocks.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.ifeaodservice.IfeAodService;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import aero.panasonic.inflight.services.utils.DebugLog;

final class IfeAodServiceConnection implements ServiceConnection {
    private static IfeAodServiceConnection instance = null;
    /**
     * Guards creating and reading instance only; the pending map and the service field are used
     * outside it.
     */
    private static volatile Object LOCK = new Object();
    // Controllers registered before the service was bound; handed over on connect
    private static HashMap<String, MediaController> pendingControllers = new HashMap();
    private static final String TAG = IfeAodServiceConnection.class.getSimpleName();
    /**
     * Set from the binder on connect and cleared on disconnect; isConnected reads only this field.
     */
    private IfeAodService service = null;

    public interface Listener {
        void onMediaControllerClientReceived(MediaController client);
    }

    public IfeAodServiceConnection() {
    }

    public static IfeAodServiceConnection getInstance() {
        IfeAodServiceConnection ifeAodServiceConnection;
        synchronized (LOCK) {
            ifeAodServiceConnection = instance;
        }
        return ifeAodServiceConnection;
    }

    public static void init(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                Log.v(TAG, "Instance is null; Creating new IfeAodServiceConnection");
                instance = new IfeAodServiceConnection();
                Log.v(TAG, "Binding to IfeAodService");
                // The instance exists right away, but service stays null and isConnected false
                // until onServiceConnected runs.
                new ServiceUtil(context).bindToIfeAodService(IfeAodService.AOD_SERVICE_ACTION, instance, 73);
            }
        }
    }

    public void onServiceConnected(ComponentName className, IBinder binder) {
        Log.v(TAG, new StringBuilder().append("onServiceConnected(").append(className).append(", ").append(binder.toString()).append(")").toString());
        // The cast needs the binder to be IfeAodService.LocalBinder; any other binder throws
        // ClassCastException here.
        this.service = ((IfeAodService.LocalBinder) binder).getService();
        // service was just set, so each queued controller is registered now; a failure for one
        // token is swallowed and the loop goes on. The map is cleared afterwards, so a failed
        // registration is not retried.
        for (Map.Entry<String, MediaController> entry : pendingControllers.entrySet()) {
            MediaController mediaController = entry.getValue();
            String playbackToken = entry.getKey();
            if (isConnected()) {
                try {
                    this.service.registerMediaController(playbackToken, mediaController);
                } catch (Exception e) {
                }
            } else {
                pendingControllers.put(playbackToken, mediaController);
            }
        }
        pendingControllers.clear();
    }

    public void onServiceDisconnected(ComponentName className) {
        DebugLog.logWrapped("onServiceDisconnected(", className, ")", TAG);
        this.service = null;
    }

    public boolean isConnected() {
        return this.service != null;
    }

    public String getPpvToken() {
        if (isConnected()) {
            try {
                return this.service.getPpvToken();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public void registerMediaController(MediaController client, String playbackToken) {
        if (isConnected()) {
            try {
                this.service.registerMediaController(playbackToken, client);
                return;
            } catch (Exception rex) {
                return;
            }
        }
        // Not connected: the controller waits under its token, and a second call with the same
        // token replaces it.
        pendingControllers.put(playbackToken, client);
    }

    /**
     * With no bound service the call fails inside the try and does nothing. A controller still
     * queued is removed from the queue.
     */
    public void unregisterMediaController(String playbackToken) {
        pendingControllers.remove(playbackToken);
        try {
            this.service.unregisterMediaController(playbackToken);
        } catch (Exception e) {
        }
    }

    public MediaController getMediaController(String playbackToken) {
        try {
            // Returns null when unbound (service null) or when the service call or the cast to
            // MediaController fails.
            return (MediaController) this.service.getMediaController(playbackToken);
        } catch (Exception e) {
            return null;
        }
    }

    public int startForeground(Notification notification) {
        try {
            return this.service.startServiceInForeground(notification);
        } catch (Exception e) {
            DebugLog.logWithException(e, new StringBuilder("Error occurred while going foreground. "), TAG);
            // Integer.MIN_VALUE signals failure, including the case where no service is bound.
            return Integer.MIN_VALUE;
        }
    }

    public void stopForeground() {
        try {
            this.service.stopServiceFromForeground(true);
        } catch (Exception e) {
            DebugLog.logWithException(e, new StringBuilder("Error occurred while stopping foreground. "), TAG);
        }
    }
}
