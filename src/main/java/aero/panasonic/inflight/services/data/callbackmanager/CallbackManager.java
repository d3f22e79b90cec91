/*
 * Base for the event callback managers: it pairs a session-id map with a RemoteCallbackList. Its
 * listener forwards each event from a source to the subclass's triggerEvent, which decides which
 * registered callbacks hear it. Errors reported to the listener are dropped.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.data.listener.EventListener;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import java.util.HashMap;
import java.util.Map;

public abstract class CallbackManager<RemoteCallback extends IInterface> {
    private EventListener listener;
    protected Map<Integer, RemoteCallback> mReferenceCallbackMap = new HashMap<>();
    protected RemoteCallbackList<RemoteCallback> mCallbacks = new RemoteCallbackList<>();

    public CallbackManager() {
        listener = new EventListener() {
            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onEventUpdate(Event event) {
                triggerEvent(event);
            }
        };
    }

    public EventListener getListener() {
        return listener;
    }

    public abstract void triggerEvent(Event event);

    /**
     * Null callbacks are ignored; a second call with the same session id replaces the mapped
     * callback but leaves the earlier one in mCallbacks.
     */
    public void subscribe(int sessionId, RemoteCallback callback) {
        if (callback != null) {
            mReferenceCallbackMap.put(sessionId, callback);
            mCallbacks.register(callback);
        }
    }

    public void subscribe(int sessionId) {
        if (mReferenceCallbackMap.containsKey(sessionId)) {
            subscribe(sessionId, mReferenceCallbackMap.get(sessionId));
        }
    }

    /**
     * The callback removed from the map is the one unregistered, so an unknown id changes nothing.
     */
    public void unsubscribe(int sessionId) {
        if (mReferenceCallbackMap.containsKey(sessionId)) {
            mCallbacks.unregister(mReferenceCallbackMap.remove(sessionId));
        }
    }

}
