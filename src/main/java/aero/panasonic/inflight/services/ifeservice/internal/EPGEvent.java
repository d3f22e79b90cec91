package aero.panasonic.inflight.services.ifeservice.internal;

import java.util.HashSet;
import java.util.Set;

/**
 * Events of the electronic programme guide, as the event server names them.
 */
public enum EPGEvent {
    EX_TV_DATA_CHANGE("core.extv.data_change");

    private final String serverEvent;

    EPGEvent(String serverEvent) {
        this.serverEvent = serverEvent;
    }

    /** The name the event server gives this event. */
    public String getServerEvent() {
        return serverEvent;
    }

    public static Set<String> getServerEventSet() {
        Set<String> names = new HashSet<>();
        for (EPGEvent event : values()) {
            names.add(event.serverEvent);
        }
        return names;
    }

    /** The event the server names so, or null. */
    public static EPGEvent getEPGEventByServerEvent(String serverEvent) {
        for (EPGEvent event : values()) {
            if (event.serverEvent.equals(serverEvent)) {
                return event;
            }
        }
        return null;
    }

    /** The id an event goes by over the binder: its ordinal. */
    public static int getEPGEventId(EPGEvent event) {
        return event.ordinal();
    }
}
