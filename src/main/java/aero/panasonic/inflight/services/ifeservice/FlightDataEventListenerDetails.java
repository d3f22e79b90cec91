package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides structure for the registered flightData Event listeners
 * Each instance of this class keeps a record of the callback interface along with the
 * list of the eventIds the particular listener is subscribed. The listener will receive the
 * callback only when one of the event that it has subscribed to occurs
 */
public class FlightDataEventListenerDetails {

    /* Reference id of the listener */
    private int refId;

    /* List of subscribed events for a particular listener */
    private ArrayList<Integer> subscribedEvents;

    /* callback interface defined in the aidl file */
    private IFlightDataEventCallback callback;

    /**
     * Constructor to initialize the {@link FlightDataEventListenerDetails#refId},
     * {@link FlightDataEventListenerDetails#callback} and
     * {@link FlightDataEventListenerDetails#subscribedEvents}
     *
     * @param refId       Reference id of the listener
     * @param callback    callback interface defined in the aidl file
     * @param eventIdList List of subscribed events for a particular listener
     */
    public FlightDataEventListenerDetails(final int refId,
                                          final IFlightDataEventCallback callback,
                                          final List<Integer> eventIdList) {
        this.refId = refId;
        this.callback = callback;
        // An ArrayList is kept by reference, so subscribeEvents also grows the caller's list. Any
        // other List is copied into a new ArrayList.
        this.subscribedEvents = SystemEventRegistration.arrayListOf(eventIdList);
    }

    /**
     * Method to add callback to the
     * {@link FlightDataEventListenerDetails} object
     *
     * @param callback the callback to bes be added
     */
    public void addCallback(final IFlightDataEventCallback callback) {
        this.callback = callback;
    }

    /**
     * Return the callback interface defined in the aidl file
     *
     * @return the callback
     */
    public IFlightDataEventCallback getCallback() {
        return callback;
    }

    /**
     * Get reference id of the listener
     *
     * @return the refId
     */
    public int getRefId() {
        return refId;
    }

    /**
     * Return the list of subscribed events
     *
     * @return the array containing list of subscribed events
     */
    public ArrayList<Integer> getSubscribedEvents() {
        // Returns the live list, not a copy; the manager removes ids from it directly.
        return subscribedEvents;
    }

    /**
     * Add the events to the list of subscribed events stored for the listener
     *
     * @param events List of event ids to be subscribed
     */
    public void subscribeEvents(final ArrayList<Integer> events) {
        // Ids already present are skipped, so this path never adds a duplicate. Duplicates passed
        // to the constructor are kept as they are. A null events list throws NullPointerException.
        for (final Integer eventId : events) {
            if (!subscribedEvents.contains(eventId)) {
                subscribedEvents.add(eventId);
            }
        }
    }
}
