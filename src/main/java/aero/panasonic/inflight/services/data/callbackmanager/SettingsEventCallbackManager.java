/*
 * Relays settings changes from its SettingsEventListener to every subscribed remote client:
 * capsense state, seat rating, accessibility mode, redundancy, streamers, fallback and VLS
 * fallback status. The class is itself a RemoteCallbackList, registering each callback with its
 * reference id as cookie, and keeps a parallel id-to-callback map that the trigger methods walk.
 * Each listener method calls one trigger method, and every trigger follows the same steps: copy
 * the ids, call the matching client method, and remove any client that throws. Each id holds at
 * most one callback, and a dead or failing client leaves both the map and the list.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.settings.SettingsEventListener;
import aero.panasonic.inflight.services.ifeservice.aidl.ISettingsEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import aero.panasonic.inflight.services.utils.DebugLog;

public class SettingsEventCallbackManager extends RemoteCallbackList<ISettingsEventCallback> {
    private static final String TAG = SettingsEventCallbackManager.class.getSimpleName();
    /**
     * Keys are the reference ids that also serve as registration cookies, so the map and the list
     * stay in step.
     */
    private Map<Integer, ISettingsEventCallback> callbacks = new HashMap<>();

    public SettingsEventCallbackManager() {
        super();
    }

    @Override
    public void onCallbackDied(ISettingsEventCallback callback, Object cookie) {
        // Called by RemoteCallbackList when a client process dies; the cookie is the Integer id
        // given to register in subscribe.
        super.onCallbackDied(callback, cookie);
        removeCallback((Integer) cookie);
    }

    private void removeCallback(Integer id) {
        Log.i(TAG, "clear() " + id);
        // Takes the id out of the map and unregisters the callback it held.
        unregister(callbacks.remove(id));
    }

    public final void triggerCapsenseStateChangedEvents(boolean state) {
        Log.v(TAG, "triggerCapsenseStateChangedEvents() " + state);

        // Copies the ids because removeCallback changes the map during the loop; iterating the
        // live key set would throw ConcurrentModificationException.
        for(Integer refId : new ArrayList<>(callbacks.keySet())) {
            ISettingsEventCallback callback = callbacks.get(refId);
            try {
                // The only trigger that carries a value; the other settings triggers send just the
                // notice of a change.
                callback.onCapsenseStateChanged(state);
            } catch (RemoteException e) {
                e.printStackTrace();
                // One failing client is removed and the rest still get the event.
                removeCallback(refId);
            }
        }
    }

    /**
     * Carries no value, only the notice that the seat rating setting changed.
     */
    public final void triggerSeatRatingChangedEvents() {
        Log.v(TAG, "triggerSeatRatingChangedEvents() ");

        for(Integer refId : new ArrayList<>(callbacks.keySet())) {
            ISettingsEventCallback callback = callbacks.get(refId);
            try {
                callback.onSeatRatingSettingChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
                removeCallback(refId);
            }
        }

    }

    public final void triggerAccessibilityModeChangedEvents() {
        Log.v(TAG, "triggerAccessibilityModeChangedEvents() ");

        for(Integer refId : new ArrayList<>(callbacks.keySet())) {
            ISettingsEventCallback callback = callbacks.get(refId);
            try {
                callback.onAccessibilityModeChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
                removeCallback(refId);
            }
        }
    }

    /**
     * Carries no value; clients are only told that the redundancy status changed.
     */
    public final void triggerRedundancyStatusChangedEvents() {
        Log.v(TAG, "triggerRedundancyStatusChangedEvents() ");

        for(Integer refId : new ArrayList<>(callbacks.keySet())) {
            ISettingsEventCallback callback = callbacks.get(refId);
            try {
                callback.onRedundancyStatusChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
                removeCallback(refId);
            }
        }
    }

    public final void triggerStreamersStatusChangedEvents() {
        Log.v(TAG, "triggerStreamersStatusChangedEvents() ");

        for(Integer refId : new ArrayList<>(callbacks.keySet())) {
            ISettingsEventCallback callback = callbacks.get(refId);
            try {
                callback.onStreamersStatusChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
                removeCallback(refId);
            }
        }
    }

    /**
     * Like the other no-value triggers, a client that throws is removed from the map and the list.
     */
    public final void triggerFallbackStatusChangedEvents() {
        Log.v(TAG, "triggerFallbackStatusChangedEvents() ");

        for(Integer refId : new ArrayList<>(callbacks.keySet())) {
            ISettingsEventCallback callback = callbacks.get(refId);
            try {
                callback.onFallbackStatusChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
                removeCallback(refId);
            }
        }
    }

    /**
     * Sends no value, only the notice of a VLS fallback status change.
     */
    public final void triggerVlsFallbackStatusChangedEvents() {
        Log.v(TAG, "triggerVlsFallbackStatusChangedEvents() ");

        for(Integer refId : new ArrayList<>(callbacks.keySet())) {
            ISettingsEventCallback callback = callbacks.get(refId);
            try {
                callback.onVlsFallbackStatusChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
                removeCallback(refId);
            }
        }
    }

    /**
     * Returned by getSettingsEventListener; each callback forwards straight to its trigger method.
     */
    private final SettingsEventListener settingsEventListener = new SettingsEventListener() {

        @Override
        public final void onCapsenseStateChanged(boolean state) {
            triggerCapsenseStateChangedEvents(state);
        }

        @Override
        public final void onError(String message) {
        }

        @Override
        public final void onAccessibilityModeChanged() {
            triggerAccessibilityModeChangedEvents();
        }

        @Override
        public final void onSeatRatingSettingChanged() {
            triggerSeatRatingChangedEvents();
        }

        @Override
        public final void onRedundancyStatusChanged() {
            triggerRedundancyStatusChangedEvents();
        }

        @Override
        public final void onFallbackStatusChanged() {
            triggerFallbackStatusChangedEvents();
        }

        @Override
        public final void onVlsFallbackStatusChanged() {
            triggerVlsFallbackStatusChangedEvents();
        }

        @Override
        public final void onStreamersStatusChanged() {
            triggerStreamersStatusChangedEvents();
        }
    };

    public SettingsEventListener getSettingsEventListener() {
        return settingsEventListener;
    }

    public void subscribe(int id, ISettingsEventCallback callback) {
        // The count is logged before the put, so it shows the number of clients before this
        // subscribe.
        Log.v(TAG, DebugLog.messageWithValue(id,"subscribe() refId = ", ", count: ") + callbacks.size());
        ISettingsEventCallback previous = callbacks.put(id, callback);
        // A second subscribe with the same id unregisters the replaced callback so the list and
        // the map hold the same clients.
        if (previous != null) {
            unregister(previous);
        }
        register(callback, id);
    }

    public void unsubscribe(int id) {
        DebugLog.logValue(id, "unsubscribe() refId = ", TAG);
        ISettingsEventCallback callback = callbacks.remove(id);
        // An unknown id does nothing.
        if (callback != null) {
            unregister(callback);
        }
    }

    @Override
    public void kill() {
        super.kill();
        // super.kill unregisters all callbacks; clearing the map stops triggers from reaching
        // clients after kill.
        callbacks.clear();
    }
}
