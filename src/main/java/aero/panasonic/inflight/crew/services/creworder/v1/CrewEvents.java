package aero.panasonic.inflight.crew.services.creworder.v1;

import java.util.HashSet;
import java.util.Set;

/**
 * Crew order events, as the event server names them.
 */
public enum CrewEvents {
    ORDER_PLACED("cmi.crew_order.order_placed"),
    ORDER_STATUS_CHANGED("cmi.crew_order.order_status_changed"),
    ORDER_CANCELLED("cmi.crew_order.order_cancelled");

    private final String serverEvent;

    CrewEvents(String serverEvent) {
        this.serverEvent = serverEvent;
    }

    /** The name the event server gives this event. */
    public String getServerEvent() {
        return serverEvent;
    }

    public static Set<String> getServerEventSet() {
        Set<String> names = new HashSet<>();
        for (CrewEvents event : values()) {
            names.add(event.serverEvent);
        }
        return names;
    }

    /** The event the server names so, or null. */
    public static CrewEvents getCrewOrderEventByServerEvent(String serverEvent) {
        for (CrewEvents event : values()) {
            if (event.serverEvent.equals(serverEvent)) {
                return event;
            }
        }
        return null;
    }

    /** The id an event goes by over the binder: its ordinal. */
    public static int getCrewEventsId(CrewEvents event) {
        return event.ordinal();
    }

    public static CrewEvents getCrewEventsById(int id) {
        return values()[id];
    }

    /** The server's name, which is what the event server is sent. */
    @Override
    public String toString() {
        return serverEvent;
    }
}
