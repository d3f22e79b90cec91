/*
 * Relays attendant-call and reading-light changes from its ServiceLightEventListener to every
 * subscribed remote client. The class is itself a RemoteCallbackList: each callback is registered
 * with its reference id as cookie, and a parallel id-to-callback map is what the trigger methods
 * walk, instead of beginBroadcast. A client whose call fails, or whose process dies, is removed
 * from both. Each id holds at most one callback.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.Servicelights.ServiceLightEventListener;
import aero.panasonic.inflight.services.ifeservice.aidl.IPesEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aero.panasonic.inflight.services.utils.DebugLog;

public class ServiceLightEventCallbackManager extends RemoteCallbackList<IPesEventCallback> {
    private static final String TAG = ServiceLightEventCallbackManager.class.getSimpleName();
    /**
     * Keys are the reference ids also used as registration cookies.
     */
    private Map<Integer, IPesEventCallback> callbacks = new HashMap<>();

    public ServiceLightEventCallbackManager() {
        super();
    }

    public void subscribe(int id, IPesEventCallback callback) {
        DebugLog.logValue(id,"subscribe() refId = ", TAG);
        IPesEventCallback previous = callbacks.put(id, callback);
        // Unregistering the replaced callback keeps the list from holding a client the map no
        // longer knows.
        if (previous != null) {
            unregister(previous);
        }
        register(callback, id);
    }

    @Override
    public void onCallbackDied(IPesEventCallback callback, Object cookie) {
        super.onCallbackDied(callback, cookie);
        removeCallback((Integer) cookie);
    }

    private void removeCallback(Integer id) {
        Log.i(TAG, "clear() " + id);
        unregister(callbacks.remove(id));
    }

    public void unsubscribe(int id) {
        DebugLog.logValue(id, "unsubscribe() refId = ", TAG);
        IPesEventCallback callback = callbacks.remove(id);
        // An id that was never subscribed, or already removed, does nothing.
        if (callback != null) {
            unregister(callback);
        }
    }

    @Override
    public void kill() {
        super.kill();
        // super.kill unregisters every callback in the list; clearing the map as well stops the
        // triggers from calling clients afterwards.
        callbacks.clear();
    }

    public final void triggerAttendantCallChangedEvents(int state) {
        Log.v(TAG, "triggerAttendantCallChangedEvents() : " + callbacks.size());
        // Iterates a copy of the keys because removeCallback changes the map inside the loop,
        // which would make the live key set throw ConcurrentModificationException.
        for(Integer refId : new ArrayList<>(callbacks.keySet())) {
            IPesEventCallback callback = callbacks.get(refId);
            try {
                callback.onPesAttendantCallChanged(state);
            } catch (RemoteException e) {
                e.printStackTrace();
                removeCallback(refId);
            }
        }

    }

    public final void triggerReadingLightsChangedEvents(List<Integer> lightStates) {
        Log.v(TAG, "triggerReadingLightsChangedEvents(): " + callbacks.size());
        for(Integer refId : new ArrayList<>(callbacks.keySet())) {
            IPesEventCallback callback = callbacks.get(refId);
            try {
                // Only the first state in the list is forwarded; an empty list throws
                // IndexOutOfBoundsException out of this method.
                callback.onPesReadingLightChanged(lightStates.get(0));
            } catch (RemoteException e) {
                e.printStackTrace();
                removeCallback(refId);
            }
        }
    }

    private final ServiceLightEventListener serviceLightEventListener = new ServiceLightEventListener() {
        @Override
        public final void onPesAttendantCallChanged(int callStatus) {
            triggerAttendantCallChangedEvents(callStatus);
        }

        @Override
        public final void onPesReadingLightChanged(List<Integer> readingLightStatus) {
            triggerReadingLightsChangedEvents(readingLightStatus);
        }

        @Override
        public final void onError(String message) {
        }
    };

    public ServiceLightEventListener getServiceLightEventListener() {
        return serviceLightEventListener;
    }
}
