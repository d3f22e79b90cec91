package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;

/**
 * Provides structure for the registered flightMapImage Event listeners
 * Each instance of this class keeps a record of the callback interface along with the
 * reference id and the active state of the particular listener.
 */
public class FlightMapImageEventListenerDetails {

    /**
     * Defaults to false, so a new listener starts inactive until setActive(true) is called.
     */
    private boolean active;
    private int refId;
    private IFlightMapImageEventCallback callback;

    /**
     * The constructor for {@link FlightMapImageEventListenerDetails} class
     * @param refId reference id of the listener
     * @param callback callback callback interface to be used to pass the Event object
     *                 to the client of the service
     */
    public FlightMapImageEventListenerDetails
            (final int refId, final IFlightMapImageEventCallback callback) {

        this.refId = refId;
        this.callback = callback;
    }

    /**
     * Method to add callback to the
     * {@link FlightMapImageEventListenerDetails} object
     * @param callback the callback to bes be added
     */
    public void addCallback(IFlightMapImageEventCallback callback) {
        // Replaces the callback only; refId and the active state are unchanged.
        this.callback = callback;
    }


    /**
     * Return the callback interface defined in the aidl file
     * @return IFlightMapImageEventCallback object
     */
    public IFlightMapImageEventCallback getCallback() {
        return callback;
    }

    /**
     * Get reference id of the listener
     * @return the refId
     */
    public int getRefId() {
        return refId;
    }


    /**
     * Returns the active state of the listener
     * @return .
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets the active state of the listener
     * @param active .
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
