/*
 * Relays PA and decompression status changes to remote clients that chose which events they want.
 * Each client is kept by reference id in a callback map, and per event ordinal in a set of ids; a
 * trigger takes the set for its event and calls the callback of each id in it. subscribe adds the
 * id to every listed event and registers the callback with its id as cookie, while unsubscribe
 * takes the id out of the listed events and unregisters the callback only once no event still
 * lists it. A client that fails or dies is dropped from every event at once.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.SystemEventListener;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import aero.panasonic.inflight.services.utils.DebugLog;

public class SystemEventCallbackManager extends RemoteCallbackList<ISystemEventCallback> {

    private static final String TAG = SystemEventCallbackManager.class.getSimpleName();

    /**
     * Maps a reference id to its callback; the ids are also the cookies given to register.
     */
    private Map<Integer, ISystemEventCallback> callbacks = new HashMap<>();
    /**
     * Keys are event ordinals as sent in subscribe lists. Sets are created on first subscribe and
     * removed when unsubscribe empties them, so a key can be absent.
     */
    private Map<Integer, Set<Integer>> callbackIdsByEvent = new HashMap<>();

    public SystemEventCallbackManager() {
        super();
    }

    @Override
    public void onCallbackDied(ISystemEventCallback callback, Object cookie) {
        super.onCallbackDied(callback, cookie);
        // The cookie is the Integer id given to register in subscribe.
        removeCallback((Integer) cookie);
    }

    /**
     * Keeps the callback while any event still lists the id. For example, id 7 subscribed to PA
     * and DECOMPRESSION that unsubscribes only PA is still in the DECOMPRESSION set, so it stays
     * registered.
     */
    private void removeCallbackIfUnused(Integer id) {
        for(Set<Integer> callbackIdsEvents : callbackIdsByEvent.values()) {
            if(callbackIdsEvents.contains(id)) return;
        }

        ISystemEventCallback removed = callbacks.remove(id);
        if(removed != null) {
            unregister(removed);
        }
    }

    /**
     * Used on call failure and client death, so it removes the id from every event set regardless
     * of which events it chose.
     */
    private void removeCallback(Integer id) {
        Log.i(TAG, "clear() " + id);
        unregister(callbacks.remove(id));

        for(Set<Integer> callbackIdsEvents : callbackIdsByEvent.values()) {
            callbackIdsEvents.remove(id);
        }
    }

    public final void triggerPaEvent(int enabled) {
        DebugLog.logValue(enabled, "triggerPaEvent() ", TAG);

        // An absent key means nobody subscribed to PA, and no callback is called.
        if(callbackIdsByEvent.containsKey(SystemV1Events.PA.ordinal())
                && callbackIdsByEvent.get(SystemV1Events.PA.ordinal()) != null) {
            // Iterates a copy because removeCallback changes this set inside the loop.
            for(Integer refId : new ArrayList<>(callbackIdsByEvent.get(SystemV1Events.PA.ordinal()))) {
                ISystemEventCallback callback = callbacks.get(refId);
                try {
                    callback.onPaStatusChanged(enabled);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    removeCallback(refId);
                }
            }
        }
    }

    private final SystemEventListener systemEventListener = new SystemEventListener() {

        @Override
        public final void onPaStatusChanged(int status) {
            triggerPaEvent(status);
        }

        @Override
        public final void onDecompressionStatusChanged(boolean status) {
            triggerDecompressionChangedEvent(status);
        }

        @Override
        public final void onError(String message) {
        }
    };

    public SystemEventListener getSystemEventListener() {
        return systemEventListener;
    }

    public final void triggerDecompressionChangedEvent(final boolean enabled) {
        Log.v(TAG, "triggerDecompressionChangedEvent() " + enabled);

        if(callbackIdsByEvent.containsKey(SystemV1Events.DECOMPRESSION.ordinal())
                && callbackIdsByEvent.get(SystemV1Events.DECOMPRESSION.ordinal()) != null) {
            // The same copy-then-iterate pattern as the PA trigger, keyed by the DECOMPRESSION
            // ordinal.
            for(Integer refId : new ArrayList<>(callbackIdsByEvent.get(SystemV1Events.DECOMPRESSION.ordinal()))) {
                ISystemEventCallback callback = callbacks.get(refId);
                try {
                    callback.onDecompressionStatusChanged(enabled);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    removeCallback(refId);
                }
            }
        }
    }

    @Override
    public void kill() {
        super.kill();
        callbacks.clear();
        // Clearing both maps after super.kill leaves no ids for the triggers to reach.
        callbackIdsByEvent.clear();
    }

    public void subscribe(int id, List<Integer> events, ISystemEventCallback callback) {
        Log.v(TAG, DebugLog.messageWithValue(id,"subscribe() refId = ", ", events = ") + events.toString());

        for(Integer event : events) {
            // The first subscriber to an event creates its set.
            if(!callbackIdsByEvent.containsKey(event)) {
                callbackIdsByEvent.put(event, new HashSet<Integer>());
            }
            callbackIdsByEvent.get(event).add(id);
        }

        // Event sets from an earlier subscribe with this id are kept, since they are keyed by id,
        // so the new callback also gets those events.
        ISystemEventCallback previous = callbacks.put(id, callback);
        if(previous != null) {
            unregister(previous);
        }
        register(callback, id);
    }

    /**
     * The callback argument is used only to send onUnsubscribeDone; the registered callback is
     * found by id.
     */
    public void unsubscribe(int id, List<Integer> events, ISystemEventCallback callback) {
        Log.v(TAG, DebugLog.messageWithValue(id,"unsubscribe() refId = ", ", events = ") + events.toString());

        for(Integer event : events) {
            if(callbackIdsByEvent.containsKey(event)) {
                callbackIdsByEvent.get(event).remove(id);
                // Dropping an emptied set lets the triggers' containsKey check skip the event.
                if(callbackIdsByEvent.get(event).isEmpty()) {
                    callbackIdsByEvent.remove(event);
                }
            }
        }

        removeCallbackIfUnused(id);

        // A null callback gets no acknowledgement; a RemoteException here is printed and otherwise
        // ignored.
        if(callback != null) {
            try {
                callback.onUnsubscribeDone();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
