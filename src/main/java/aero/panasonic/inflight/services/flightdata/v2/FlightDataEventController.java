/*
 * Binds to the IFE service and relays flight data events from it to one local listener. The
 * constructor starts the bind, and the inner connection receives the remote API later, in
 * onServiceConnected. There it registers the shared callback stub and resends the stored event
 * ordinals. subscribe and unsubscribe go through that connection and keep mSubscribedEvents in
 * step with the service, so a subscription made before the bind completes is kept and sent once
 * connected. release unregisters, unbinds and clears every field, so it must be the last call.
 */
package aero.panasonic.inflight.services.flightdata.v2;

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
import java.util.List;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Class for subscribing to updates from the FlightData service on IfeService
 * <p>
 * Usage:
 * <ol>
 * <li>Create FlightDataEventListener that can receive events</li>
 * <li>In code to be executed after initialization of FlightDataEventListener<br>
 * {@code controller = new FlightDataEventController(Context, FlightDataEventListener);}</li>
 * <li>To receive feedback:<br>
 * {@code controller.subscribe(events);}</li>
 * <li>To stop feedback:<br>
 * {@code controller.unsubscribe(events);}</li>
 * <li>To cleanup events already received and data<br>
 * {@code controller.release();}</li>
 * </ol>
 */
class FlightDataEventController {
    private static final String TAG = "FlightDataEventController";

    /**
     * Callback interface: Used for receiving updates from the FlightData service on IfeService
     */
    public interface FlightDataEventListener {
        /**
         * Received event when events subscribed to got triggered
         *
         * @param code   code identifying the event
         * @param params event data
         */
        void onFlightDataEventUpdate(int code, String params);

        /**
         * Called when the connection to the service was reset
         */
        void onConnectionReset();
    }

