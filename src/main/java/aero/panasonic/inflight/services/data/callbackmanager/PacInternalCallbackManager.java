/*
 * Broadcasts each internal event to remote clients through the callback list and reference map
 * inherited from CallbackManager, handing every client the event's data string. A registered
 * callback is called only if it is also a value in the reference map, and a client whose call
 * throws RemoteException is unregistered while the loop continues.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

public class PacInternalCallbackManager extends CallbackManager<IPacInternalEventCallback>{
    public static final String SERVER_LOGGING_SET = "core.logging.set";

    @Override
    public void triggerEvent(Event event) {
        try {
            int count = mCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                IPacInternalEventCallback callback = mCallbacks.getBroadcastItem(i);
                // containsValue scans the whole map for each callback.
                if(mReferenceCallbackMap.containsValue(callback)) {
                    try {
                        callback.onPacInternalEventUpdate(event.getData());
                    } catch (RemoteException e) {
                        mCallbacks.unregister(callback);
                        e.printStackTrace();
                    }
                }
            }
            mCallbacks.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }
}
