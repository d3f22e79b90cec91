/*
 * Turns EPG events from a source into calls on the registered EPG callbacks. The event name is
 * looked up in EPG_EVENT, and the resulting EPGEvent is sent as its ordinal, together with the
 * event's data, to every callback still mapped to a session.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.ifeservice.aidl.IEPGEventCallback;
import aero.panasonic.inflight.services.ifeservice.internal.EPGEvent;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class EPGCallbackManager extends CallbackManager<IEPGEventCallback> {

    /**
     * Only one event name is mapped; adding an entry here is what lets another EPG event reach
     * callbacks.
     */
    public static Map<String, EPGEvent> EPG_EVENT = new HashMap<>();

    static {
        EPG_EVENT.put("core.extv.data_change", EPGEvent.EX_TV_DATA_CHANGE);

    }

    @Override
    public void triggerEvent(Event event) {
        try {
            // A name missing from EPG_EVENT yields null here, and no callback receives that event.
            EPGEvent epgEvent = EPG_EVENT.get(event.getEventName());
            if (epgEvent == null) {
                return;
            }
            int len = mCallbacks.beginBroadcast();
            for (int i=0; i < len; i++){
                IEPGEventCallback callback = mCallbacks.getBroadcastItem(i);
                if (callback != null) {
                    if (mReferenceCallbackMap.containsValue(callback)) {
                        try {
                            // The ordinal is the position of the constant in EPGEvent, so
                            // reordering that enum changes the number receivers see.
                            callback.onEPGEventUpdate(epgEvent.ordinal(), event.getData());
                        } catch (RemoteException e) {
                            mCallbacks.unregister(callback);
                            Log.exception(e);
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
