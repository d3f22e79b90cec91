package aero.panasonic.inflight.services.ifeservice.internal;

import java.util.HashSet;
import java.util.Set;

/**
 * Availability events of the shopping catalogs, as the event server names them; the ordinal goes over the binder.
 */
public enum ShoppingEventType {
    CATALOG_STATUS("cmi.shopping.catalog.status_change"),
    ORDERING_STATUS("cmi.shopping.ordering.status_change");

    private final String serverEvent;

    ShoppingEventType(String serverEvent) {
        this.serverEvent = serverEvent;
    }

    /** The name the event server gives this event. */
    public String getServerEvent() {
        return serverEvent;
    }

    public static Set<String> getServerEventSet() {
        Set<String> names = new HashSet<>();
        for (ShoppingEventType event : values()) {
            names.add(event.serverEvent);
        }
        return names;
    }

    /** The event the server names so, or null. */
    public static ShoppingEventType getShoppingEventByServerEvent(String serverEvent) {
        for (ShoppingEventType event : values()) {
            if (event.serverEvent.equals(serverEvent)) {
                return event;
            }
        }
        return null;
    }
}
