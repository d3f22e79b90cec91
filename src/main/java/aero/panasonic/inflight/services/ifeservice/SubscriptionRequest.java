package aero.panasonic.inflight.services.ifeservice;

/**
 * One event subscribed at the event server: its id within its kind, and its kind. Two requests
 * for the same event are equal, so a subscription can be dropped by a new request for it.
 */
final class SubscriptionRequest {
    private final int eventId;
    private final EventType eventType;

    SubscriptionRequest(int eventId, EventType eventType) {
        this.eventId = eventId;
        this.eventType = eventType;
    }

    int getEventId() {
        return eventId;
    }

    EventType getEventType() {
        return eventType;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SubscriptionRequest)) {
            return false;
        }
        SubscriptionRequest request = (SubscriptionRequest) other;
        return eventId == request.eventId && eventType == request.eventType;
    }

    @Override
    public int hashCode() {
        return eventId * 31 + (eventType == null ? 0 : eventType.hashCode());
    }
}
