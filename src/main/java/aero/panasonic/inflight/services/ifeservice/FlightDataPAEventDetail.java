package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

import androidx.annotation.NonNull;

/**
 * Details of the flightData PA Event
 * Class extends the EventDetail to hold Zonal PA State information for the Zonal PA FlightData Event Type
 */
public class FlightDataPAEventDetail extends EventDetail {

    public static final int STATE_OFF = 0;
    public static final int STATE_AUDIO = 1;
    public static final int STATE_VIDEO = 2;
    public static final int STATE_VIDEO_ANNOUNCEMENT = 4;
    public static final int STATE_OTHER = 8;
    /**
     * Changing this value makes earlier serialized forms of this class fail to deserialize.
     */
    private static final long serialVersionUID = 4300217957887218048L;
    protected int state;
    /*Zonal PA state*/
    private String zonalPAState;

    public FlightDataPAEventDetail() {
        // Every instance reports the PA event id, whatever its state.
        myEventId = SystemV1Events.PA;
    }

    /**
     * Returns the PA Event Detail object with a given state
     *
     * @param state The required state of the PA Event
     */
    public static FlightDataPAEventDetail getFlightDataPAEventDetail(final int state) {
        // The state is stored as given and not checked against the STATE_ constants; zonalPAState
        // stays null.
        final FlightDataPAEventDetail detail = new FlightDataPAEventDetail();
        detail.state = state;
        return detail;
    }

    /**
     * Returns the current state of the PA Event
     */
    public int getState() {
        return state;
    }

    /**
     * To get Zonal PA State
     *
     * @return zonal PA staate
     */
    public String getZonalPAState() {
        return zonalPAState;
    }

    /**
     * To set the Zonal PA State
     *
     * @param zonalPAState the zonalPAState to set
     */
    public void setZonalPAState(String zonalPAState) {
        this.zonalPAState = zonalPAState;
    }

    @NonNull
    @Override
    public String toString() {
        // Only the base class fields are printed; state and zonalPAState are not included.
        return super.toString();
    }
}
