package aero.panasonic.inflight.services.seatpairing;

import aero.panasonic.inflight.services.utils.RequestType;

/**
 * The Enum SeatEvents.
 */
public enum SeatEvents {
    /**
     * Seat events notification.
     */
    S_SEAT_EVENTS_NOTIFY("SeatEventsNotify");

    /**
     * The Event name.
     */
    private String mEventName;

    SeatEvents(final String eventName) {
        this.mEventName = eventName;
    }


    /**
     * Gets the request type id.
     *
     * @return The id.
     */
    public final int getRequestTypeId() {
        return ordinal();
    }

    /**
     * Get request type by id.
     *
     * @param id The id
     * @return The request type.
     */
    public static RequestType getRequestTypeById(final int id) {
        return RequestType.values()[id];
    }

    /**
     * Gets the string representation of the event name.
     *
     * @return The string that represents the event name.
     */
    @Override
    public final String toString() {
        return mEventName;
    }
}
