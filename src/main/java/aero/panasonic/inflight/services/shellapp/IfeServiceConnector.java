package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.dynamiclogging.IDynamicLoggingService;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.systemevents.SystemV1;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.webkit.WebView;

import java.util.ArrayList;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Class responsible for creating a single Activity-wide instance to be able to
 * handle the IFEService connection and the corresponding callbacks.
 */
class IfeServiceConnector implements IInFlightCallback {

    /**
     * The SystemV1 service instance.
     */
    private SystemV1 systemService;

    /**
     * Private class instance for the singleton pattern.
     **/
    private static IfeServiceConnector instance;

    /**
     * Class TAG.
     **/
    private static final String TAG = "getTrackType";

    /**
     * Parent Activity for a single unified Activity instance across the
     * entire shell application.
     **/
    private Activity activity;

    /**
     * The one and only IfeServiceConnection created for the Shell Application.
     **/
    private IfeServiceConnection connection;

    /**
     * Simple ID for the registered callback id.
     **/
    private int callbackId;

    /**
     * Event callback to receive log level update.
     **/
    private final IPacInternalEventCallback.Stub eventCallback = new IPacInternalEventCallback.Stub() {

        @Override
        public void onConnectionReset() throws RemoteException {
            // Nothing is done here
        }

        // AIDL callbacks arrive on a binder thread, so the static WebView call is posted to the UI
        // thread. Every update turns web debugging off, whatever the event says.
        @Override
        public void onPacInternalEventUpdate(String event) throws RemoteException {
            DebugLog.logWithPrefix(event, "onPacInternalEventUpdate() ", TAG);

            // Web contents debugging is switched off on the UI thread.
            getActivity(IfeServiceConnector.this).runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            WebView.setWebContentsDebuggingEnabled(false);
                        }
                    }
            );

            // Runs on the binder thread, so it may run before the posted Runnable.
            PacInternalEventHelper.handleLoggingSet(event);
        }
    };

    /**
     * A Singleton method to return one single instance of the IfeService Connector
     * to the calling (only) Activity.
     *
     * @param activity Parent Activity that requested the connector.
     * @return IfeServiceConnector singleton instance.
     */
    public synchronized static IfeServiceConnector getInstance(Activity activity) {
        // Only one instance is ever required per process.
        if (null == instance) {
            // The Activity from the first call is kept. Later calls get this same instance, still
            // bound through the first Activity, until unbindService() clears it.
            instance = new IfeServiceConnector(activity);
        }
        return instance;
    }

    /**
     * Default constructor. Private to prevent an additional instance being created.
     *
     * @param activity Parent Activity for a single instance of the IfeServiceConnector.
     */
    private IfeServiceConnector(Activity activity) {
        Log.v(TAG, "Initializing: " + TAG);
        this.activity = activity;
        // Create the connection to the service and bind to the service.
        connection = new IfeServiceConnection();
        Log.v(TAG, "Binding to IfeService " + connection);
        // BIND_AUTO_CREATE starts the service if it is not running. BIND_ABOVE_CLIENT and
        // BIND_IMPORTANT raise its priority relative to this client.
        new ServiceUtil(this.activity).bindToIfeService(connection,
                Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        // Register for the event from the (one) service we are connected to.
        callbackId = this.hashCode();
        // The result comes back through onInitServiceComplete or onInitServiceFailed on this
        // object.
        SystemV1.initService(this.activity, "SystemV1", this, new InFlight());
    }

    @Override
    public void onInitServiceComplete(Object service, String serviceName) {
        // A null service leaves systemService null and nothing subscribed.
        systemService = (SystemV1) service;
        ArrayList events = new ArrayList();
        if (null != systemService) {
            events.add(SystemV1Events.DECOMPRESSION);
            events.add(SystemV1Events.PA);
            events.add(SystemV1Events.LOCAL_NETWORK_AVAILABILITY);
            events.add(SystemV1Events.WEIGHT_ON_WHEELS);
            systemService.subscribe(events);
        }
    }

    @Override
    public void onInitServiceFailed(String serviceName, InFlight.Error error) {
        // There is no retry; systemService keeps its previous value.
        Log.e(TAG, "service " + serviceName + "failed to initialize. ");
    }

    /**
     * Callback method to unbind the service from the onDestroy method of
     * the parent Activity.
     */
    public final void unbindService() {
        try {
            Log.v(TAG, "Unbinding the service connection");
            // If the service already disconnected, isConnected() is false and unregistering
            // is skipped, but the binding is still released.
            if (null != activity && null != connection) {
                // Listeners are removed while the binder is still usable, so unbinding comes
                // after.
                connection.unregisterListeners();
                activity.getApplication().unbindService(connection);
            }
            // Cleared even without unbinding, so the next getInstance() builds and binds a new
            // connector.
            instance = null;
        } catch (Exception e) {
            Log.exception(e);
            DebugLog.logException(e, new StringBuilder("Error in OnDestroy(): "), TAG);
        }
    }

    /**
     * Return the TAG to be used for logging.
     *
     * @return the class TAG.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the Activity instance.
     *
     * @return the Activity instance
     */
    public static Activity getActivity(IfeServiceConnector connector) {
        return connector.activity;
    }

    /**
     * Returns the event callback object.
     *
     * @return The event callback object.
     */
    public static IPacInternalEventCallback.Stub getEventCallback(IfeServiceConnector connector) {
        return connector.eventCallback;
    }

    /**
     * Return the callback id.
     *
     * @return the callback id.
     */
    public static int getCallbackId(IfeServiceConnector connector) {
        return connector.callbackId;
    }

    /**
     * Class to manage requesting services from the remotely bound IfeService.
     * Functions as both an interface to a remotely bound service (IIfeServiceApi) and
     * receives a callback from the remotely bound service.
     */
    public final class IfeServiceConnection implements ServiceConnection {

        /**
         * The main interface to the remote service.
         */
        private IIfeServiceApi service = null;

        /**
         * True from onServiceConnected until disconnect or unregisterListeners() clears the proxy.
         */
        public final boolean isConnected() {
            return (null != service);
        }

        public final void unregisterListeners() {
            if (null != service) {
                try {
                    // Uses the same id as registration, the connector's hashCode, so the remote
                    // side can match the entry.
                    service.unsubscribeLoggingUpdateEvent(getCallbackId(IfeServiceConnector.this));
                    service.unregisterPacInternalEvent(getCallbackId(IfeServiceConnector.this));
                } catch (RemoteException e) {
                    Log.exception(e);
                    Log.e(TAG, "ServiceConnection.onServiceConnected() error!");
                }

                // Cleared even when the remote calls threw, so isConnected() is false afterwards.
                service = null;
            }
        }

        /**
         * Callback on the service connection.
         *
         * @param className contains the service (component) name of the service.
         * @param iBinder   represents an IBinder reference to this object on the server side.
         */
        @Override
        public final void onServiceConnected(ComponentName className, IBinder iBinder) {
            Log.v(getTag(), "IfeServiceConnection.onServiceConnected(" + className + ")");

            // asInterface returns null for a null binder, which skips registration below.
            service = IIfeServiceApi.Stub.asInterface(iBinder);

            // Once connected, register the event callback, subscribe to logging
            // updates and read the current log level.
            if (service != null) {
                Log.v(getTag(), "bind to IfeService succeed");
                try {
                    service.registerPacInternalEvent(getCallbackId(IfeServiceConnector.this),
                            getEventCallback(IfeServiceConnector.this));
                    service.subscribeLoggingUpdateEvent(getCallbackId(IfeServiceConnector.this));
                    // The logging service is fetched by name through the main API; a null binder
                    // gives a null proxy.
                    IDynamicLoggingService dyService = IDynamicLoggingService.Stub.asInterface(
                            service.requestService(InFlightServices.INTERNAL.name()));
                    if (dyService != null) {
                        // getLogLevel() must return a valid LOG_LEVEL ordinal. It is called twice
                        // here, so there are two remote calls.
                        Log.v(getTag(), "Current log level: " + Log.LOG_LEVEL.values()[dyService.getLogLevel()]);
                        PacInternalEventHelper.setCurrentLogLevel(Log.LOG_LEVEL.values()[dyService.getLogLevel()]);
                    }
                } catch (RemoteException e) {
                    // A failure part-way can leave the callback registered with service still set.
                    Log.exception(e);
                }
            }
        }

        /**
         * Communicates to the shell application that the IfeService has disconnected from
         * the shell.
         *
         * @param className name of the service.
         */
        @Override
        public final void onServiceDisconnected(ComponentName className) {
            DebugLog.logWrapped("IfeServiceConnection.onServiceDisconnected(", className, ")", getTag());
            // The binding stays in place; if the system restarts the service, onServiceConnected
            // runs again and re-registers.
            service = null;
        }
    }
}
