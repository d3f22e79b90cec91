/*
 * Relays ExConnect connectivity events to remote callbacks. An incoming event name is looked up in
 * EX_CONNECT_EVENTS, and each registered callback still mapped to a session receives the matching
 * ExConnectEvent ordinal plus the event's raw data.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.ifeservice.aidl.IExConnectEventCallback;
import aero.panasonic.inflight.services.ifeservice.internal.ExConnectEvent;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class ExConnectCallbackManager  extends CallbackManager<IExConnectEventCallback> {
    /**
     * Three names are mapped, one each for global connectivity status, total coverage remaining
     * and time until coverage change; the map is public and static, so every instance shares it.
     */
    public static Map<String, ExConnectEvent> EX_CONNECT_EVENTS = new HashMap<>();

    static {
        EX_CONNECT_EVENTS.put("core.exconnect.global_conn_enabled_change", ExConnectEvent.GLOBAL_CONNECTIVITY_STATUS);
        EX_CONNECT_EVENTS.put("core.exconnect.total_coverage_remaining_change", ExConnectEvent.TOTAL_COVERAGE_REMAINING);
        EX_CONNECT_EVENTS.put("core.exconnect.time_until_coverage_change_change", ExConnectEvent.TIME_UNTIL_COVERAGE_CHANGE);

    }

    @Override
    public void triggerEvent(Event event) {
        try {
            ExConnectEvent exConnectEvent = EX_CONNECT_EVENTS.get(event.getEventName());
            if (exConnectEvent == null) {
                return;
            }
            int len = mCallbacks.beginBroadcast();
            for (int i=0; i < len; i++){
                IExConnectEventCallback callback = mCallbacks.getBroadcastItem(i);
                if (callback != null) {
                    // The containsValue check skips callbacks that stay in mCallbacks after their
                    // session entry was replaced by a later subscribe.
                    if (mReferenceCallbackMap.containsValue(callback)) {
                        try {
                            // An unmapped event name returns before the broadcast starts, and no
                            // callback receives that event.
                            callback.onExConnectEventUpdate(exConnectEvent.ordinal(), event.getData());
                        } catch (RemoteException e) {
                            // A callback whose remote call fails is dropped from the broadcast
                            // list while its session entry remains, so a later id-only subscribe
                            // can register it again.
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

}
