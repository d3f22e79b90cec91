/*
 * Keeps a single process-wide table that maps each service type to the DefaultEventService stored
 * for it. subscribeSystemEvent creates that instance on its first call, and putEventService and
 * getEventService write and read the table. All three methods are synchronized, the first on the
 * class and the others on the instance, so threads share one consistent map.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.ServiceType;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide table of the event service that each registered service type subscribed with.
 */
final class ServiceEventSubscriber {

    private static ServiceEventSubscriber instance;
    private final Map<ServiceType, DefaultEventService> eventServices = new HashMap<>();

    private ServiceEventSubscriber() {
    }

    public static synchronized ServiceEventSubscriber subscribeSystemEvent() {
        if (instance == null) {
            instance = new ServiceEventSubscriber();
        }
        return instance;
    }

    public synchronized DefaultEventService getEventService(ServiceType type) {
        // Returns null for a type that was never stored; storing a type again replaces its earlier
        // service.
        return eventServices.get(type);
    }

    public synchronized void putEventService(ServiceType type, DefaultEventService eventService) {
        eventServices.put(type, eventService);
    }
}
