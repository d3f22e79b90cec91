package aero.panasonic.inflight.services.systemevents;

import android.os.Parcelable;

/**
 * Receives the system events that a SystemEventsController subscribed to, by event name.
 */
interface ISystemEventListener {

    void onSystemEventUpdate(String eventName, Parcelable detail);
}
