package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

/**
 * The local network availability event: whether the aircraft's server can be reached.
 */
public class NetworkConnectivityEventDetail extends EventDetail {

    private static final long serialVersionUID = 1L;
    protected boolean state;

    public NetworkConnectivityEventDetail() {
        myEventId = SystemV1Events.LOCAL_NETWORK_AVAILABILITY;
    }

    public boolean getState() {
        return state;
    }
}
