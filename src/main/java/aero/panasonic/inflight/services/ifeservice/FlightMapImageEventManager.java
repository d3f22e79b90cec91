package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manages the registered FlightMapImageEvent type listeners
 * creates an instance of FlightMapImageEventListenerDetails to store details for each listener
 */
public class FlightMapImageEventManager {

    /**
     * Object of FlightMapImageEventManager class
     */
    private static FlightMapImageEventManager instance;
    /*TAG is used for logging purpose*/
    private static final String TAG = FlightMapImageEventManager.class.getName();
    /**
     * List of details of each event listener
     */
    private ArrayList<FlightMapImageEventListenerDetails> listenerDetails;

    /**
     * Constructor to initialize {@link FlightMapImageEventManager#listenerDetails} list
     */
    private FlightMapImageEventManager() {
        listenerDetails = new ArrayList<>();
    }

    /**
     * Get the instance of the {@link FlightMapImageEventManager} class
     *
     * @return the instance of the {@link FlightMapImageEventManager} class
     */
    public static synchronized FlightMapImageEventManager getInstance() {
        // Returns null until initInstance has been called.
        return instance;
    }

    /**
     * Initialize the instance of the {@link FlightMapImageEventManager} class
     */
    public static synchronized void initInstance() {
        // Calling this again keeps the existing instance and its registered listeners.
        if (null == instance) {
            instance = new FlightMapImageEventManager();
        }
    }


    /**
     * Add the listener details to the list of registered listener
     *
     * @param refId    reference id of the listener
     * @param callback callback interface to the client of the service
     */
    public synchronized void addFlightMapImageEventListener(final int refId,
                                                            final IFlightMapImageEventCallback callback) {
        // For a refId that is already registered, the callback passed in is dropped; the earlier
        // callback and its active state stay.
        Log.v(TAG, "Add flightMapImage manager details: " + refId);

        /*
         * To track if the same refId is already registered
         * then avoid re-creating the listener
         */
        boolean isListenerPresent = false;
        if (null != listenerDetails) {
            for (final FlightMapImageEventListenerDetails listenerDetail : listenerDetails) {
                if (listenerDetail.getRefId() == refId) {
                    Log.d(TAG, "Listener already exists.");
                    isListenerPresent = true;
                }
            }
        }

        if (!isListenerPresent) {
            final FlightMapImageEventListenerDetails flightMapImageEventListenerDetails =
                    new FlightMapImageEventListenerDetails(refId, callback);
            if (null != listenerDetails) {
                listenerDetails.add(flightMapImageEventListenerDetails);
            }
        }

    }


    /**
     * Retrieve the details of the listeners subscribed to the FlightMapImage Event
     *
     * @return ArrayList of FlightMapImageEventListenerDetails which stores the details of
     *         the registered listener
     */
    public synchronized ArrayList<FlightMapImageEventListenerDetails> getListenerDetails() {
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

        for (final FlightMapImageEventListenerDetails flightMapImageEventListenerDetails :
                listenerDetails) {
            if (refId == flightMapImageEventListenerDetails.getRefId()) {
                Log.v(TAG, "flight Map Image listener registered active ");
                isRegistered = true;
            }
        }
        return isRegistered;
    }

    /**
     * Remove the details of the listener
     *
     * @param refId refId of the listener to be removed
     */
    public synchronized void removeFlightMapImageEventListener(final int refId) {
        if (listenerDetails != null) {
            for (final Iterator<FlightMapImageEventListenerDetails> iterator =
                         listenerDetails.iterator(); iterator.hasNext(); ) {
                final FlightMapImageEventListenerDetails flightMapImageEventListenerDetails =
                        iterator.next();
                if (flightMapImageEventListenerDetails != null) {
                    // Only the first match is removed; the add method keeps refIds unique.
                    if (flightMapImageEventListenerDetails.getRefId() == refId) {
                        Log.v(TAG, "Removing FlightData Listener: " + refId);
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * To update the FlightMapImage state
     * @param refId refId of the listener
     * @param state .
     */
    public synchronized void updateFlightMapImageState(final int refId, final boolean state) {
        // An unknown refId is ignored without an error.
        if (null != listenerDetails) {
            for (final FlightMapImageEventListenerDetails flightMapImageEventListenerDetails :
                    listenerDetails) {
                if (flightMapImageEventListenerDetails != null) {
                    if (flightMapImageEventListenerDetails.getRefId() == refId) {
                        Log.v(TAG, "Before updating FlightMapImage state: "
                                + flightMapImageEventListenerDetails.isActive());
                        flightMapImageEventListenerDetails.setActive(state);
                        Log.v(TAG, "After updating FlightMapImage state: "
                                + flightMapImageEventListenerDetails.isActive());
                        break;
                    }
                }
            }
        }
    }
}
