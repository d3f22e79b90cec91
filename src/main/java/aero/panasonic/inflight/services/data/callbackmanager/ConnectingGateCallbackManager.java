/*
 * Delivers each connecting gate event to the subscribed remote callbacks, passing only the event's
 * data string, not its name. The two event names this manager serves are kept in
 * CONNECTING_GATE_EVENTS.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.ifeservice.aidl.IConnectingGateInfoChangedCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Hands the seatback's connecting gate events to the subscribed callbacks, with the event's data.
 */
public class ConnectingGateCallbackManager extends CallbackManager<IConnectingGateInfoChangedCallback> {

    /** The names of the connecting gate events. */
    public static final Set<String> CONNECTING_GATE_EVENTS = new HashSet<>(Arrays.asList(
            "core.connecting_gate.data_update", "core.connecting_gate.data_clear"));

    @Override
    public void triggerEvent(Event event) {
        // beginBroadcast gives the number of callbacks to visit; it must be paired with the
        // finishBroadcast below.
        int len = mCallbacks.beginBroadcast();
        try {
            for (int i = 0; i < len; i++) {
                IConnectingGateInfoChangedCallback callback = mCallbacks.getBroadcastItem(i);
                // A callback still in the list but no longer in mReferenceCallbackMap is skipped.
                if (callback != null && mReferenceCallbackMap.containsValue(callback)) {
                    try {
                        callback.onConnectingGateInfoChangedEvent(event.getData());
                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                }
            }
        } finally {
            // In finally, so the broadcast is closed even when a callback throws, letting the next
            // event's beginBroadcast start.
            mCallbacks.finishBroadcast();
        }
    }
}
