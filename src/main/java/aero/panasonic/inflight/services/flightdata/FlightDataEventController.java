/*
 * Binds to the IFE service, registers one Binder callback and keeps the list of flight-data event
 * ids the caller wants. The constructor only starts an asynchronous bind. subscribe and
 * unsubscribe forward ids to the service when it is connected. onServiceConnected registers the
 * callback and replays the stored subscriptions, so a subscription made before the bind completes
 * still reaches the service. The service identifies this client by the callback's hashCode, and
 * updates and connection resets come back through the callback to the listener. release
 * unregisters, unbinds and clears state, so subscribe and unsubscribe must not be called after it.
 */
package aero.panasonic.inflight.services.flightdata;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import aero.panasonic.inflight.services.utils.DebugLog;

class FlightDataEventController {

    private static final String TAG = "FlightDataEventController";
    private Context context;
    private FlightDataEventListener listener;
    private FlightDataServiceConnection serviceConnection;
    /**
     * Holds FlightDataV1Info ordinals; the whole list is sent again on every connection.
     */
    private List<Integer> subscribedEvents;

    /**
     * Inner class so it can reach the outer callback and the subscribed-event list.
     */
    public final class FlightDataServiceConnection implements ServiceConnection {
        /**
         * Null until connected and again after disconnection or unregister; each remote call
         * checks it first.
         */
        private IIfeServiceApi service;

        private FlightDataServiceConnection() {
            service = null;
        }