    /**
     * One stub per controller. Its hashCode is the key passed to every register, subscribe,
     * unsubscribe and unregister call, so the service can match later calls to the same client.
     */
    private final IFlightDataEventCallback.Stub callback = new IFlightDataEventCallback.Stub() {

        @Override
        public void onFlightDataEventUpdate(int code, String params) throws RemoteException {
            Log.i(TAG, "V2 onFlightDataEventUpdate(" + code + ", " + params + ")");
            // release sets the listener to null while the service may still deliver events, so
            // late events are only logged.
            if (mFlightDataEventListener != null) {
                mFlightDataEventListener.onFlightDataEventUpdate(code, params);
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
            if (mFlightDataEventListener != null) {
                mFlightDataEventListener.onConnectionReset();
            } else {
                Log.w(TAG, "mFlightDataEventListener is null");
            }
        }
    };

    private Context mContext;
    private FlightDataEventListener mFlightDataEventListener;
    private FlightDataServiceConnection mServiceConnection;
    /**
     * Holds FlightDataV2Info ordinals, not the enum values. The inner connection reads and changes
     * it, and onServiceConnected resends it after a bind or rebind.
     */
    private List<Integer> mSubscribedEvents;

    public FlightDataEventController(Context context, FlightDataEventListener flightDataEventListener) {
        mContext = context;
        mFlightDataEventListener = flightDataEventListener;
        mServiceConnection = new FlightDataServiceConnection();
        mSubscribedEvents = new ArrayList<>();
        ServiceUtil serviceUtil = new ServiceUtil(mContext);
        // Binding is asynchronous: until onServiceConnected runs, the connection has no API, and
        // subscribe only records the events.
        serviceUtil.bindToIfeService(mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    @Override
    public void finalize() throws Throwable {
        Log.v(TAG, "finalize()");
        super.finalize();
        release();
    }

    /**
     * Cleanup used resources.<br>
     * Should be called when you are finished, but careful: Cannot be reversed
     */
    public final void release() {

        // Unregister flight data event listeners.
        if (mServiceConnection != null) {
            // Unregisters before unbinding so the call still goes through a live API. Setting the
            // field to null afterwards makes a second release skip this block.
            mServiceConnection.unregister();
            mContext.unbindService(mServiceConnection);
            mServiceConnection = null;
        }

        mContext = null;
        mFlightDataEventListener = null;

        if (mSubscribedEvents != null) {
            mSubscribedEvents.clear();
            mSubscribedEvents = null;
        }
    }

    /**
     * Subscribe events to receive callbacks from, replacing the current subscription
     *
     * @param events events to subscribe to
     */
    public final void subscribe(List<FlightDataV2Info> events) {
        // events must not be null, since size() is called on it before anything else.
        Log.v(TAG, "subscribe for Flightdata " + events.size() + " events");
        mServiceConnection.subscribe(events);
    }

    /**
     * Unsubscribe from callbacks for the previously registered events
     *
     * @param events events to unregister from
     */
    public final void unsubscribe(List<FlightDataV2Info> events) {
        Log.v(TAG, "unsubscribe for Flightdata " + events.size() + " events");
        mServiceConnection.unsubscribe(events);
    }

    /**
     * Get all events that were subscribed to
     *
     * @return ordinals of the events that were subscribed to
     */
    public final List<Integer> getSubscribedEvents() {
        // Returns the live list, not a copy: callers see later changes, and the result is null
        // after release.
        return mSubscribedEvents;
    }

    public final class FlightDataServiceConnection implements ServiceConnection {
        private IIfeServiceApi mIfeServiceApi = null;

        public final void unregister() {
            // Does nothing if never connected. It clears the API so later subscribe calls only
            // change the local list.
            if (mIfeServiceApi != null) {
                try {
                    mIfeServiceApi.unregisterFlightDataEventController(callback.hashCode());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "FlightDataServiceConnection.onServiceConnected() error!");
                }
                mIfeServiceApi = null;
            }
        }

        public final void subscribe(List<FlightDataV2Info> events) {
            try {
                if (mIfeServiceApi != null) {
                    // subscribe replaces rather than adds, so the old set is first removed on the
                    // service side. Example: the list holds [2, 5] and subscribe is called with
                    // one event of ordinal 7. The service receives unsubscribe [2, 5], then
                    // subscribe [7].
                    mIfeServiceApi.unsubscribeFlightDataEvent(mSubscribedEvents, callback.hashCode(), callback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // The local list is rebuilt even when not connected, or when the unsubscribe above
            // failed. onServiceConnected then sends it once the API arrives.
            mSubscribedEvents.clear();
            for (FlightDataV2Info event : events) {
                mSubscribedEvents.add(event.ordinal());
            }
            if (mIfeServiceApi != null) {
                try {
                    Log.i(TAG, "start subscribing: " + mSubscribedEvents.toString());
                    mIfeServiceApi.subscribeFlightDataEvent(mSubscribedEvents, callback.hashCode(), callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.w(TAG, "mIfeServiceApi is null");
            }
        }

        public final void unsubscribe(List<FlightDataV2Info> events) {
            if (mIfeServiceApi != null) {
                try {
                    List<Integer> unsubscribeEvents = new ArrayList<>();
                    for (FlightDataV2Info event : events) {
                        unsubscribeEvents.add(event.ordinal());
                        if (mSubscribedEvents.contains(event.ordinal())) {
                            // Removes by index from indexOf. Passing the int ordinal straight to
                            // remove would be taken as a position, not a value. Only the first
                            // matching entry is removed.
                            mSubscribedEvents.remove(mSubscribedEvents.indexOf(event.ordinal()));
                        }
                    }
                    Log.i(TAG, "start unsubscribing: " + unsubscribeEvents.toString());
                    // Every requested ordinal is sent, including ones that were not in the local
                    // list. When not connected, the local list is left unchanged, so those events
                    // are resubscribed on the next connect.
                    mIfeServiceApi.unsubscribeFlightDataEvent(unsubscribeEvents, callback.hashCode(), callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.w(TAG, "mIfeServiceApi is null");
            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(TAG, "FlightDataEventController.onServiceConnected(" + name + ")");
            // Turns the raw binder into the IIfeServiceApi proxy used by every remote call in this
            // class.
            mIfeServiceApi = IIfeServiceApi.Stub.asInterface(service);
            if (mIfeServiceApi != null) {
                Log.v(TAG, "bind to IfeService succeed");
                try {
                    mIfeServiceApi.registerFlightDataEventController(callback.hashCode(), callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // Resends events recorded before the bind or before a reconnect. The callback was
                // registered just above, so it is known to the service by then.
                if (mSubscribedEvents.size() > 0) {
                    try {
                        mIfeServiceApi.subscribeFlightDataEvent(mSubscribedEvents, callback.hashCode(), callback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            DebugLog.logConcat("FlightDataEventController.onServiceDisconnected(", name, ")", TAG);
            // Only the API reference is dropped; the binding stays, so Android calls
            // onServiceConnected again if the service comes back, which registers and
            // resubscribes.
            mIfeServiceApi = null;
        }
    }
}
