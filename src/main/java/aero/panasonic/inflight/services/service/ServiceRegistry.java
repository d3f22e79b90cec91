package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.ServiceType;

import java.util.HashMap;
import java.util.Map;

/**
 * One request manager per service type, created on first use: metadata requests are staged, the
 * others go out at once. Each manager is also registered as the type's component.
 */
final class ServiceRegistry {

    private static ServiceRegistry instance;
    private final Map<ServiceType, RequestManager> managers = new HashMap<>();

    private ServiceRegistry() {
    }

    public static synchronized ServiceRegistry getInstance() {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    public static ServiceRegistry getSystemEvents() {
        return getInstance();
    }

    public synchronized Object getManager(Object settings) {
        ServiceType type = (ServiceType) settings;
        if (type == null) {
            return null;
        }
        RequestManager manager = managers.get(type);
        if (manager == null) {
            manager = type == ServiceType.SERVICE_METADATA
                    ? new StagedRequestManager(IfeDataService.getAppContext())
                    : new RequestManager(IfeDataService.getAppContext());
            managers.put(type, manager);
            ComponentRegistry.getInstance().registerComponent(type, manager);
        }
        return manager;
    }

    public synchronized void unregister(ServiceType type) {
        if (managers.remove(type) != null) {
            ComponentRegistry.getInstance().unregisterComponent(type);
        }
    }

    /**
     * Drops the requests of a client that went away.
     */
    public static void releaseService(int referenceId, ServiceType type) {
        RequestManager manager;
        synchronized (getInstance()) {
            manager = type == null ? null : getInstance().managers.get(type);
        }
        if (manager != null) {
            manager.onRequestFinished(referenceId);
        }
    }
}
