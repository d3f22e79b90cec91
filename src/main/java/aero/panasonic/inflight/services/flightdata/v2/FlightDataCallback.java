package aero.panasonic.inflight.services.flightdata.v2;

import aero.panasonic.inflight.services.data.iicore.datasource.IICoreConfigDataSource;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteException;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

import unnamed.DebugLog;

/**
 * Binder callback from the flight data service; its methods run on a binder thread, so client work
 * is posted to the controller's handler.
 */
class FlightDataCallback extends IFlightDataCallback.Stub {

    final FlightDataController.FlightDataConnection owner;

    public FlightDataCallback(FlightDataController.FlightDataConnection m)
    {
        owner = m;
    }

    /**
     * optInt gives 0 and optDouble gives NaN for a missing or non-numeric key, so numeric fields
     * are always overwritten. String fields are only set when non-empty, so an absent key keeps
     * the earlier value.
     */
    final void parseJson(JSONObject j)
    {
        Integer j2 = j.optInt("ground_speed_knots");

        owner.controller.setGroundSpeed(j2);

        String s = j.optString("aircraft_type");
        if (s != null && !s.isEmpty())
            owner.controller.setAircraftType(s);
        j2 = j.optInt("time_to_destination_minutes");
        owner.controller.setTimeToDestination(j2);
        j2 = j.optInt("wind_speed_knots");
        owner.controller.setWindSpeed(j2);
        Double d = Double.valueOf(j.optDouble("flight_speed_mach"));
        owner.controller.setMach(d);
        j2 = j.optInt("true_heading_degree");
        owner.controller.setTrueHeading(j2);
        // current_utc_date is read twice: here it is parsed into a Date, and further down the raw
        // string is stored as well.
        s = j.optString("current_utc_date");
        if (s != null && !s.isEmpty())
        {
            try
            {
                Date d1 = Formatter.parseCurrentUtcDate(s);
                if (d1 != null)
                    owner.controller.setCurrentUtcDate(d1);
            }
            catch (ParseException ex) {
                // On a bad date the error is printed and the current date keeps its earlier value.
                ex.printStackTrace();
            }
        }
        j2 = j.optInt("outside_air_temp_celsius");
        owner.controller.setOutsideAirTemp(j2);
        j2 = j.optInt("head_wind_speed_knots");
        owner.controller.setHeadWindSpeed(j2);
        j2 = j.optInt("distance_to_destination_nautical_miles");
        owner.controller.setDistanceToDestination(j2);
        j2 = j.optInt("altitude_feet");
        owner.controller.setAltitude(j2);
        s = j.optString("destination_icao");
        if (s != null && !s.isEmpty())
            owner.controller.setDestinationIcao(s);

        s = j.optString("departure_icao");
        if (s != null && !s.isEmpty())
            owner.controller.setDepartureIcao(s);

        s = j.optString("flight_number");
        if (s != null && !s.isEmpty())
            owner.controller.setFlightNumber(s);

        s = j.optString("flight_phase");
        if (s != null && !s.isEmpty())
        {
            // Trimmed and upper-cased so that input like " cruise" matches an enum constant name.
            s = s.trim().toUpperCase();
            try {
                FlightData.FlightPhase p1 = FlightData.FlightPhase.valueOf(s);
                owner.controller.setFlightPhase(p1);
            }
            catch (IllegalArgumentException ex)
            {
                // An unknown phase only logs; the earlier phase stays.
                Log.exception(ex);
            }
        }
        s = j.optString("flight_id");
        if (s != null && !s.isEmpty())
        {
            owner.controller.setFlightId(s);
        }
        s = j.optString("flight_state");
        if (s != null && !s.isEmpty())
        {
            // Case-insensitive. "close" and "closed" both map to CLOSED; any other value leaves
            // the state unchanged.
            if (s.equalsIgnoreCase("open"))
                owner.controller.setFlightState(FlightData.FlightState.OPEN);
            else if ((s.equalsIgnoreCase("close")) || (s.equalsIgnoreCase("closed")))
                owner.controller.setFlightState(FlightData.FlightState.CLOSED);
        }
        s = j.optString("destination_iata");
        if (s != null && !s.isEmpty())
        {
            owner.controller.setDestinationIata(s);
        }
        s = j.optString("departure_iata");
        if (s != null && !s.isEmpty())
        {
            owner.controller.setDepartureIata(s);
        }
        s = j.optString("tail_number");
        if (s != null && !s.isEmpty())
        {
            owner.controller.setTailNumber(s);
        }
        j2 = j.optInt("departure_utc_offset_minutes");
        owner.controller.setDepartureUtcOffset(j2);
        j2 = j.optInt("destination_utc_offset_minutes");
        owner.controller.setDestinationUtcOffset(j2);
        s = j.optString("time_at_origin");
        if (s != null && !s.isEmpty())
        {
            owner.controller.setTimeAtOrigin(s);
        }
        s = j.optString("time_at_destination");
        if (s != null && !s.isEmpty())
        {
            owner.controller.setTimeAtDestination(s);
        }
        j2 = j.optInt("distance_from_departure_nautical_miles");
        owner.controller.setDistanceFromDeparture(j2);
        s = j.optString("current_utc_time");
        if (s != null && !s.isEmpty())
        {
            owner.controller.setTimeOfDay(s);
        }
        s = j.optString("current_utc_date");
        if (s != null && !s.isEmpty())
        {
            owner.controller.setDate(s);
        }
        s = j.optString("estimated_arrival_time_utc");
        if (s != null && !s.isEmpty())
        {
            owner.controller.setEstimatedArrivalTime(s);
        }
        s = j.optString("takeoff_time_utc");
        if (s != null && !s.isEmpty())
        {
            try
            {
                Date d1 = Formatter.parseTakeoffTime(s);
                if (d1 != null)
                    owner.controller.setTimeAtTakeoff(d1);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        j2 = j.optInt("wind_direction_degree");
        owner.controller.setWindDirection(j2);
        j2 = j.optInt("distance_covered_percentage");
        owner.controller.setDistanceCoveredPercentage(j2);
        // optJSONObject returns null when the key is missing or not an object; in that case, or
        // when parseCoordinates gives null, the coordinates are left unchanged.
        JSONObject j1 = j.optJSONObject("current_coordinates");
        if (j1 != null)
        {
            FlightData.FlightDataCoordinates f = FlightDataController.parseCoordinates(j1);
            if (f != null)
                owner.controller.setCurrentCoordinates(f);
        }
        j1 = j.optJSONObject("departure_coordinates");
        if (j1 != null)
        {
            FlightData.FlightDataCoordinates f = FlightDataController.parseCoordinates(j1);
            if (f != null)
                owner.controller.setDepartureCoordinates(f);
        }
        j1 = j.optJSONObject("destination_coordinates");
        if (j1 != null)
        {
            FlightData.FlightDataCoordinates f = FlightDataController.parseCoordinates(j1);

            if (f != null)
                owner.controller.setDestinationCoordinates(f);
        }
    }

    /**
     * Bundle.getString returns null for a missing key, and most values below go on to the
     * controller as they are, null included.
     */
    private void retrievedatafromBundle(Bundle b)
    {
        String s1 = b.getString("36");
        FlightDataController.handleAltitude(owner.controller,s1);
        s1 = b.getString("37");
        String s2 = b.getString("38");
        FlightDataController.handleCurrentCoordinates(owner.controller,s1, s2);
        s1 = b.getString("34");
        if (s1 != null && !s1.isEmpty())
        {
            try
            {
                FlightDataController c = owner.controller;
                Date val = Formatter.parseDate(s1);
                // Unlike the JSON path, the parsed date is set without a null check.
                c.setCurrentUtcDate(val);
            }
            catch (ParseException e)
            {
                Log.exception(e);
            }
        }
        s1 = b.getString("158");
        FlightDataController.handleDepartureUtcOffset(this.owner.controller,s1);
        s1 = b.getString("39");
        s2 = b.getString("40");
        FlightDataController.handleDestinationCoordinates(this.owner.controller,s1, s2);
        s1 = b.getString("46");
        FlightDataController.handleDestinationIata(this.owner.controller,s1);
        s1 = b.getString("42");
        FlightDataController.handleDestinationIcao(this.owner.controller,s1);
        s1 = b.getString("159");
        FlightDataController.handleDestinationUtcOffset(this.owner.controller,s1);
        s1 = b.getString("176");
        FlightDataController.handleDistanceCoveredPercentage(this.owner.controller,s1);
        s1 = b.getString("35");
        FlightDataController.handleDistanceToDestination(this.owner.controller,s1);
        s1 = b.getString("173");
        FlightDataController.handleDistanceFromDeparture(this.owner.controller,s1);
        s1 = b.getString("177");
        FlightDataController.handleEstimatedArrivalTime(this.owner.controller,s1);
        s1 = b.getString("29");
        FlightDataController.handleMach(this.owner.controller,s1);
        s1 = b.getString("172");
        FlightDataController.handleTimeAtDestination(this.owner.controller,s1);
        s1 = b.getString("171");
        FlightDataController.handleTimeAtOrigin(this.owner.controller,s1);
        s1 = b.getString("44");
        FlightDataController.handleFlightNumber(this.owner.controller,s1);
        s1 = b.getString("64");
        FlightDataController.handleFlightPhase(this.owner.controller,s1);
        s1 = b.getString("126");
        if (s1 != null && !s1.isEmpty())
        {
            if (s1.equalsIgnoreCase("open"))
                owner.controller.setFlightState(FlightData.FlightState.OPEN);
            else if ((s1.equalsIgnoreCase("close")) || (s1.equalsIgnoreCase("closed")))
                owner.controller.setFlightState(FlightData.FlightState.CLOSED);
        }
        s1 = b.getString("25");
        FlightDataController.handleGroundSpeed(this.owner.controller,s1);
        s1 = b.getString("33");
        FlightDataController.handleHeadWindSpeed(this.owner.controller,s1);
        s1 = b.getString("179");
        s2 = b.getString("180");
        FlightDataController.handleDepartureCoordinates(this.owner.controller,s1,  s2);
        s1 = b.getString("47");
        FlightDataController.handleDepartureIata(this.owner.controller,s1);
        s1 = b.getString("43");
        FlightDataController.handleDepartureIcao(this.owner.controller,s1);
        s1 = b.getString("32");
        FlightDataController.handleOutsideAirTemp(this.owner.controller,s1);
        s1 = b.getString("52");
        FlightDataController.handleTailNumber(this.owner.controller, s1);
        s1 = b.getString("178");
        FlightDataController.handleTimeAtTakeoff(this.owner.controller, s1);
        s1 = b.getString("26");
        FlightDataController.handleTimeToDestination(this.owner.controller, s1);
        s1 = b.getString("30");
        FlightDataController.handleTrueHeading(this.owner.controller, s1);
        s1 = b.getString("229");
        FlightDataController.handleWindDirection(this.owner.controller, s1);
        s1 = b.getString("28");
        FlightDataController.handleWindSpeed(this.owner.controller, s1);

        // The aircraft type comes from the configuration, not from the bundle.
        String s = IICoreConfigDataSource.getInstance(FlightDataController.getContext(this.owner.controller)).getAirCraftType();
        owner.controller.setAircraftType(s);
        if (FlightDataController.getReadyListener(this.owner.controller) != null)
        {
            // This path does not clear the ready listener; ReadyPost on the JSON path does.
            FlightDataController.getHandler(this.owner.controller).post(new ReadyNotifier(this));
        }
    }

    private synchronized void retrievedatafromJson(String s)
    {
        // Each JSON response is parsed in turn on the calling thread, one at a time.
        JsonParseThread v = new JsonParseThread(this, s);
        v.run();
    }

    @Override
    public void onFlightDataError(int i, String s)
            throws RemoteException
    {
        // The id and message are only logged; the client gets onFlightDataError without arguments.
        Log.e(FlightDataController.getTag(), "FlightDataConnection.onFlightDataError(), errorId=" + i + ", errorMessage=" + s);
        if (FlightDataController.getReadyListener(this.owner.controller) != null)
            FlightDataController.getHandler(this.owner.controller).post(new ErrorPost(this));
    }

    @Override
    public void onFlightDataSuccess(Bundle b)
            throws RemoteException {
        String s = b.getString("data_response");
        DebugLog.v(s, "onFlightDataSuccess(): json=", FlightDataController.getTag());
        // A non-empty JSON string wins over the bundle. An empty string counts as absent.
        if ((s != null) && (!s.equals(""))) {
            retrievedatafromJson(s);
        } else {
            Bundle b1 = b.getBundle("databundle_response");
            if (b1 != null) {
                retrievedatafromBundle(b1);
            } else if (FlightDataController.getReadyListener(this.owner.controller) != null) {
                // Posted only when neither payload is present and a callback is registered.
                FlightDataController.getHandler(this.owner.controller).post(new ErrorNotifier(this));
            }
        }
    }
}
