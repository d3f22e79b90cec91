package aero.panasonic.inflight.services.systemevents;

import aero.panasonic.inflight.services.ifeservice.FlightDataDecompressionEventDetail;
import aero.panasonic.inflight.services.ifeservice.FlightDataPAEventDetail;
import aero.panasonic.inflight.services.ifeservice.FlightDataWeightOnWheelsEventDetail;
import aero.panasonic.inflight.services.ifeservice.NetworkConnectivityEventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * SystemEventsController establishes a connection to the In-Flight Entertainment
 * Service, subscribes to system events, and then receives the system events with the onSystemEventUpdate()
 * callback method.
 *
 * @see SystemV1Events
 */
class SystemEventsController implements ISystemEventListener {
    private static final String TAG = "SystemEventsController";
    private IIfeServiceApi service = null;
    private Context context = null;
    private int controllerId = 0;
    // listeners notified of incoming system events
    private ArrayList<ISystemEventListener> listeners = null;
    private ArrayList<Integer> subscribedEventIds = null;
    private boolean bound = false;
    private boolean pendingSubscribe = false;
    private IfeServiceConnection serviceConnection = new IfeServiceConnection();
    private String serviceInstanceId;
    private SystemEventListener listener;

    public SystemEventsController(Context context, String serviceInstanceId) {
        this.context = context;
        // The hash code identifies this controller to the service in every subscribe and
        // unsubscribe call.
        this.controllerId = this.hashCode();
        this.serviceInstanceId = serviceInstanceId;

        this.listeners = new ArrayList<ISystemEventListener>();
        subscribedEventIds = new ArrayList<>();
        // The controller listens to itself, so events arriving through systemEventCallback come
        // back to onSystemEventUpdate and are rebroadcast locally.
        if (null != this.listeners && !this.listeners.contains(this)) {
            Log.v(TAG, "Adding a listener");
            this.listeners.add(this);
        }

        // Bind to service
        Log.v(TAG, "SystemEventsController calling bindService");
        ServiceUtil serviceUtil = new ServiceUtil(this.context);
        // Binding is asynchronous, so service stays null until onServiceConnected runs.
        // Subscriptions made before then are deferred.
        serviceUtil.bindToIfeService(serviceConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    };

    /**
     * Subscribe to system level events from the IFE services. Returned data is based on
     * the String event names in the SystemV1Events class.
     *
     * @param systemV1Events the system level events to be subscribed.
     * @see SystemV1Events
     */
    public final void subscribe(List<SystemV1Events> systemV1Events) {
        // Events are identified to the service by enum ordinal. Reordering SystemV1Events changes
        // the ids sent and matched.
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < systemV1Events.size(); i++) {
            ids.add(systemV1Events.get(i).ordinal());
        }

        // Duplicates are dropped, so subscribing to the same event twice keeps a single id.
        synchronized (subscribedEventIds) {
            for (Integer id : ids) {
                if (!subscribedEventIds.contains(id)) {
                    subscribedEventIds.add(id);
                }
            }
        }

        if (subscribedEventIds.size() > 0) {
            Log.v(TAG, "Subscribing to the server from SystemEventsController" + bound);
            try {
                if (service != null && bound) {
                    Log.v(TAG, "Subscribing to the server from SystemEventsController");
                    service.subscribe(subscribedEventIds, controllerId, systemEventCallback);
                } else {
                    // Not bound yet: the ids stay in subscribedEventIds and onServiceConnected
                    // sends them once the binding completes.
                    pendingSubscribe = true;
                }
            } catch (RemoteException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * The interface for the callback used by SystemEventsController instances to
     * communicate with the framework UI.
     */
    public interface SystemEventListener {
        /**
         * Invoked when the PA state of the aircraft changes in your service instance.
         * <p/>
         * Use this callback to take action based on the PA state of the aircraft.
         *
         * @param pa : 0 -> PA OFF 1 -> PA ON
         */
        void onPaStatusChanged(int pa);

        /**
         * Invoked when the decompression state of the aircraft changes in your service
         * instance.
         * <p/>
         * Use this callback to take action based on the air pressure state of the aircraft
         * cabin.
         *
         * @param isDecompressed: false -> NO DECOMPRESSION true -> DECOMPRESSION
         */
        void onDecompressionChanged(boolean isDecompressed);

        /**
         * This method will be invoked whenever Capsense is pressed.
         *
         * @param capsense:false -> Not Pressed true -> Pressed
         */
        void onCapsenseStateChanged(boolean capsense);

        /**
         * This method will be invoked whenever an error occurs.
         *
         * @param message: exception message
         */
        void onError(String message);
    }

    /*
     * ISystemEventListener interface implementation.
     */
    @Override
    public void onSystemEventUpdate(String eventName, Parcelable detail) {

        Intent intent = new Intent();
        Log.d(TAG, eventName);
        Bundle data = new Bundle();
        Log.d(TAG, "onSystemEventUpdate");

        // Defaults to 1. A PA state other than 0 or 1 puts no "state" entry in the bundle.
        int state = 1;

        if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.PA))) {
            FlightDataPAEventDetail flightDataPAEventDetail = null;

            // Each cast assumes the detail class that matches the event name. A mismatched detail
            // throws ClassCastException here.
            flightDataPAEventDetail = (FlightDataPAEventDetail) detail;
            Log.d(TAG, detail.toString());
            // store PA status
            if (flightDataPAEventDetail.getState() == 1) {
                Log.d(TAG, "onSystemEventUpdate: PA = 1");
                data.putInt("state", state);
            } else if (flightDataPAEventDetail.getState() == 0) {
                Log.d(TAG, "onSystemEventUpdate: PA = 0");
                state = 0;
                data.putInt("state", state);
            }

        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.ZONAL_PA))) {
            FlightDataPAEventDetail flightDataPAEventDetail = null;
            flightDataPAEventDetail = (FlightDataPAEventDetail) detail;
            // store Zonal PA status
            data.putString("state", flightDataPAEventDetail.getZonalPAState());
            Log.d(TAG, detail.toString());

        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.DECOMPRESSION))) {
            FlightDataDecompressionEventDetail flightDataDecompressionEventDetail = null;

            flightDataDecompressionEventDetail = (FlightDataDecompressionEventDetail) detail;

            // Boolean states are sent as 1 for true and 0 for false, the same encoding
            // broadcastSystemEvent uses.
            state = (flightDataDecompressionEventDetail.getState()) ? 1 : 0;
            data.putInt("state", state);

        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.WEIGHT_ON_WHEELS))) {
            FlightDataWeightOnWheelsEventDetail weightOnWheelsEventDetail = null;

            weightOnWheelsEventDetail = (FlightDataWeightOnWheelsEventDetail) detail;

            state = weightOnWheelsEventDetail.getState();
            data.putInt("state", state);

        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName
                (SystemV1Events.LOCAL_NETWORK_AVAILABILITY))) {
            NetworkConnectivityEventDetail networkDetail = null;

            networkDetail = (NetworkConnectivityEventDetail) detail;

            state = (networkDetail.getState()) ? 1 : 0;
            data.putInt("state", state);
        }

        // Same action and extras as broadcastSystemEvent, so one receiver handles both paths.
        intent.setAction("aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT");
        intent.putExtra("eventName", eventName);
        intent.putExtra("data", data);
        intent.putExtra("serviceInstanceId", serviceInstanceId);

        // After unsubscribe() has cleared the context, events are silently dropped.
        if (context != null) {
            Log.d(TAG, "Broadcast " + intent.getAction());
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }
    }

    /**
     * Unsubscribes from system events that were subscribed by subscribe()
     *
     * @param systemV1EventsList system level events to be unsubscribed
     * @see SystemV1Events
     */
    public final void unSubscribe(List<SystemV1Events> systemV1EventsList) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < systemV1EventsList.size(); i++) {
            ids.add(systemV1EventsList.get(i).ordinal());
        }

        synchronized (subscribedEventIds) {
            for (Integer id : ids) {
                if (subscribedEventIds.contains(id)) {
                    // id is an Integer object, so this removes by value rather than by index. Passing
                    // an int would remove a position instead.
                    subscribedEventIds.remove(id);
                }
            }
        }

        try {
            if (service != null) {
                // All requested ids are sent to the service, including ones this controller had
                // not recorded.
                service.unsubscribe(ids, controllerId, systemEventCallback);
            }
        } catch (RemoteException e) {
            Log.exception(e);
        }
    }

    /**
     * Called when your service instance will be destroyed. Unbinds from the service and
     * releases the references held by this instance.
     */
    public final void unsubscribe() {
        if (null != context) {
            if (null != serviceConnection) {
                // Unbind from service
                Log.d(TAG, "SystemEventsController calling unbindService");
                // The binding is released even while still pending. Calling unbindService on an
                // unbound connection throws IllegalArgumentException, which is ignored here.
                bound = false;
                try {
                    context.unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                    Log.v(TAG, "Service was not bound");
                }
                serviceConnection = null;
                service = null;
            }
            context = null;
        }
        listener = null;
    }

    /**
     * Returns true if the in-flight decompression status is enabled.
     *
     * @return {@code true} for decompression enabled, {@code false} for decompression disabled.
     */
    public final boolean getDecompressionStatus() {
        return serviceConnection != null ? serviceConnection.fetchDecompressionStatus() : false;
    }

    /**
     * Returns the Pa status of aircraft.
     * 0 : PA OFF
     * 1 : PA ON
     *
     * @return 0 for PA OFF, 1 for PA ON, -1 if the status could not be retrieved.
     */
    public final int getPaStatus() {
        return serviceConnection != null ? serviceConnection.fetchPaStatus() : -1;
    }

    /**
     * Callback registered with the IFE service for subscribed system events.
     */
    private final ISystemEventCallback.Stub systemEventCallback = new ISystemEventCallback.Stub() {

        /**
         * Called after you subscribed the event.
         *
         * @throws RemoteException
         */
        @Override
        public void onSubscribeDone() throws RemoteException {
            //Nothing at the moment.
        }

        /**
         * When the subscribed status changes, the onSystemEvent will be called. The EventDetail will be set
         * with data.
         *
         * @param eventDetails List object of EventDetails. Each EventDetail object has information about event
         * @throws RemoteException
         */
        @Override
        public void onSystemEvent(List<EventDetail> eventDetails) throws RemoteException {
            // Every listener receives every non-null detail whose event id is in
            // subscribedEventIds.
            if (null != listeners) {
                Log.v(TAG, "onSystemEvent: " + eventDetails.size());
                for (ISystemEventListener listener : listeners) {
                    // Iterate through all listener and event detail to check what kind of event is subscribe by the listener for this service
                    for (EventDetail ed : eventDetails) {
                        if (ed != null) {
                            Log.v(TAG, "onSystemEvent: event = " + SystemV1Events.getSystemV1EventName(ed.myEventId));
                            String eventName = SystemV1Events.getSystemV1EventName(ed.myEventId);
                            // Matched by ordinal, the same id form used in subscribe().
                            boolean subscribed;
                            synchronized (subscribedEventIds) {
                                subscribed = subscribedEventIds.contains(ed.myEventId.ordinal());
                            }
                            if (subscribed) {
                                listener.onSystemEventUpdate(eventName, ed);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Called after you unsubscribed the event. If no event subscribed by this
         * entity remains, the controller releases its resources.
         *
         * @throws RemoteException
         */
        @Override
        public void onUnsubscribeDone() throws RemoteException {
            Log.v(TAG, "unSubscribeDone: " + subscribedEventIds.size());
            // Resources are released only once no subscribed ids remain, so a partial unsubscribe
            // keeps the binding.
            if (subscribedEventIds.size() == 0) {
                // Releasing only if no event is subscribed
                Log.v(TAG, "calling remove()");
                unsubscribe();
            }
        }

        /**
         * @param isDecompressed: false -> NO DECOMPRESSION true -> DECOMPRESSION
         * @throws RemoteException
         */
        @Override
        public void onDecompressionStatusChanged(boolean isDecompressed) throws RemoteException {
            dispatchDecompressionStatus(isDecompressed);
        }

        /**
         * @param pa : 0 -> PA OFF 1 -> PA ON
         * @throws RemoteException
         */
        @Override
        public void onPaStatusChanged(int pa) throws RemoteException {
            dispatchPaStatus(pa);
        }
    };

    /**
     * Sends the Decompression status when cabin pressure is decompressed.
     *
     * @param isDecompressed: false -> NO DECOMPRESSION true -> DECOMPRESSION
     */
    public final void dispatchDecompressionStatus(boolean isDecompressed) {
        // The direct listener is called first, then the same value is broadcast locally as 1 or 0.
        if (null != listener) listener.onDecompressionChanged(isDecompressed);
        broadcastSystemEvent(SystemV1Events.DECOMPRESSION, isDecompressed ? 1 : 0);
    }

    /**
     * Sends the current PA status.
     *
     * @param pa : 0 -> PA OFF 1 -> PA ON
     */
    public final void dispatchPaStatus(int pa) {
        if (null != listener) listener.onPaStatusChanged(pa);
        broadcastSystemEvent(SystemV1Events.PA, pa);
    }

    public final class IfeServiceConnection implements ServiceConnection {
        @Override
        public final void onServiceConnected(ComponentName className,
                                             IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.
            SystemEventsController.this.bound = true;
            Log.d(TAG, "Service connected");

            // asInterface returns null for a null binder, which the following check covers.
            SystemEventsController.this.service = IIfeServiceApi.Stub.asInterface(service);

            if (SystemEventsController.this.service != null) {
                Log.v(TAG, "initialize IfeServiceApi succeed!");

                // Sends the ids queued by subscribe() while the binding was still pending.
                if (pendingSubscribe) {
                    Log.v(TAG, "Subscribing to the server after service is bound. " + pendingSubscribe);
                    try {
                        if (SystemEventsController.this.service != null && bound) {
                            SystemEventsController.this.service.subscribe(subscribedEventIds, controllerId, systemEventCallback);
                        } else {
                            pendingSubscribe = true;
                        }
                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                }

                //retrieve initial status
                dispatchPaStatus(fetchPaStatus());
                dispatchDecompressionStatus(fetchDecompressionStatus());
            } else {
                Log.e(TAG, "initialize IfeServiceApi error!");
            }
        }

        /**
         * Retrieve the current decompression status remotely
         *
         * @return the decompression status, {@code false} if it could not be retrieved
         */
        public final boolean fetchDecompressionStatus() {
            if (service != null) {
                try {
                    // Returns false both when there is no service and when the remote call fails.
                    // Neither case can be told apart from "not decompressed".
                    return service.getDecompressionStatus();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "calling remote method getDecompressionStatus() error: " + e.getLocalizedMessage());
                }
            }

            return false;
        }

        /**
         * Returns the remote PA state, or -1 when there is no service or the remote call fails.
         */
        public final int fetchPaStatus() {
            Log.v(TAG, "getPaStatus()");
            Log.v(TAG, "mService != null ? " + (service != null));
            if (service != null) {
                try {
                    return service.getPaStatus();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "calling remote method getPaStatus() error: " + e.getLocalizedMessage());
                }
            }
            return -1;
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            Log.i(TAG, "IFEService stopped unexpectedly");

            // Unbind from service
            Log.v(TAG, "SystemEventsController calling unbindService");
            // The binding is also released here, and bound is cleared. A later unsubscribe()
            // tolerates unbinding a second time.
            if (context != null && null != serviceConnection) {
                context.unbindService(serviceConnection);
            }
            service = null;
            bound = false;
        }
    }

    /**
     * Broadcasts a system event locally.
     *
     * @param event Name of the system event
     * @param val   state value of the event
     */
    private void broadcastSystemEvent(SystemV1Events event, int val) {
        Log.v(TAG, "broadcastSystemEvent() event = " + event.toString() + ", value = " + val);
        Log.v(TAG, "broadcastSystemEvent() context = " + context);
        // Nothing is broadcast once the context has been released by unsubscribe().
        if (context != null) {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putInt("state", val);
            intent.setAction("aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT");
            intent.putExtra("eventName", event.toString());
            intent.putExtra("data", data);
            intent.putExtra("serviceInstanceId", serviceInstanceId);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
