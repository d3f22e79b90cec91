/*
 * Holds one seat-event client: its refId, its callback, and the event ids it subscribes to, kept
 * without duplicates.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;

import java.util.ArrayList;
import java.util.List;

public class SeatPairingEventListenerDetails {
    private ISeatEventCallback mCallback;
    private int mRefId;
    private List<Integer> subscribedEvents = new ArrayList<>();


    public SeatPairingEventListenerDetails(int refId, ISeatEventCallback callback) {
        mRefId = refId;
        mCallback = callback;
    }


    public void addCallback(ISeatEventCallback callback) {
        mCallback = callback;
    }

    public ISeatEventCallback getCallback() {
        return mCallback;
    }

    public int getRefId() {
        return mRefId;
    }

    /**
     * Returns the live list, so removeAll calls made on it by SeatPairingEventManager change this
     * object's subscriptions directly.
     */
    public List<Integer> getSubscribedEvents() {

        return subscribedEvents;
    }

    /**
     * Example: subscribed [1, 2] plus eventList [2, 3] gives [1, 2, 3]; repeated ids inside
     * eventList are skipped too.
     */
    public void subscribeEvents(ArrayList<Integer> eventList) {
        for (Integer integer : eventList) {
            if(!subscribedEvents.contains(integer))
            subscribedEvents.add(integer);

        }

    }



}
