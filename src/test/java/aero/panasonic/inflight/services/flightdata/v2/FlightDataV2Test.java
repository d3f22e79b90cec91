package aero.panasonic.inflight.services.flightdata.v2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlightDataV2Test {

    /**
     * A takeoff time in the afternoon, as year-month-day-hour-minute, is read as that UTC time.
     */
    @Test
    public void afternoonTakeoffTimeIsRead() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));

        assertEquals("2024-05-01 13:45", utc.format(Formatter.parseTakeoffTime("2024-05-01-13-45")));
    }

    /**
     * A change of the subscribed aircraft type is forwarded to the listener as AIRCRAFT_TYPE.
     */
    @Test
    public void aircraftTypeChangeMapsBackForTheListener() {
        assertEquals(FlightData.FlightDataInfo.AIRCRAFT_TYPE, FlightData.toLegacyInfo(FlightDataV2Info.AIRCRAFT_TYPE));
    }
}
