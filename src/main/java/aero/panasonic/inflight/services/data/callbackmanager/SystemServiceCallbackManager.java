/*
 * Delivers each service change event to the subscribed remote callbacks, passing only the event's
 * data string.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

/**
 * Hands the seatback's service change events to the subscribed callbacks, with the event's data.
 */
public class SystemServiceCallbackManager extends CallbackManager<ISystemServiceEventCallback> {

    @Override
    public void triggerEvent(Event event) {
        int len = mCallbacks.beginBroadcast();
        try {
            for (int i = 0; i < len; i++) {
                ISystemServiceEventCallback callback = mCallbacks.getBroadcastItem(i);
                // Only callbacks still present in mReferenceCallbackMap receive the event.
                if (callback != null && mReferenceCallbackMap.containsValue(callback)) {
                    try {
                        callback.onSystemServiceEventUpdate(event.getData());
                    } catch (RemoteException e) {
                        // One callback failing does not stop delivery to the others.
                        Log.exception(e);
                    }
                }
            }
        } finally {
            // Always runs, so the next event can begin its own broadcast.
            mCallbacks.finishBroadcast();
        }
    }
}
