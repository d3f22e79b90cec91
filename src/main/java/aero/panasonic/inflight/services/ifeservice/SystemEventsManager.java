package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of system event listeners keyed by listener id. Every method holds this object's lock.
 */
public class SystemEventsManager {
    private static final String TAG = SystemEventsManager.class.getName();

    private ArrayList<SystemEventRegistration> listeners = new ArrayList<SystemEventRegistration>();

    /**
     * Returns the internal list itself, so changes made through it change the registry and are not
     * covered by this lock.
     */
    public synchronized ArrayList<SystemEventRegistration> getListenerDetails(){

        return listeners;
    }
    /**
     * Builds a new list of the listeners whose event list holds eventId. An empty result means
     * nobody is subscribed to it.
     */
    public synchronized ArrayList<SystemEventRegistration> getListenerDetails(int eventId){

        Log.v(TAG,"Getting details for event: " + eventId);
        ArrayList<SystemEventRegistration> listenerDetails = new ArrayList<>();
        Log.v(TAG,"mListenerDetails: " + listeners);
        // Iterate through the registered listener list
        for (SystemEventRegistration systemEventListener : listeners) {
        //Get the Subscribed events list
            ArrayList<Integer> eventList = systemEventListener.getEventIds();
            Log.v(TAG, "subscribedEvents: " + eventList);
            for (Integer event : eventList){
            //Check for requested event id and proceed further if match found
                if (event == eventId) {
                    listenerDetails.add(systemEventListener);  //collect the listener
                    break;
                }
            }
        }
        return listenerDetails;
    }

    public synchronized void addSystemEventListener(int dataChangeListener, List<Integer> eventList,ISystemEventCallback callback) {

        Log.v(TAG, "Add system manager details: " + dataChangeListener);
        if (listeners != null) {
        //Checking for the list is already present or not for the given listener id
            boolean newListenerId = false;
            for (SystemEventRegistration systemEventListener : listeners) {
                // An existing id keeps its original callback and only has its event list replaced.
                // Any List that is not an ArrayList is copied into a new ArrayList.
                if (systemEventListener.getId() == dataChangeListener) {
                    newListenerId = true;
                    Log.d(TAG, "Listener already exists.Update the event list");
                    systemEventListener.setEventIds(eventList);
                }

            }
            //if list didn't exist.Create a new list
            if(!newListenerId){
                SystemEventRegistration listener = new SystemEventRegistration(dataChangeListener,callback,eventList);
                //Add the new listener
                listeners.add(listener);
            }
        }
    }

    public synchronized boolean isListenerRegistered(int dataChangeListener){
        boolean listenerRegistered = false;
        //Iterate through the listener list
        for (SystemEventRegistration listener : listeners){
            //If match found
            if(dataChangeListener == listener.getId()){
                Log.v(TAG, "listener registered active ");
                listenerRegistered = true;
            }
        }
    return listenerRegistered;
}

    /**
     * Removes the given events from the first listener with this id, editing its list in place.
     * The listener itself is dropped only once no events remain. An unknown id changes nothing.
     */
    public synchronized void removeSystemEventListener(int dataChangeListener, ArrayList<Integer> eventsList) {
        //Removes the system event listener from the system manager list
        if (listeners != null) {
            int arrayIndex = -1;
            boolean removeListener = false;
            //Checks for the right arrangement of listener and event
            for (SystemEventRegistration listener : listeners) {
                if (listener == null) {
                continue;
                }
                arrayIndex++;
                //Checks for listener id
                if (listener.getId() == dataChangeListener) {
                    //if listener array contains events to be removed
                    listener.getEventIds().removeAll(eventsList);

                    //if complete event set on removal
                    if(listener.getEventIds().size()==0) {
                        removeListener = true;
                    }
                    break;
                }
            }
            // Remove array index corresponding to the listenerregistered
            if (removeListener) {
                listeners.remove(arrayIndex);
            }
        }
    }
}
