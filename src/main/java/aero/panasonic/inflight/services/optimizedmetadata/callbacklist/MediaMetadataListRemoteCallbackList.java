package aero.panasonic.inflight.services.optimizedmetadata.callbacklist;

import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Keeps one callback per reference id, registered with that id as its cookie. The map mirrors what
 * is registered so a replaced callback can be unregistered.
 */
public class MediaMetadataListRemoteCallbackList extends RemoteCallbackList<IMetadataCallback> {

    private static final String TAG = MediaMetadataListRemoteCallbackList.class.getSimpleName();
    private final HashMap<Integer,IMetadataCallback> callbacks = new HashMap<>();

    @Override
    public void onCallbackDied(IMetadataCallback callback, Object cookie) {
        synchronized (callbacks) {
            // The cookie is the Integer refId passed to register in setCallback.
            callbacks.remove((Integer) cookie);
        }
        unregister(callback);
    }

    /**
     * Clear all the callbacks for the given RefId
     * @param refId - RefId for which callbacks need to be removed
     */
    public void clearCallbackByReferenceId(int refId) {
        DebugLog.logValue(refId, "clearCallbackByReferenceId() refId=", TAG);
        synchronized (callbacks) {
            IMetadataCallback oldCallback = callbacks.remove(refId);
            if (oldCallback != null) {
                unregister(oldCallback);
            }
        }
    }

    @Override
    public void kill() {
        synchronized (callbacks) {
            callbacks.clear();
            // super.kill drops every registration. Doing it under the same lock keeps setCallback
            // from registering between clearing the map and killing.
            super.kill();
        }
    }

    /**
     * Send error callback
     * @param refId - ReferenceId of the requested app
     * @param requestId - RequestId of the corresponding receiving request
     * @param errCode - Error code passed to the callback
     */
    public void sendError(int refId, String requestId,int errCode) {
        try {
            Log.v(TAG, "sendError() refId=" + refId + ", requestId=" + requestId);
            // Every registered callback is visited, and only those whose cookie matches refId get
            // the error.
            final int it = beginBroadcast();
            for (int i = 0; i < it; i++) {
                // The cookie is an Integer, so equals against the autoboxed refId compares values,
                // not identity.
                if (getBroadcastCookie(i).equals(refId)) {
                    try {
                        getBroadcastItem(i).onMetadataError(requestId, errCode, "");
                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                }
            }
            finishBroadcast();
        } catch (Exception ex) {
            Log.exception(ex);
        }
    }

    /**
     * Send response callback
     * @param refId - ReferenceId of the requested app
     * @param requestId - RequestId of the corresponding receiving request
     * @param response - Response data passed to the callback
     */
    public void sendResponse(int refId, String requestId, Bundle response) {
        try {
            Log.v(TAG, "sendResponse() refId=" + refId + ", requestId=" + requestId);
            final int it = beginBroadcast();
            Log.v(TAG, "count = " + it);

            for (int i = 0; i < it; i++) {
                // Same filtering as sendError: only callbacks registered under refId are called.
                if (getBroadcastCookie(i).equals(refId)) {
                    try {
                        Log.v(TAG, "calling  onMetadataSuccess");
                        getBroadcastItem(i).onMetadataSuccess(requestId, response);
                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                }
            }
            finishBroadcast();
        } catch (Exception ex) {
            Log.exception(ex);
        }
    }

    /**
     * Set the callback for given RefId, or remove it when the callback is null
     */
    public void setCallback(int refId,IMetadataCallback callback){
        Log.v(TAG,"IMetadataCallback.setCallback()");

        synchronized (callbacks) {
            IMetadataCallback oldCallback = null;
            if (callback != null) {
                // Register
                register(callback, refId);
                Log.v(TAG,"Register metadata Callback");
                oldCallback = callbacks.put(refId,callback);
            } else {
                // Unregister
                oldCallback = callbacks.remove(refId);
            }
            // Unregister the old one
            if (oldCallback != null && oldCallback != callback) {
                unregister(oldCallback);
            }
        }
    }
}
