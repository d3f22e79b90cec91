package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

public class SystemServiceV1 {

    private static final String TAG = SystemServiceV1.class.getSimpleName();
    public static final String SDK_VERSION = "04.27.00.0";

    /**
     * Set only while initialisation is pending. The ready listener reports its own instance and then
     * clears this field if it still holds that instance, so each initService reports completion at
     * most once.
     */
    static SystemServiceV1 instance;
    final private SystemServiceController service;

    private SystemServiceV1(Context context, AvailableServicesListReadyListener availableServicesListReadyListener) {
        service = new SystemServiceController(context, availableServicesListReadyListener);
    }

    public static void initService(final Context context, final IInFlightCallback callback, InFlight compatibility) {
        final String serviceName = InFlightServices.SYSTEM_SERVICE_INFO_V1_SERVICE.getServiceName();

        // A null compatibility checker is replaced with a default InFlight.
        if (compatibility == null) {
            compatibility = new InFlight();
        }

        // If the compatibility check fails, no instance is created here.
        if (compatibility.checkCompatibility(context, serviceName, SDK_VERSION, callback)) {
            // Holds this call's instance once constructed, and is the lock for its ready events.
            final SystemServiceV1[] created = new SystemServiceV1[1];
            // [0]: both lists are ready, [1]: completion or error already handled.
            final boolean[] progress = new boolean[2];
            // Initialization completes only once both the available and the seat services lists are ready
            SystemServiceV1 newInstance = new SystemServiceV1(context.getApplicationContext(), new AvailableServicesListReadyListener() {
                private boolean availableListReady = false;
                private boolean seatListReady = false;

                @Override
                public void onSeatServicesListReady() {
                    DebugLog.appendAndLog(new StringBuilder("onSeatServicesListReady() received, isAvailableServicesListReady: "),
                            availableListReady, TAG);
                    // Locks on the holder shared with initService, so the flag updates from the
                    // two ready events are serialised. The log line above reads the other flag
                    // outside the lock.
                    synchronized (created) {
                        seatListReady = true;
                        if (availableListReady) {
                            // Completion is reported once this call's instance exists, and only if
                            // no error or earlier completion was handled.
                            progress[0] = true;
                            reportComplete(created, progress, callback, serviceName);
                        }
                    }
                }

                @Override
                public void onAvailableServicesListReady() {
                    DebugLog.appendAndLog(new StringBuilder("onAvailableServicesListReady() received, isSeatServicesListReady: "),
                            seatListReady, TAG);
                    synchronized (created) {
                        availableListReady = true;
                        if (seatListReady) {
                            progress[0] = true;
                            reportComplete(created, progress, callback, serviceName);
                        }
                    }
                }

                @Override
                public void onAvailableServicesListError() {
                    synchronized (created) {
                        if (callback != null) {
                            callback.onInitServiceFailed(serviceName, InFlight.Error.ERROR_SERVICE_UNAVAILABLE);
                        }
                        // Marking this init as handled stops any later ready event from reporting
                        // completion.
                        progress[1] = true;
                        clearInstance(created[0]);
                    }
                }
            });
            synchronized (created) {
                created[0] = newInstance;
                if (!progress[1]) {
                    synchronized (SystemServiceV1.class) {
                        instance = newInstance;
                    }
                }
                reportComplete(created, progress, callback, serviceName);
            }
        }
    }

    private static void reportComplete(SystemServiceV1[] created, boolean[] progress, IInFlightCallback callback, String serviceName) {
        if (progress[0] && !progress[1] && created[0] != null) {
            progress[1] = true;
            if (callback != null) {
                callback.onInitServiceComplete(created[0], serviceName);
            }
            clearInstance(created[0]);
        }
    }

