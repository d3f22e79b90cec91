package aero.panasonic.inflight.services.ifeservice.aidl;

import aero.panasonic.inflight.services.systemevents.SystemV1Events;

import java.io.Serializable;

/**
 * One system event as IfeService hands it to its subscribers. Lists of these cross the binder as
 * serialized objects, so each subclass keeps its own fields.
 */
public class EventDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Which system event this is. */
    public SystemV1Events myEventId;

    @Override
    public String toString() {
        return "EventDetail [myEventId=" + myEventId + "]";
    }
}
