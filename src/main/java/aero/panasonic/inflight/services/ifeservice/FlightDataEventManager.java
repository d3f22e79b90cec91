package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages the registered FlightDataEvent type listeners
 * creates an instance of FlightDataEventListenerDetails to store details for each listener
 */
public class FlightDataEventManager {

    /*TAG is used for logging purpose*/
    private static final String TAG = FlightDataEventManager.class.getName();

    /**
     * List of details of each flight data event listener
     */
    private ArrayList<FlightDataEventListenerDetails> listenerDetails;

    public FlightDataEventManager() {
        listenerDetails = new ArrayList<>();
    }


    /**
     * Retrieve the details of the listeners subscribed to a particular event
     *
     * @param eventId The id of the flight data event
     * @return ArrayList of FlightDataEventListenerDetails which stores the details of
     *         the registered listener
     */
    public synchronized ArrayList<FlightDataEventListenerDetails> getListenerDetails(final int eventId) {

        Log.v(TAG, "Getting details for event: " + eventId);

        // A fresh list is built on each call, so callers may change it freely. A listener is added
        // at most once, even if its subscribed list repeats the id.
        final ArrayList<FlightDataEventListenerDetails>
                tempFlightDataEventListenerDetailsArrayList = new ArrayList<>();

        Log.v(TAG, "mListenerDetails: " +
                listenerDetails);
        for (final FlightDataEventListenerDetails flightDataEventListenerDetails :
                listenerDetails) {
            final ArrayList<Integer>
                    subscribedEvents = flightDataEventListenerDetails.getSubscribedEvents();
            Log.v(TAG, "subscribedEvents: " + subscribedEvents);
            for (final Integer flightDataEventId : subscribedEvents) {
                // Each subscribed id is used as an index into FlightDataV2Info.values(), so it
                // must be a valid ordinal or this throws. The lookup runs before Log.d is called,
                // whatever the log level.
                Log.d(TAG, flightDataEventId + " events info: " + FlightDataV2Info.values()[flightDataEventId]);
            }
            /*Add the flight data event listener details to the list*/
            for (final Integer flightDataEventId : subscribedEvents) {
                // The Integer is unboxed before comparing, so this compares values, not
                // references.
                if (flightDataEventId == eventId) {
                    tempFlightDataEventListenerDetailsArrayList.add(flightDataEventListenerDetails);
                    break;
                }
            }
        }
        return tempFlightDataEventListenerDetailsArrayList;
    }


    /**
     * add listener to the flight data event.
     * @param refId     -reference id
     * @param eventIdList -events list
     * @param callback  -callback
     */
    public synchronized void addFlightDataEventListener(final int refId,
                                                        final List<Integer> eventIdList,
                                                        final IFlightDataEventCallback callback) {
        // When the refId is already known, only the event list is merged; the callback passed in
        // is ignored and the earlier one is kept.
        Log.v(TAG, "Add flightdata manager details: " + refId);

        /*
         * To track if the same refId is used to register for multiple events
         * then avoid re-creating the listener and just update the list of subscribed events
         */
        boolean isListenerPresent = false;

        for (final FlightDataEventListenerDetails listenerDetail : listenerDetails) {
            if (listenerDetail.getRefId() == refId) {
                Log.d(TAG, "Listener already exists.Update the event list");
                listenerDetail.subscribeEvents(new ArrayList<Integer>(eventIdList));
                isListenerPresent = true;
            }
        }

        if (!isListenerPresent) {
            // The new listener keeps eventIdList by reference, so later subscriptions also change
            // the caller's list.
            final FlightDataEventListenerDetails flightDataEventListenerDetails =
                    new FlightDataEventListenerDetails(refId, callback, eventIdList);
            if (null != listenerDetails) {
                listenerDetails.add(flightDataEventListenerDetails);
            }
        }
    }


    /**
     * To get subscribed event for listener.
     * @param refId -reference id
     * @return -ArrayList<Integer>
     */
    public ArrayList<Integer>getSubscribedEventForListener(final int refId) {
        // Locks the same monitor the synchronized methods use.
        synchronized (this) {
            if (listenerDetails != null) {
                for (final FlightDataEventListenerDetails flightDataEventListenerDetails : listenerDetails) {
                    if (flightDataEventListenerDetails != null) {
                        if (flightDataEventListenerDetails.getRefId() == refId) {
                            // Returns the live list of the listener, or null when the refId is
                            // unknown.
                            return flightDataEventListenerDetails.getSubscribedEvents();
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Retrieve the details of the listeners subscribed to the FlightData Event
     *
     * @return ArrayList of FlightDataEventListenerDetails which stores the details of
     *         the registered listener
     */
    public synchronized ArrayList<FlightDataEventListenerDetails> getListenerDetails() {
        // Returns the internal list itself, not a copy.
        return listenerDetails;
    }

    /**
     * Check whether the listener with given refId has been registered
     *
     * @param refId reference id of the listener
     * @return true if the listener has been registered for any particular event, false otherwise
     */
    public synchronized boolean isListenerRegistered(final int refId) {

        boolean isRegistered = false;

        for (final FlightDataEventListenerDetails flightDataEventListenerDetails :
                listenerDetails) {
            if (refId == flightDataEventListenerDetails.getRefId()) {
                Log.v(TAG, "flight data listener registered active ");
                isRegistered = true;
            }
        }
        return isRegistered;
    }

    /**
     * Remove the details of the listener
     *
     * @param refId     refId of the listener to be removed
     * @param eventList list of flightData events to remove from the list of events the
     *                  listener is subscribed to
     */
    public synchronized void removeFlightDataEventListener(final int refId, final ArrayList<Integer> eventList) {
        if (listenerDetails != null) {
            for (final Iterator<FlightDataEventListenerDetails> iterator = listenerDetails.iterator();
                 iterator.hasNext(); ) {
                final FlightDataEventListenerDetails flightDataEventListenerDetails = iterator.next();
                if (flightDataEventListenerDetails != null) {
                    if (flightDataEventListenerDetails.getRefId() == refId) {
                        // removeAll drops every occurrence of each listed id. A listener left with
                        // no events is removed entirely.
                        flightDataEventListenerDetails.getSubscribedEvents().removeAll(eventList);
                        if (flightDataEventListenerDetails.getSubscribedEvents().size() == 0) {
                            Log.v(TAG, "Removing FlightData Listener: " + refId);
                            iterator.remove();
                        }
                        // Stops at the first match; addFlightDataEventListener merges by refId, so
                        // each refId has only one entry.
                        return;
                    }
                }
            }
        }
    }
}
