package aero.panasonic.inflight.services.servicediscovery;

import java.util.List;

import org.json.JSONObject;

/**
 * Service discovery of the aircraft's server: whether it can be reached, and the state of its
 * services as the discovery controller (ServiceDiscoveryController) lists them.
 */
public class ServiceDiscoveryV1 {

    /** Told whether the aircraft's server answered. */
    public interface ServerStatusCallback {
        void isServerAvailable(boolean serverAvailable);
    }

    public interface ServiceDiscoveryListReadyListener {
        void onServiceDiscovered();
    }

    public interface ServerStatusChangedListener {
        void onServerStatusChangedListener(boolean serverAvailable);
    }

    public interface ServiceDiscoveryListChangedListener {
        void onServiceDiscoveryListChanged(List<ServiceInfo> services);
    }

    public interface ServiceStateChangedListener {
        void onServiceStateChanged(ServiceInfo service);
    }

    public enum ServiceState {
        ENABLED,
        DISABLED,
        UNKNOWN;

        /** The state the server names so, ignoring case; UNKNOWN for any other name. */
        static ServiceState of(String name) {
            for (ServiceState state : values()) {
                if (state.name().equalsIgnoreCase(name)) {
                    return state;
                }
            }
            return UNKNOWN;
        }
    }

    /** One service of the server, as {"name": ..., "state": ...}. */
    public static class ServiceInfo {
        private String serviceName;
        private ServiceState serviceState;

        public ServiceInfo() {
        }

        public ServiceInfo(JSONObject json) {
            serviceName = json.optString("name");
            serviceState = ServiceState.of(json.optString("state"));
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public ServiceState getServiceState() {
            return serviceState;
        }

        public void setServiceState(ServiceState serviceState) {
            this.serviceState = serviceState;
        }

        @Override
        public String toString() {
            return "ServiceInfo{name=" + serviceName + ", state=" + serviceState + "}";
        }
    }

    /**
     * Checks off the calling thread whether the aircraft's server answers, and tells the callback
     * on the calling thread, which must have a Looper.
     */
    public static void getServerStatus(ServerStatusCallback callback) {
        ServiceDiscoveryController.getServerStatus(callback);
    }
}
