package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for the system event registry.
 *
 */
final class SystemEventRegistration {
    private ISystemEventCallback callback;
    private ArrayList<Integer> eventIds;
    private int id;

    /**
     * Constructor for SystemEventRegistration.
     *
     * @param id
     *            ID of SystemEventRequest
     * @param callback
     *            Specifies ISystemEventCallback.
     * @param eventIds
     *            Specifies list of event ids to be added
     */
    public SystemEventRegistration(final int id,
            final ISystemEventCallback callback,
            final List<Integer> eventIds) {
        this.id = id;
        this.callback = callback;
        this.eventIds = arrayListOf(eventIds);
    }

    /**
     * An ArrayList is kept by reference, not copied, so later changes through either reference are
     * shared. Any other List is copied into a new ArrayList.
     */
    static ArrayList<Integer> arrayListOf(final List<Integer> eventIds) {
        return (eventIds == null || eventIds instanceof ArrayList)
                ? (ArrayList<Integer>) eventIds : new ArrayList<Integer>(eventIds);
    }

    /**
     * Gets ISystemEventCallback.
     *
     * @return callback Callback through which system event is passed
     */
    public final ISystemEventCallback getCallback() {
        return callback;
    }

    /**
     * Adds only those event IDs that are not already registered.
     *
     * @param eventIds
     *            Specifies list of event ids to be added.
     */
    public final void addEventIds(
            final ArrayList<Integer> eventIds) {

        // Skips ids already present, including repeats inside the argument. Example: [3, 5] plus
        // [5, 7, 7] gives [3, 5, 7].
        for (final Integer eventID : eventIds) {
            if (!this.eventIds.contains(eventID)) {
                this.eventIds.add(eventID);
            }
        }
    }

    /**
     * Replaces the registered event IDs.
     *
     * @param eventIds
     *            Specifies the new list of event ids.
     */
    public final void setEventIds(final List<Integer> eventIds) {
        this.eventIds = arrayListOf(eventIds);
    }

    /**
     * Gets List of event IDs registered.
     *
     * @return List<Integer> List of event IDs
     */
    public final ArrayList<Integer> getEventIds() {
        // Returns the stored list itself. Changes made by callers alter this registration.
        return eventIds;
    }

    /**
     * Gets ID of this listener.
     *
     * @return id Id of SystemEventRequest object
     */
    public final int getId() {
        return id;
    }
}
