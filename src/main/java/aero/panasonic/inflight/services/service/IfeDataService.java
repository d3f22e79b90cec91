package aero.panasonic.inflight.services.service;
import aero.panasonic.inflight.services.analytics.AnalyticsTimeInterval;
import aero.panasonic.inflight.services.data.datasourcemanager.IfeFlightdataDataSourceManager;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.utils.Log;

import android.app.Service;
import android.content.Context;
import android.os.HandlerThread;
import android.os.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class IfeDataService extends Service {

    public static final String KEY_REQUEST_TYPE = "request_type";
    public static final String KEY_REQUEST_PARAMS = "params";
    public static final String KEY_REQUEST_ID = "request_id";

    // Data source identifiers
    public static final String FLIGHTDATA = "flightdata";
    public static final String CONTENTDISCOVERY = "contentdiscovery";
    public static final String AIRPORTINFO = "airportinfo";
    public static final String ADVERTISING = "advertising";
    public static final String SERVICEDISCOVERY = "servicediscovery";
    public static final String SYSTEMSERVICE = "systemservice";
    public static final String ANALYTICS = "analytics";
    public static final String SEATPAIRING = "seatpairing";
    /**
     * This is the only hyphenated identifier. Keep its spelling exactly as it is.
     */
    public static final String PASSENGER_DATA = "passenger-data";
    public static final String PARENTALCONTROL = "parentalcontrol";
    public static final String CATALOG = "catalog";
    public static final String METADATA = "metadata";
    public static final String BROADCASTMAP = "broadcastmap";

    public static final String BUNDLE_EXTRAS_DATA = "data";

    // Assigned in the class's static initializer.
    private static final String TAG;

    // Response bundle keys.
    public static final String KEY_DATA_RESPONSE = "data_response";
    public static final String KEY_DATABUNDLE_RESPONSE = "databundle_response";
    public static final String KEY_IS_ERROR = "is_error";
    public static final String KEY_INVALID_ICAO = "invalid_icao";
    public static final String KEY_FMI_IMAGE_FILTER = "fmi_image_filter";
    /**
     * Compile-time constant. Other classes copy its value when they compile, so changing it means
     * recompiling them too.
     */
    public static final boolean PACDEBUG = true;
    private static Context context;

    private static OperationTypeCallbackList operationTypeCallbacks;
    private static SessionIdCallbackList sessionIdCallbacks;
    private static DataBundleCallbackList dataBundleCallbacks;
    private static FilePathCallbackList filePathCallbacks;
    private static FileNameQueryCallbackList fileNameQueryCallbacks;
    private static FileNameCallbackList fileNameCallbacks;
    private static FileSizeCallbackList fileSizeCallbacks;
    private static StartOffsetCallbackList startOffsetCallbacks;
    private static FileUploadCallbackList fileUploadCallbacks;
    private static FilePathQueryCallbackList filePathQueryCallbacks;
    /**
     * Package-private, so other classes in this package can reach the handler directly.
     */
    static OperationHandler operationHandler;
    private static TestCallbackList testCallbacks;
    private static VersionCallbackList versionCallbacks;
    private static ResponseThread responseThread;
    private static PartNumberCallbackList partNumberCallbacks;
    private static ConfigCallbackList configCallbacks;
    private static SeatBackCallbackList seatBackCallbacks;
    private static FileSizeQueryCallbackList fileSizeQueryCallbacks;
    private static SeatBackQueryCallbackList seatBackQueryCallbacks;
    private static PartNumberQueryCallbackList partNumberQueryCallbacks;
    private static ChecksumCallbackList checksumCallbacks;
    private static PacketSizeCallbackList packetSizeCallbacks;
    private static UiRunningCallbackList uiRunningCallbacks;
    private static EventsTriggerCallbackList eventsTriggerCallbacks;
    private static SessionIdQueryCallbackList sessionIdQueryCallbacks;
    /**
     * The atomic type lets several threads change the count without a lock.
     */
    private static AtomicInteger counter;
    private IfeFlightdataDataSourceManager flightDataSourceManager;
    private HashMap<String, String> propertyMap;
    private ChecksumConnection checksumConnection;
    private String interfaceDescriptor;
    private AnalyticsTimeInterval analyticsInterval;
    private PrivilegeChecker mPrivilegeChecker;
    private List<Integer> idList;
    private Map<Integer, String> stringsById = new HashMap<>();
    private Map<Integer, Object> objectsById = new HashMap<>();
    private BuildConfig buildConfig = null;

    /**
     * This callback only logs flight data events. It does not store or forward them.
     */
    private final IFlightDataEventCallback.Stub flightDataEventCallback =
            new IFlightDataEventCallback.Stub() {
                @Override
                public void onFlightDataEventUpdate(final int id, final String data)
                        throws RemoteException {
                    Log.i(TAG, "onFlightDataEventUpdate(" + id + ", "
                            + data + ")");
                }

                // A connection reset is not acted on here.
                @Override
                public void onConnectionReset() throws RemoteException {

                }

                @Override
                public void onUnsuscribeDone() throws RemoteException {
                    Log.v(TAG, "IFlightDataEventCallback.onUnsuscribeDone()");
                }
            };

    /**
     * Remote calls on this stub arrive on a binder thread. The event text is logged and then
     * passed on to the logging helper, in that order.
     */
    private final IPacInternalEventCallback.Stub pacInternalEventCallback =
        new IPacInternalEventCallback.Stub() {
            @Override
            public void onPacInternalEventUpdate(String data)
                throws RemoteException {
                Log.v(TAG, "onPacInternalEventUpdate() " + data);
                PacInternalEventHelper.handleLoggingSet(data);
            }

            @Override
            public void onConnectionReset() throws RemoteException {
            }
        };

    /**
     * Handler thread named "ResponseController", at priority 0, the default Android thread
     * priority. Being an inner class, each instance holds a reference to the enclosing service, so
     * one can only be built from an IfeDataService instance.
     */
    public final class ResponseThread extends HandlerThread {
        public ResponseThread() {
            super("ResponseController", 0);
        }

        /**
         * HandlerThread.run() prepares the looper and loops until the thread is quit. Any override
         * must keep the super call, or handlers bound to this thread's looper never get messages.
         */
        @Override
        public final void run() {
            super.run();
        }
    }

}
