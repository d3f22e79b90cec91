/*
 * Holds one shared mapping from ServiceType to its service component. Request classes look up that
 * component here to tell it a request has finished.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import java.util.HashMap;
import java.util.Map;

class ComponentRegistry {
    private static String TAG = "getFileName";
    private volatile static Object LOCK = new Object();
    private static ComponentRegistry instance = null;
    private Map<ServiceType, Object> components = null;

    public ComponentRegistry() {
        components = new HashMap<>();
    }

    /**
     * The shared instance is created lazily under LOCK, so concurrent first calls get the same
     * object.
     */
    public static ComponentRegistry getInstance(){
        synchronized(LOCK) {
            if(instance == null) {
                instance = new ComponentRegistry();
            }
        }
        return instance;
    }

    public final void registerComponent(ServiceType type, ServiceComponent instance) {
        Log.v(TAG, "registerComponent() "+type.name());
        // Registering a type again replaces the earlier component without calling its
        // deleteInstance.
        components.put(type, instance);
    }

    public final void unregisterComponent(ServiceType type) {

        // An unknown type is a no-op. A found component is removed and then released through
        // deleteInstance.
        ServiceComponent instance = (ServiceComponent) components.remove(type);

        if(instance != null) {
            instance.deleteInstance();
        }
    }

    public final Object getComponent(ServiceType type) {
        return components.get(type);
    }
}
