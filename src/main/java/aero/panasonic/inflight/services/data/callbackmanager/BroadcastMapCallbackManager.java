/*
 * Keeps the remote callbacks that clients register for broadcast map images and relays map source
 * events to them. Each request id maps to one callback in mReferenceCallbackMap, while mCallbacks
 * holds the same objects for binder-death tracking and broadcasting. The listener returned by
 * getListener is what the map observer calls. Activation results go only to the callback stored
 * under the reported request id. Image updates go to every registered callback still in the map,
 * and unsubscribe tells the removed callback before dropping it.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.datasourcemanager.FileStoreDataSourceManager;
import aero.panasonic.inflight.services.data.listener.MapEventListener;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

public class BroadcastMapCallbackManager {
    private static final String TAG = BroadcastMapCallbackManager.class.getSimpleName();
    private MapEventListener listener;
    /**
     * A callback counts as subscribed only while it is in this map; broadcasts skip list entries
     * that are no longer mapped.
     */
    private Map<Integer, IFlightMapImageEventCallback> mReferenceCallbackMap = new HashMap<>();
    private RemoteCallbackList< IFlightMapImageEventCallback > mCallbacks = new RemoteCallbackList<>();

    public BroadcastMapCallbackManager() {
        listener = new MapEventListener() {
            @Override
            public void onError(String errorMsg) {
                BroadcastMapCallbackManager.this.onBroadcastMapEventError(errorMsg);
            }

            @Override
            public void onImageReceived(String filepath) {
                BroadcastMapCallbackManager.this.triggerImageResolutionUpdate(filepath);
            }

            @Override
            public void onActivateMapDone(int requestId) {
                triggerOnActivateMapDone(requestId);
            }
        };
    }

    private void onBroadcastMapEventError(String errorMsg) {
        Log.e(TAG, "onBroadcastMapEventError() " + errorMsg);
    }

    public MapEventListener getListener() {
        return listener;
    }

    /**
     * A null callback is ignored. A repeat id replaces the mapped callback, and registering a
     * binder already in mCallbacks adds no second entry.
     */
    public void subscribe(int requestId, IFlightMapImageEventCallback callback) {
        DebugLog.logValue(requestId, "subscribe() ", TAG);
        if (callback != null) {
            mReferenceCallbackMap.put(requestId, callback);
            mCallbacks.register(callback);
        }
    }

    /**
     * Re-registers the callback already stored for this id in mCallbacks; an unknown id does
     * nothing.
     */
    public void subscribe(int requestId) {
        if (mReferenceCallbackMap.containsKey(requestId)) {
            subscribe(requestId, mReferenceCallbackMap.get(requestId));
        }
    }

    private void triggerOnActivateMapDone(int requestId) {
        DebugLog.logValue(requestId, "triggerOnActivateMapDone() ", TAG);
        try {
            int len = mCallbacks.beginBroadcast();
            for (int i=0; i < len; i++){
                IFlightMapImageEventCallback callback = mCallbacks.getBroadcastItem(i);
                if (callback != null) {
                    // Matched by reference: a callback gets onActivateDone only when it is the
                    // exact object stored under the request id, so callbacks of other requests are
                    // skipped.
                    if (mReferenceCallbackMap.get(requestId) == callback) {
                        try {
                            callback.onActivateDone();
                        } catch (RemoteException e) {
                            // A failed remote call drops that callback from the broadcast list,
                            // but its map entry stays until unsubscribe.
                            mCallbacks.unregister(callback);
                            e.printStackTrace();
                        }
                    }
                }
            }
            mCallbacks.finishBroadcast();

        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    private void triggerImageResolutionUpdate(String filepath) {
        // The payload has the form {"file_path":[info]}, where info is the image info object for
        // the received file. If building it throws JSONException or IOException, the exception is
        // logged and the broadcast still goes out with whatever the object holds, possibly "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            FileStoreDataSourceManager fileStoreDataSourceManager = FileStoreDataSourceManager.getInstance();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(fileStoreDataSourceManager.getImageInfo(filepath).toJsonObject());
            jsonObject.put("file_path", jsonArray);
        } catch (JSONException e) {
            Log.exception(e);
        } catch (IOException e) {
            Log.exception(e);
        }

        try {
            int len = mCallbacks.beginBroadcast();
            for (int i=0; i < len; i++){
                IFlightMapImageEventCallback callback = mCallbacks.getBroadcastItem(i);
                if (callback != null) {
                    // Every callback still mapped to any request id receives the update, unlike
                    // activation, which targets one id.
                    if (mReferenceCallbackMap.containsValue(callback)) {
                        try {
                            callback.onFlightMapImageAvailableResolutionUpdate(jsonObject.toString());
                        } catch (RemoteException e) {
                            mCallbacks.unregister(callback);
                            e.printStackTrace();
                        }
                    }
                }
            }
            mCallbacks.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    public void unsubscribe(int requestId) {
        // Unknown ids do nothing. A known id is removed from the map first, and only its callback
        // is sent onUnsuscribeDone during the broadcast.
        if (mReferenceCallbackMap.containsKey(requestId)) {
            IFlightMapImageEventCallback removed = mReferenceCallbackMap.remove(requestId);
            try {
                int len = mCallbacks.beginBroadcast();
                for (int i=0; i < len; i++){
                    IFlightMapImageEventCallback callback = mCallbacks.getBroadcastItem(i);
                    if (callback != null) {
                        if (removed == callback) {
                            try {
                                callback.onUnsuscribeDone();
                            } catch (RemoteException e) {
                                mCallbacks.unregister(callback);
                                e.printStackTrace();
                            }
                        }
                    }
                }
                mCallbacks.finishBroadcast();

            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
            // unregister only after the removed callback has been told
            mCallbacks.unregister(removed);
        }
    }

}
