/*
 * Runs on the map-list manager's looper thread and handles one message kind: making one flight map
 * image listener active. msg.arg1 carries the refId to activate. The handler walks the listener
 * list fetched from the owning thread's FlightMapImageEventManager, marks the match active and
 * calls onActivateDone. Every other listener that is currently active is marked inactive and told
 * onDeactivateDone. A listener whose remote callback throws RemoteException is dropped from that
 * list through the iterator.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiMapListManagerHandler extends Handler {
    /**
     * Base of this handler's message-number range; the only handled code,
     * MSG_ACTIVATE_FLIGHT_MAP_IMAGE, is one above it.
     */
    protected static final int MSG_FLIGHTMAPIMAGEEVENTS_THREAD_BASE = 8000;
    // Flight Map Image message class
    protected static final int MSG_ACTIVATE_FLIGHT_MAP_IMAGE = 8001;
    private static final String TAG = MultiMapListManagerHandler.class.getSimpleName();
    private MultiMapListManagerThread thread;
    /**
     * Refetched on every activate message, so it holds whatever list the manager returned for the
     * latest message.
     */
    private ArrayList<FlightMapImageEventListenerDetails> listenerDetails;

    public MultiMapListManagerHandler(MultiMapListManagerThread mapListManagerThread) {
        super();
        this.thread = mapListManagerThread;
    }

    @Override
    public void handleMessage(Message msg) {
        try {

            switch (msg.what) {
                case MSG_ACTIVATE_FLIGHT_MAP_IMAGE:
                    Log.v(TAG, "Received MSG_ACTIVATE_FLIGHT_MAP_IMAGE msg");
                    listenerDetails = thread.mFlightMapImageEventManager.getListenerDetails();
                    if (listenerDetails != null) {
                        Log.v(TAG, "Get FMI listener details: " + listenerDetails.size());
                        // Example: listeners with refIds 1 (active), 2 (inactive) and 3, and arg1
                        // = 3. refId 1 is set inactive and told onDeactivateDone, 2 is left alone,
                        // and 3 is set active and told onActivateDone. If arg1 matches no
                        // listener, nothing is activated, but the active ones are still
                        // deactivated.
                        for (Iterator itr = listenerDetails.iterator(); itr.hasNext(); ) {
                            FlightMapImageEventListenerDetails flightMapImage = (FlightMapImageEventListenerDetails) itr.next();
                            // Activate the requested image, deactivate every other active one
                            Log.v(TAG, "flightMapImage.getRefId(): " + flightMapImage.getRefId());
                            Log.v(TAG, "msg.arg1: " + msg.arg1);
                            if (flightMapImage.getRefId() != msg.arg1) {

                                if (flightMapImage.isActive()) {

                                    Log.d(TAG, "Send deactivate flightMapImage ");
                                    try {
                                        // The state is updated before the callback, so if the
                                        // callback throws, the stored state already says inactive
                                        // when the entry is removed.
                                        thread.mFlightMapImageEventManager.updateFlightMapImageState(flightMapImage.getRefId(), false);
                                        Log.v(TAG, "Deactivate sent to FMI callback: " + flightMapImage.getCallback());
                                        Log.d(TAG, "Deactivate sent to FMI refId: " + flightMapImage.getRefId());
                                        Log.d(TAG, "Deactivate sent to FMI is Active?: " + flightMapImage.isActive());
                                        flightMapImage.getCallback().onDeactivateDone();
                                    } catch (RemoteException e) {
                                        Log.exception(e);

                                        // Remove client if we can't callback.
                                        Log.v(TAG, "Removing flightMapImage " + flightMapImage.getRefId());
                                        // Removing through the iterator lets the loop keep walking
                                        // the same list without a ConcurrentModificationException.
                                        itr.remove();
                                        continue;
                                    }

                                }
                            } else if (flightMapImage.getRefId() == msg.arg1) {
                                Log.d(TAG, "Send activate map done");
                                try {
                                    thread.mFlightMapImageEventManager.updateFlightMapImageState(flightMapImage.getRefId(), true);
                                    Log.v(TAG, "Activate sent to FMI callback: " + flightMapImage.getCallback());
                                    Log.d(TAG, "Activate sent to FMI refId: " + flightMapImage.getRefId());
                                    Log.d(TAG, "Activate sent to FMI is active: " + flightMapImage.isActive());
                                    flightMapImage.getCallback().onActivateDone();
                                } catch (RemoteException e) {
                                    // Remove client if we can't callback.
                                    Log.v(TAG, "Removing flightMapImage " + flightMapImage.getRefId());
                                    itr.remove();
                                    Log.exception(e);
                                }
                            }
                        }
                    }

                    break;

                default:
                    Log.d(TAG, "Received Unknown msg");
                    break;
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }
}
