package aero.panasonic.inflight.services.ifeservice.internal;

import java.util.HashSet;
import java.util.Set;

/**
 * Connectivity events of the aircraft's internet service, as the event server names them.
 */
public enum ExConnectEvent {
    GLOBAL_CONNECTIVITY_STATUS("core.exconnect.global_conn_enabled_change"),
    TOTAL_COVERAGE_REMAINING("core.exconnect.total_coverage_remaining_change"),
    TIME_UNTIL_COVERAGE_CHANGE("core.exconnect.time_until_coverage_change_change");

    private final String serverEvent;

    ExConnectEvent(String serverEvent) {
        this.serverEvent = serverEvent;
    }

    /** The name the event server gives this event. */
    public String getServerEvent() {
        return serverEvent;
    }

    public static Set<String> getServerEventSet() {
        Set<String> names = new HashSet<>();
        for (ExConnectEvent event : values()) {
            names.add(event.serverEvent);
        }
        return names;
    }

    /** The event the server names so, or null. */
    public static ExConnectEvent getExConnectionEventByServerEvent(String serverEvent) {
        for (ExConnectEvent event : values()) {
            if (event.serverEvent.equals(serverEvent)) {
                return event;
            }
        }
        return null;
    }

    /** The id an event goes by over the binder: its ordinal. */
    public static int getExConnectEventId(ExConnectEvent event) {
        return event.ordinal();
    }

    public static ExConnectEvent getExConnectEventById(int id) {
        return values()[id];
    }
}
