/*
 * Fans flight-data updates out to remote clients, each subscribed by reference id to a chosen
 * subset of FlightDataV2Info values. Updates enter through the listener from
 * getFlightDataEventListener, either as an info with its data or as an Event whose name maps to an
 * info, and both paths end in triggerFlightDataInfoUpdate. A client is kept three ways: registered
 * in a RemoteCallbackList for broadcasting, keyed by its reference id, and added to the set of
 * each info it asked for. Only a broadcast callback that is also in the set for the updated info
 * is called.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.data.listener.FlightDataEventListener;
import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlightDataCallbackManager {
    private static final String TAG = FlightDataCallbackManager.class.getSimpleName();

    private final FlightDataEventListener flightDataEventListener = new FlightDataEventListener() {

        @Override
        public void onFlightDataInfoUpdate(FlightDataV2Info flightDataV2Info, String data) {
            Log.d(TAG, "onFlightDataInfoUpdate() " + flightDataV2Info.name());
            triggerFlightDataInfoUpdate(flightDataV2Info, data);
        }

        // Listener errors are dropped; clients are not told.
        @Override
        public void onError(String error) {
        }

        @Override
        public void onEventUpdate(Event event) {
            triggerFlightDataEvent(event);
        }
    };

    /**
     * Supplies the snapshot each broadcast walks; a failing callback is unregistered from here
     * during a broadcast.
     */
    private RemoteCallbackList<IFlightDataEventCallback> mCallbacks;
    /**
     * Lets the id-based unsubscribe calls find the callback; a later subscribe with the same id
     * replaces the entry.
     */
    private Map<Integer, IFlightDataEventCallback> mReferenceCallbackMap = new HashMap<>();
    /**
     * Holds one set per FlightDataV2Info, all created in the constructor, so a lookup for any real
     * constant never returns null. Membership in a set decides whether a client gets that info.
     */
    private Map<FlightDataV2Info, Set<IFlightDataEventCallback>> callbacksByInfo = new HashMap<>();

    /**
     * Only this one event name is mapped, so an Event with any other name looks up null.
     */
    public static Map<String, FlightDataV2Info> FLIGHT_DATA_EVENTS_MAP = new HashMap<>();

    static {
        FLIGHT_DATA_EVENTS_MAP.put("core.flightdata.flight_id", FlightDataV2Info.FLIGHT_ID);
    }

    public FlightDataCallbackManager() {
        // Creating every set up front lets subscribe add to a set without checking for a missing
        // one.
        for (FlightDataV2Info info : FlightDataV2Info.values()) {
            callbacksByInfo.put(info, new HashSet<IFlightDataEventCallback>());
        }
        mCallbacks = new RemoteCallbackList<>();
    }

    public FlightDataEventListener getFlightDataEventListener() {
        return flightDataEventListener;
    }

    public void subscribe(List<Integer> infoList, int referenceId, IFlightDataEventCallback callback) {
        mCallbacks.register(callback);
        mReferenceCallbackMap.put(referenceId, callback);
        for(Integer infoIndex : infoList) {
            // Each entry is an ordinal into FlightDataV2Info.values(), so 0 selects the first
            // constant; an index outside the range throws ArrayIndexOutOfBoundsException before
            // the later entries are added.
            callbacksByInfo.get(FlightDataV2Info.values()[infoIndex]).add(callback);
        }
    }

    /**
     * Unregisters the callback and drops it from every info set, so a later subscribe starts
     * with only the infos it lists.
     */
    public void unsubscribe(int referenceId) {
        if (mReferenceCallbackMap.containsKey(referenceId)) {
            IFlightDataEventCallback callback = mReferenceCallbackMap.remove(referenceId);
            mCallbacks.unregister(callback);
            for (Set<IFlightDataEventCallback> callbacks : callbacksByInfo.values()) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Removes the callback only from the listed infos and leaves it registered and keyed by its
     * id, so it keeps getting the infos not listed. An unknown id does nothing.
     */
    public void unsubscribe(List<Integer> infoList, int referenceId) {
        if (mReferenceCallbackMap.containsKey(referenceId)) {
            IFlightDataEventCallback callback = mReferenceCallbackMap.get(referenceId);

            for(Integer infoIndex : infoList) {
                callbacksByInfo.get(FlightDataV2Info.values()[infoIndex]).remove(callback);
            }
        }
    }

    /**
     * For an unmapped event name the info is null; with at least one registered callback, the null
     * set lookup makes contains throw a NullPointerException, which is caught and logged, so no
     * client is notified.
     */
    public void triggerFlightDataEvent(Event event) {
        FlightDataV2Info flightDataV2Info = FLIGHT_DATA_EVENTS_MAP.get(event.getEventName());
        triggerFlightDataInfoUpdate(flightDataV2Info, event.getData());
    }

    /**
     * Sends the info's ordinal and the raw data string to each subscribed client.
     */
    public void triggerFlightDataInfoUpdate(FlightDataV2Info flightDataV2Info, String data) {
        Log.d(TAG, "triggerFlightDataInfoUpdate");
        try {
            Set<IFlightDataEventCallback> callbacks = callbacksByInfo.get(flightDataV2Info);
            int count = mCallbacks.beginBroadcast();
            // The broadcast must always be finished, or later broadcasts fail.
            try {
                for (int i = 0; i < count; i++) {
                    IFlightDataEventCallback api = mCallbacks.getBroadcastItem(i);
                    // A callback registered for other infos but not this one is skipped here.
                    if (callbacks.contains(api)) {
                        try {
                            api.onFlightDataEventUpdate(flightDataV2Info.ordinal(), data);
                        } catch (RemoteException e) {
                            // A client that throws is unregistered so later broadcasts skip it;
                            // the loop goes on with the rest.
                            mCallbacks.unregister(api);
                            Log.exception(e);
                            Log.e(TAG, "flight data callback error " + api.toString());
                        }
                    }
                }
            } finally {
                mCallbacks.finishBroadcast();
            }
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }
}
