/*
 * Keeps the registry of seat-pairing clients as SeatPairingEventListenerDetails entries, one per
 * refId when they are added through addSeatPairingEventListener. It also answers which clients
 * subscribe to a given event id. Registering again merges the new event ids into the existing
 * entry. unsubscribe trims ids but keeps the entry, while removeSeatPairingEventListener and
 * unregisterSeatPairingEventListener drop the entry. Every method locks on the manager instance.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeatPairingEventManager {
    private static final String TAG = SeatPairingEventManager.class.getName();

    // List of callback for each listener.
    private ArrayList<SeatPairingEventListenerDetails> listeners = new ArrayList<>();


    /**
     * Returns the internal list itself, not a copy, so changes made by the caller change the
     * registry.
     */
    public synchronized ArrayList<SeatPairingEventListenerDetails> getListenerDetails() {
        return this.listeners;
    }

    /**
     * Example: entry A subscribes to [1, 2] and entry B to [3]. Event 2 gives [A], and event 4
     * gives an empty list, never null. The inner break stops after the first match, so an entry is
     * added at most once.
     */
    public synchronized ArrayList<SeatPairingEventListenerDetails> getListenerDetails(int event) {

        Log.v(TAG, "Getting details for event: " + event);
        ArrayList<SeatPairingEventListenerDetails> listenerDetails = new ArrayList<>();
        Log.v(TAG, "mListenerDetails: " + listeners);
        for (SeatPairingEventListenerDetails seatPairingDetails : listeners) {
            // The cast holds because getSubscribedEvents returns the ArrayList created in
            // SeatPairingEventListenerDetails.
            ArrayList<Integer> subscribedEvents = (ArrayList<Integer>) seatPairingDetails.getSubscribedEvents();
            Log.v(TAG, "subscribedEvents: " + subscribedEvents);

            for(Integer idx:subscribedEvents){
                // idx is unboxed for this comparison, so values compare numerically, not by
                // Integer identity.
                if(idx == event){
                    listenerDetails.add(seatPairingDetails);
                    break;
                }

            }

        }

        return listenerDetails;
    }


    /**
     * An existing refId only gains events; its old callback is kept and the passed one is
     * ignored.
     */
    public synchronized void addSeatPairingEventListener(int refId, List<Integer> data, ISeatEventCallback callback) {
        Log.v(TAG, "Add SeatPairing manager details: " + refId);
        boolean isListenerExists = false;
        if (null != listeners) {
            for (SeatPairingEventListenerDetails listener : listeners) {
                if (listener.getRefId() == refId) {
                    isListenerExists = true;
                    Log.d(TAG, "Listener already exists.Update the event list");
                    // data is copied into a new ArrayList before merging; a null data throws
                    // NullPointerException at this copy or the one below.
                    listener.subscribeEvents(new ArrayList<Integer>(data));

                }
            }

            if (!isListenerExists) {
                SeatPairingEventListenerDetails details = new SeatPairingEventListenerDetails(refId, callback);
                details.subscribeEvents(new ArrayList<Integer>(data));
                listeners.add(details);
            }
        }
    }

    /**
     * Returns the entry's live list, or null when no entry has this refId.
     */
    public List<Integer> getSubscribedEventForListener(int refId) {
        synchronized (this) {
            if (null != listeners) {
                Iterator<SeatPairingEventListenerDetails> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    SeatPairingEventListenerDetails seatPairingEventListenerDetails = iterator.next();
                    if (null != seatPairingEventListenerDetails && seatPairingEventListenerDetails.getRefId() == refId) {

                        return seatPairingEventListenerDetails.getSubscribedEvents();
                    }
                }

            }
            return null;
        }
    }

    /**
     * Scans every entry instead of stopping at the first match; the result is the same either way.
     */
    public synchronized boolean isListenerRegistered(int refId) {

        boolean isListnerActive = false;
        for (SeatPairingEventListenerDetails listener : listeners) {
            if (refId == listener.getRefId()) {
                Log.v(TAG, "flight data listener registered active ");
                isListnerActive = true;

            }
        }
        return isListnerActive;
    }

    /**
     * The matching entry's events are trimmed by data, and then the whole entry is removed. After
     * this call the refId is no longer registered, whatever data held.
     */
    public synchronized void removeSeatPairingEventListener(int refId,ArrayList<Integer>data) {
        if (null != listeners) {
            Iterator<SeatPairingEventListenerDetails> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SeatPairingEventListenerDetails seatPairingEventListenerDetails = iterator.next();
                if (null != seatPairingEventListenerDetails && seatPairingEventListenerDetails.getRefId() == refId) {
                    Log.v(TAG, "Removing SeatPairing Listener: " + refId);
                    List<Integer> removeForList = seatPairingEventListenerDetails.getSubscribedEvents();
                    removeForList.removeAll(data);
                    iterator.remove();
                    return;
                }
            }

        }

    }

    /**
     * Removes only the first entry with this refId, then returns.
     */
    public synchronized void unregisterSeatPairingEventListener(int refId) {
        Log.v(TAG, "Remove seatpairing manager details: " + refId);
        if (null != listeners) {
            Iterator<SeatPairingEventListenerDetails> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SeatPairingEventListenerDetails seatPairingEventListenerDetails = iterator.next();
                if (null != seatPairingEventListenerDetails && seatPairingEventListenerDetails.getRefId() == refId) {
                    Log.v(TAG, "Removing SeatPairing Listener: " + refId);
                    iterator.remove();
                    return;
                }
            }

        }
    }

    /**
     * The entry stays even if its list becomes empty. isListenerRegistered then still reports it,
     * but getListenerDetails(event) returns it for no event.
     */
    public synchronized void unsubscribe(int refId, ArrayList<Integer> eventList) {
        if (null != listeners) {
            for (SeatPairingEventListenerDetails listener : listeners) {
                if (null != listener && listener.getRefId() == refId) {
                    Log.v(TAG, "Removing SeatPairing Listener: " + refId);
                    listener.getSubscribedEvents().removeAll(eventList);
                    return;
                }
            }

        }
    }

}