        /**
         * Uses the callback's hashCode as the key, matching registration, then drops the service
         * reference so later subscribe calls only update the local list.
         */
        public final void unregister() {
            if (service != null) {
                try {
                    service.unregisterFlightDataEventController(flightDataCallback.hashCode());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "FlightDataServiceConnection.onServiceConnected() error!");
                }
                service = null;
            }
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.v(TAG, "FlightDataEventController.onServiceConnected(" + componentName + ")");
            this.service = IIfeServiceApi.Stub.asInterface(service);
            if (this.service != null) {
                Log.v(TAG, "bind to IfeService succeed");
                try {
                    // Registration is sent before the replay below; if it throws RemoteException
                    // the error is only printed and the replay is still attempted.
                    this.service.registerFlightDataEventController(flightDataCallback.hashCode(),
                            flightDataCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Replays subscriptions recorded while disconnected or before a reconnect.
                if (subscribedEvents.size() > 0) {
                    try {
                        this.service.subscribeFlightDataEvent(subscribedEvents,
                                flightDataCallback.hashCode(), flightDataCallback);
                    } catch (RemoteException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            DebugLog.log("FlightDataEventController.onServiceDisconnected(", componentName, ")", TAG);
            // After this, subscribe only records ids, and they are sent on the next
            // onServiceConnected.
            this.service = null;
        }

        public final void subscribe(List<FlightDataV1Info> list) {
            // Replaces the stored set rather than adding to it: subscribe([A,B]) followed by
            // subscribe([C]) leaves only C's ordinal stored and sends only that list.
            subscribedEvents.clear();
            Iterator<FlightDataV1Info> it = list.iterator();
            while (it.hasNext()) {
                subscribedEvents.add(it.next().ordinal());
            }
            if (this.service != null) {
                try {
                    Log.i(TAG, "start subscribing: " + subscribedEvents.toString());
                    this.service.subscribeFlightDataEvent(subscribedEvents,
                            flightDataCallback.hashCode(), flightDataCallback);
                } catch (RemoteException remoteException) {
                    remoteException.printStackTrace();
                }
            } else {
                Log.w(TAG, "mIfeServiceApi is null");
            }
        }

        public final void unsubscribe(List<FlightDataV1Info> list) {
            // While disconnected nothing changes, not even the local list, so ids passed here are
            // still replayed on the next connection.
            if (this.service != null) {
                try {
                    // Only the ids being removed are sent; the stored list loses one occurrence of
                    // each. remove is given the index found by indexOf, so the ordinal is never
                    // mistaken for a position.
                    List<Integer> events = new ArrayList<>();
                    for (FlightDataV1Info event : list) {
                        events.add(event.ordinal());
                        if (FlightDataEventController.this.subscribedEvents.contains(event.ordinal()))
                            FlightDataEventController.this.subscribedEvents
                                    .remove(FlightDataEventController.this.subscribedEvents
                                            .indexOf(Integer.valueOf(event.ordinal())));
                    }

                    Log.i(TAG, "start unsubscribing: " + events.toString());
                    this.service.unsubscribeFlightDataEvent(events,
                            flightDataCallback.hashCode(), flightDataCallback);
                } catch (RemoteException remoteException) {
                    remoteException.printStackTrace();
                    return;
                }
            } else {
                Log.w(TAG, "mIfeServiceApi is null");
            }
        }
    }

    public interface FlightDataEventListener {
        void onConnectionReset();

        void onFlightDataEventUpdate(int eventId, String data);
    }

    public static FlightDataEventListener getFlightDataListener(
            FlightDataEventController flightDataEventController) {
        return flightDataEventController.listener;
    }

    /**
     * Binder stub called by the service on a Binder thread, so the listener runs on that thread;
     * its hashCode is the key used for register, subscribe, unsubscribe and unregister.
     */
    private final IFlightDataEventCallback.Stub flightDataCallback = new IFlightDataEventCallback.Stub() {
        @Override
        public void onFlightDataEventUpdate(int eventId, String data) throws RemoteException {
            Log.i(TAG, "onFlightDataEventUpdate(" + eventId + ", " + data + ")");
            if (listener != null) {
                listener.onFlightDataEventUpdate(eventId, data);
            } else {
                Log.w(TAG, "mFlightDataEventListener is null");
            }
        }

        @Override
        public void onUnsuscribeDone() throws RemoteException {
            Log.v(TAG, "IFlightDataEventCallback.onUnsuscribeDone()");
        }

        @Override
        public void onConnectionReset() throws RemoteException {
            if (listener != null) {
                listener.onConnectionReset();
            } else {
                Log.w(TAG, "mFlightDataEventListener is null");
            }
        }
    };

    public FlightDataEventController(Context context, FlightDataEventListener flightDataEventListener) {
        this.context = context;
        listener = flightDataEventListener;
        serviceConnection = new FlightDataServiceConnection();
        subscribedEvents = new ArrayList<>();
        // Binding is asynchronous: the constructor returns before onServiceConnected, which is why
        // subscriptions are stored and replayed.
        new ServiceUtil(this.context)
                .bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    public static IFlightDataEventCallback.Stub getFlightDataCallback(
            FlightDataEventController flightDataEventController) {
        return flightDataEventController.flightDataCallback;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter what is replayed on
     * reconnect.
     */
    public static List getSubscribedEventsOf(FlightDataEventController flightDataEventController) {
        return flightDataEventController.subscribedEvents;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Also the live list; it becomes null after release.
     */
    public final List<Integer> getSubscribedEvents() {
        return subscribedEvents;
    }

    @Override
    public void finalize() throws Throwable {
        Log.v(TAG, "finalize()");
        super.finalize();
        release();
    }

    public final void subscribe(List<FlightDataV1Info> list) {
        Log.v(TAG, "subscribe for Flightdata " + list.size() + " events");
        serviceConnection.subscribe(list);
    }

    public final void unsubscribe(List<FlightDataV1Info> list) {
        Log.v(TAG, "unsubscribe for Flightdata " + list.size() + " events");
        serviceConnection.unsubscribe(list);
    }

    /**
     * Unregisters while the service reference is still held, then unbinds; nulling
     * serviceConnection makes a second call skip both steps.
     */
    public final void release() {
        if (serviceConnection != null) {
            serviceConnection.unregister();
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        context = null;
        listener = null;
        if (subscribedEvents != null) {
            subscribedEvents.clear();
            subscribedEvents = null;
        }
    }
}
