package aero.panasonic.inflight.services.flightdata.v2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlightDataV2Test {

    /**
     * A change of the subscribed aircraft type is forwarded to the listener as AIRCRAFT_TYPE.
     */
    @Test
    public void aircraftTypeChangeMapsBackForTheListener() {
        assertEquals(FlightData.FlightDataInfo.AIRCRAFT_TYPE, FlightData.toLegacyInfo(FlightDataV2Info.AIRCRAFT_TYPE));
    }
}
