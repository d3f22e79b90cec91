package aero.panasonic.inflight.services.data.listener;

import aero.panasonic.inflight.services.data.fs.event.Event;

/**
 * Receives the seatback's events from an event source, and its errors.
 */
public interface EventListener {

    void onError(String errorMsg);

    void onEventUpdate(Event event);
}