    private static synchronized void clearInstance(SystemServiceV1 done) {
        if (done != null && instance == done) {
            instance = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();

        if (service != null) {
            service.stop();
        }
    }

    /**
     * Returns the list of available services.
     *
     * @return List of {@link SystemServiceInfo}.
     */
    public List<SystemServiceInfo> getAvailableServicesList() {
        return service.getAvailableServicesList();
    }

    /**
     * Returns the list of seat services.
     *
     * @return List of {@link SystemServiceInfo} for seat services.
     */
    public List<SystemServiceInfo> getSeatServicesList() {
        return service.getSeatServicesList();
    }

    /**
     * Returns current {@link ServiceState} for given service parameter.
     *
     * @param serviceCode - Specify the service code to get its current state.
     * @return Returns current {@link ServiceState} for given service code.
     *
     * @throws SystemServiceInvalidServiceCodeException if the service code is invalid.
     */
    public ServiceState getServiceState(final String serviceCode) throws SystemServiceInvalidServiceCodeException {
        return service.getServiceState(serviceCode);
    }

    /**
     * Sets the listener that receives notifications about changes to the available services list.
     *
     * @param listener - Instance implementing {@link SystemServiceV1.AvailableServicesListChangedListener}
     */
    public void setAvailableServicesListChangedListener(AvailableServicesListChangedListener listener) {
        service.setAvailableServicesListChangedListener(listener);
    }

    /**
     * Sets the listener that receives notifications about changes to the service state of a service.
     *
     * @param listener - Instance implementing {@link SystemServiceV1.ServiceStateChangedListener}
     */
    public void setServiceStateChangedListener(ServiceStateChangedListener listener) {
        service.setServiceStateChangedListener(listener);
    }

    /**
     * Details object to represent a platform service found in the list of available services.
     */
    public static class SystemServiceInfo {

        private static final String TAG = SystemServiceInfo.class.getSimpleName();

        private String serviceCode;
        private String serviceDisplayName;
        private ServiceState serviceState;
        private String serviceType = "ped";

        /**
         * Accepts two JSON layouts. If "param1" is present, the param1–param4 fields are read.
         * Otherwise media_uri, display_name, blocked and enabled are read. A JSONException keeps
         * whatever fields were already set.
         */
        public SystemServiceInfo(final JSONObject json) {
            try {
                if (json.has("param1")) {
                    // A missing, null or empty code becomes "INVALID".
                    if (json.has("param1") && !json.isNull("param1") && !json.getString("param1").equals("")) {
                        this.serviceCode = json.getString("param1");
                    } else {
                        this.serviceCode = "INVALID";
                    }
                    // param2 is checked afterwards and overwrites this state when present.
                    // PERMANENTLY_DISABLED therefore survives only if param2 is absent or empty.
                    if ((json.has("param3") && !json.isNull("param3") && !json.getString("param3").equals(""))) {

                        if (json.getString("param3").equalsIgnoreCase("1")) {
                            this.setServiceState(ServiceState.PERMANENTLY_DISABLED);
                        }
                    }
                    // Any non-empty param2 other than "1" means TEMPORARY_DISABLED. If both param2
                    // and param3 are missing, serviceState stays null.
                    if ((json.has("param2") && !json.isNull("param2") && !json.getString("param2").equals(""))) {
                        if (json.getString("param2").equalsIgnoreCase("1")) {
                            this.setServiceState(ServiceState.ENABLED);
                        } else {
                            this.setServiceState(ServiceState.TEMPORARY_DISABLED);
                        }
                    }
                    if ((json.has("param4") && !json.isNull("param4") && !json.getString("param4").equals(""))) {
                        // The match is case-sensitive. Any other value keeps the default "ped".
                        if (json.getString("param4").equals("seat")) {
                            this.setServiceType("seat");
                        }
                    }
                } else {
                    // In this layout the display name is set. In the param layout it stays null.
                    if (json.has("media_uri") && !json.isNull("media_uri") && !json.getString("media_uri").equals("")) {
                        this.serviceCode = json.getString("media_uri");
                    } else {
                        this.serviceCode = "INVALID";
                    }
                    if (json.has("display_name") && !json.isNull("display_name") && !json.getString("display_name").equals("")) {
                        this.setServiceDisplayName(json.getString("display_name"));
                    } else {
                        this.serviceDisplayName = "INVALID";
                    }
                    // blocked takes precedence over enabled. A missing or false enabled gives
                    // TEMPORARY_DISABLED.
                    if (json.has("blocked") && !json.isNull("blocked") && (json.getBoolean("blocked"))) {
                        this.setServiceState(ServiceState.PERMANENTLY_DISABLED);
                    } else if (json.has("enabled") && !json.isNull("enabled") && json.getBoolean("enabled")) {
                        this.setServiceState(ServiceState.ENABLED);
                    } else {
                        this.setServiceState(ServiceState.TEMPORARY_DISABLED);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "paring json error: " + json.toString());
            }
        }

        public SystemServiceInfo() {
        }

        /**
         * Returns the service code (e.g. svcPedAOD) of the platform service.
         *
         * @return Service code string
         */
        public String getServiceCode() {
            return serviceCode;
        }

        /**
         * Returns the service display name of the platform service.
         *
         * @return Service display Name
         */
        public String getServiceDisplayName() {
            return serviceDisplayName;
        }

        /**
         * Returns the current {@link ServiceState} of the platform service.
         *
         * @return {@link ServiceState} state of this service.
         */
        public ServiceState getServiceState() {
            return serviceState;
        }

        /**
         * Service codes of platform services.
         */
        public static final String AOD = "svcPedAOD";
        public static final String VOD = "svcPedVOD";
        public static final String PPV = "svcPedPPV";
        public static final String AVOD = "svcPedAVOD";

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public void setServiceDisplayName(String displayName) {
            this.serviceDisplayName = displayName;
        }

        public void setServiceState(ServiceState state) {
            this.serviceState = state;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public void setServiceTypeToPed() {
            this.serviceType = "ped";
        }

        public void setServiceTypeToSeat() {
            this.serviceType = "seat";
        }

        /**
         * Returns String which describes service type, e.g. "seat" or "ped"
         *
         * @return service type
         */
        public String getServiceType() {
            return serviceType;
        }

        @Override
        public String toString() {
            return "SystemServiceInfo{" +
                "serviceId=" + serviceCode +
                ", serviceCode=" + serviceDisplayName +
                ", serviceState=" + serviceState +
                ", serviceType=" + serviceType +
                '}';
        }

        @Override
        public boolean equals(final Object object) {
            if (object instanceof SystemServiceInfo) {
                return serviceCode.equals(((SystemServiceInfo) object).serviceCode);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return serviceCode.hashCode();
        }
    }

    /**
     * {@link SystemServiceInfoError} constants that provide additional error information to developer.
     */
    public enum SystemServiceInfoError {
        /**
         * The declaration order defines the numeric ids used by getErrorById and getErrorId.
         * Reordering the constants changes those ids.
         */
        SYSTEM_SERVICE_INFO_ERROR_UNKNOWN,
        SYSTEM_SERVICE_INFO_ERROR_BAD_REQUEST,
        SYSTEM_SERVICE_INFO_ERROR_CONNECTION_ERROR,
        SYSTEM_SERVICE_INFO_ERROR_BAD_RESPONSE,
        SYSTEM_SERVICE_INFO_ERROR_SERVICE_NOT_FOUND;

        /**
         * Used to get a SystemServiceInfoError object based on a numerical id parameter.
         *
         * @param index Specify a numerical index value for SystemServiceInfoError.
         * @return Returns the matching SystemServiceInfoError object.
         */
        public static SystemServiceInfoError getErrorById(final int index) {
            // Valid indexes are 0 to 4. Any other index throws ArrayIndexOutOfBoundsException.
            return SystemServiceInfoError.values()[index];
        }

        /**
         * Used to get current SystemServiceInfoError object based on a numerical id parameter.
         *
         * @param index Specify a numerical index value for SystemServiceInfoError.
         * @return Returns current SystemServiceInfoError object.
         */
        public static SystemServiceInfoError getSystemServiceInfoErrorById(final int index) {
            return SystemServiceInfoError.values()[index];
        }

        /**
         * This function gets the index(zero based) for the enum value.
         *
         * @return Returns zero based index value for the enum value.
         */
        public final int getErrorId() {
            // Inverse of getErrorById: getErrorById(e.getErrorId()) returns e.
            return ordinal();
        }

        /**
         * Use this function to get the current error message based on given SystemServiceInfoError object as input.
         *
         * @param endpointInfoError Current SystemServiceInfoError object.
         * @return Error message that together with error id, can help the developer to understand the entire problem.
         */
        public static String getErrorMessage(final SystemServiceInfoError endpointInfoError) {
            String errorMessage;

            // A null argument throws NullPointerException when the enum switch is evaluated.
            switch (endpointInfoError) {
                case SYSTEM_SERVICE_INFO_ERROR_UNKNOWN:
                    errorMessage = "Unknown error.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_BAD_REQUEST:
                    errorMessage = "Bad request error.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_CONNECTION_ERROR:
                    errorMessage = "Connection error.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_BAD_RESPONSE:
                    errorMessage = "Bad response from server.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_SERVICE_NOT_FOUND:
                    errorMessage = "Service not found.";
                    break;
                // Not reached by any current constant. It applies only if a constant is added
                // without a case.
                default:
                    errorMessage = "Error code not found.";
                    break;

            }

            return errorMessage;
        }
    }

    /**
     * {@link ServiceState} objects that represent the possible states of a service. ENABLED means that a service is enabled,
     * TEMPORARY_DISABLED means that a service is temporarily disabled, PERMANENTLY_DISABLED means that a service is
     * permanently disabled.
     */
    public enum ServiceState {
        ENABLED,
        TEMPORARY_DISABLED,
        PERMANENTLY_DISABLED
    }

    /**
     * Interface class implementation to set {@link SystemServiceV1} object to listen available system services list changes.
     */
    public interface AvailableServicesListChangedListener {

        /**
         * Occurs when the available service changes.
         *
         * @param serviceList A list of {@link SystemServiceInfo} objects that contain information related to an available
         *                    service.
         */
        void onAvailableServicesListChanged(List<SystemServiceInfo> serviceList);

        /**
         * Occurs when the available service changes error.
         *
         * @param error - SystemServiceInfoError
         */
        void onSystemServiceInfoError(final SystemServiceInfoError error);
    }

    /**
     * Interface class implementation to set {@link SystemServiceV1} object to listen ready notifications of the services lists.
     */
    public interface AvailableServicesListReadyListener {

        /**
         * Occurs when the available services list is ready.
         */
        void onAvailableServicesListReady();

        /**
         * Occurs when the available services list has an error.
         */
        void onAvailableServicesListError();

        /**
         * Occurs when the seat services list is ready.
         */
        void onSeatServicesListReady();
    }

    /**
     * Interface class implementation to set {@link SystemServiceV1} object to listen service state changes.
     */
    public interface ServiceStateChangedListener {

        /**
         * Occurs when the service state changes.
         *
         * @param systemServiceInfo SystemServiceInfo object that contain new information about a platform service.
         */
        void onServiceStateChanged(SystemServiceInfo systemServiceInfo);
    }

}
