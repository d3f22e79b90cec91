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

    private ArrayList<SystemEventListener> listeners = new ArrayList<SystemEventListener>();

    /**
     * Returns the internal list itself, so changes made through it change the registry and are not
     * covered by this lock.
     */
    public synchronized ArrayList<SystemEventListener> getListenerDetails(){

        return listeners;
    }
    /**
     * Builds a new list of the listeners whose event list holds eventId. An empty result means
     * nobody is subscribed to it.
     */
    public synchronized ArrayList<SystemEventListener> getListenerDetails(int eventId){

        Log.v(TAG,"Getting details for event: " + eventId);
        ArrayList<SystemEventListener> listenerDetails = new ArrayList<>();
        Log.v(TAG,"mListenerDetails: " + listeners);
        // Iterate through the registered listener list
        for (SystemEventListener systemEventListener : listeners) {
        //Get the Subscribed events list
            ArrayList<Integer> eventList = systemEventListener.getEventList();
            Log.v(TAG, "subscribedEvents: " + eventList);
            for (Integer event : eventList){
            //Check for requested event id and proceed further if match found
                if (event == eventId) {
                    listenerDetails.add(systemEventListener);  //collect the listener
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
            for (SystemEventListener systemEventListener : listeners) {
                // An existing id keeps its original callback and only has its event list replaced.
                // In that case eventList must be an ArrayList, or the cast throws.
                if (systemEventListener.getListenerId() == dataChangeListener) {
                    newListenerId = true;
                    Log.d(TAG, "Listener already exists.Update the event list");
                    systemEventListener.setEventList((ArrayList)eventList);
                }

            }
            //if list didn't exist.Create a new list
            if(!newListenerId){
                SystemEventListener listener = new SystemEventListener(dataChangeListener,callback,eventList);
                //Add the new listener
                listeners.add(listener);
            }
        }
    }

    public synchronized boolean isListenerRegistered(int dataChangeListener){
        boolean listenerRegistered = false;
        //Iterate through the listener list
        for (SystemEventListener listener : listeners){
            //If match found
            if(dataChangeListener == listener.getListenerId()){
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
            for (SystemEventListener listener : listeners) {
                if (listener == null) {
                continue;
                }
                arrayIndex++;
                //Checks for listener id
                if (listener.getListenerId() == dataChangeListener) {
                    //if listener array contains events to be removed
                    listener.getEventList().removeAll(eventsList);

                    //if complete event set on removal
                    if(listener.getEventList().size()==0) {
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
