/*
 * Receives flight data results from the remote service through its AIDL callback and copies them
 * into the owning controller. A success response carries either a JSON string or a bundle of
 * string values under numeric keys. The JSON string is parsed by JsonParseThread on the calling
 * thread, under this object's lock. Each bundle value is passed to a matching static handler on
 * FlightDataController. A response with neither form, or a remote error, becomes an error notice.
 * After the values are stored, a ready or error runnable is posted to the controller's handler,
 * but only if a ready listener is set when the result arrives.
 */
package aero.panasonic.inflight.services.flightdata.v2;

import aero.panasonic.inflight.services.data.iicore.datasource.IICoreConfigDataSource;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteException;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Extends the generated AIDL stub, so the service's calls arrive through Binder rather than the
 * controller's handler. The values are stored here, and only the listener calls are moved onto the
 * handler.
 */
class FlightDataCallback extends IFlightDataCallback.Stub {

    /**
     * Connection whose controller receives every parsed value. The posted runnables also reach the
     * controller and its listeners through this field.
     */
    final FlightDataController.FlightDataConnection owner;

    public FlightDataCallback(FlightDataController.FlightDataConnection connection)
    {
        owner = connection;
    }

    /**
     * Called by JsonParseThread to copy each known key into the controller in a fixed order. With
     * org.json's opt methods, a missing or unconvertible integer key reads as 0 and is still
     * stored: a response without ground_speed_knots sets ground speed to 0. Missing string keys
     * read as empty and are skipped, so the earlier value stays.
     */
    final void parseJson(JSONObject j)
    {
        Integer number = j.optInt("ground_speed_knots");

        owner.controller.setGroundSpeed(number);

        // Aircraft type is taken from the JSON here, while the bundle path reads it from the
        // configuration instead.
        String s = j.optString("aircraft_type");
        if (s != null && !s.isEmpty())
            owner.controller.setAircraftType(s);
        number = j.optInt("time_to_destination_minutes");
        owner.controller.setTimeToDestination(number);
        number = j.optInt("wind_speed_knots");
        owner.controller.setWindSpeed(number);
        // optDouble gives NaN when flight_speed_mach is absent or not numeric, and that NaN is
        // stored as is.
        Double mach = Double.valueOf(j.optDouble("flight_speed_mach"));
        owner.controller.setMach(mach);
        number = j.optInt("true_heading_degree");
        owner.controller.setTrueHeading(number);
        s = j.optString("current_utc_date");
        if (s != null && !s.isEmpty())
        {
            try
            {
                // A format error is printed and skipped, and a null result leaves the stored date
                // as it was. The same key is read again below and stored as raw text through
                // setDate.
                Date date = Formatter.parseCurrentUtcDate(s);
                if (date != null)
                    owner.controller.setCurrentUtcDate(date);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        number = j.optInt("outside_air_temp_celsius");
        owner.controller.setOutsideAirTemp(number);
        number = j.optInt("head_wind_speed_knots");
        owner.controller.setHeadWindSpeed(number);
        number = j.optInt("distance_to_destination_nautical_miles");
        owner.controller.setDistanceToDestination(number);
        number = j.optInt("altitude_feet");
        owner.controller.setAltitude(number);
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
            // Trimmed and upper-cased to match the enum constant names, so " cruise " is looked up
            // as "CRUISE". A name with no matching constant throws IllegalArgumentException, which
            // is logged and leaves the phase unchanged.
            s = s.trim().toUpperCase();
            try {
                FlightData.FlightPhase phase = FlightData.FlightPhase.valueOf(s);
                owner.controller.setFlightPhase(phase);
            }
            catch (IllegalArgumentException ex)
            {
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
            // Matching ignores case: "open" maps to OPEN, while "close" or "closed" map to CLOSED.
            // Any other value is ignored and the previous state stays.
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
        // Both UTC offsets use optInt, so a missing offset is stored as 0 minutes.
        number = j.optInt("departure_utc_offset_minutes");
        owner.controller.setDepartureUtcOffset(number);
        number = j.optInt("destination_utc_offset_minutes");
        owner.controller.setDestinationUtcOffset(number);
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
        number = j.optInt("distance_from_departure_nautical_miles");
        owner.controller.setDistanceFromDeparture(number);
        s = j.optString("current_utc_time");
        if (s != null && !s.isEmpty())
        {
            owner.controller.setTimeOfDay(s);
        }
        // This is the second read of current_utc_date. The unparsed string is kept through
        // setDate, separately from the Date set earlier.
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
                // Same rule as the current date: a parse error is printed, and a null Date is not
                // stored.
                Date date = Formatter.parseTakeoffTime(s);
                if (date != null)
                    owner.controller.setTimeAtTakeoff(date);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        number = j.optInt("wind_direction_degree");
        owner.controller.setWindDirection(number);
        number = j.optInt("distance_covered_percentage");
        owner.controller.setDistanceCoveredPercentage(number);
        // optJSONObject returns null when the key is absent or not an object, and then the block
        // is skipped. A null result from parseCoordinates also keeps the old coordinates. The same
        // rule applies to the departure and destination blocks below.
        JSONObject coordinatesJson = j.optJSONObject("current_coordinates");
        if (coordinatesJson != null)
        {
            FlightData.FlightDataCoordinates coordinates = FlightDataController.parseCoordinates(coordinatesJson);
            if (coordinates != null)
                owner.controller.setCurrentCoordinates(coordinates);
        }
        coordinatesJson = j.optJSONObject("departure_coordinates");
        if (coordinatesJson != null)
        {
            FlightData.FlightDataCoordinates coordinates = FlightDataController.parseCoordinates(coordinatesJson);
            if (coordinates != null)
                owner.controller.setDepartureCoordinates(coordinates);
        }
        coordinatesJson = j.optJSONObject("destination_coordinates");
        if (coordinatesJson != null)
        {
            FlightData.FlightDataCoordinates coordinates = FlightDataController.parseCoordinates(coordinatesJson);

            if (coordinates != null)
                owner.controller.setDestinationCoordinates(coordinates);
        }
    }

    /**
     * Reads the bundle form of a response, where every value is a string under a numeric key. Each
     * value is passed with the controller to a FlightDataController handler, which decides how to
     * parse it and what to do when it is null. Each coordinate pair is read from two keys and
     * handed over together.
     */
    private void retrievedatafromBundle(Bundle bundle)
    {
        String value = bundle.getString("36");
        FlightDataController.handleAltitude(owner.controller,value);
        value = bundle.getString("37");
        String secondValue = bundle.getString("38");
        FlightDataController.handleCurrentCoordinates(owner.controller,value, secondValue);
        value = bundle.getString("34");
        if (value != null && !value.isEmpty())
        {
            try
            {
                // Unlike the JSON path, the parsed Date is stored without a null check. A parse
                // error is logged and the date is left unchanged.
                Date date = Formatter.parseDate(value);
                owner.controller.setCurrentUtcDate(date);
            }
            catch (ParseException e)
            {
                Log.exception(e);
            }
        }
        value = bundle.getString("158");
        FlightDataController.handleDepartureUtcOffset(this.owner.controller,value);
        value = bundle.getString("39");
        secondValue = bundle.getString("40");
        FlightDataController.handleDestinationCoordinates(this.owner.controller,value, secondValue);
        value = bundle.getString("46");
        FlightDataController.handleDestinationIata(this.owner.controller,value);
        value = bundle.getString("42");
        FlightDataController.handleDestinationIcao(this.owner.controller,value);
        value = bundle.getString("159");
        FlightDataController.handleDestinationUtcOffset(this.owner.controller,value);
        value = bundle.getString("176");
        FlightDataController.handleDistanceCoveredPercentage(this.owner.controller,value);
        value = bundle.getString("35");
        FlightDataController.handleDistanceToDestination(this.owner.controller,value);
        value = bundle.getString("173");
        FlightDataController.handleDistanceFromDeparture(this.owner.controller,value);
        value = bundle.getString("177");
        FlightDataController.handleEstimatedArrivalTime(this.owner.controller,value);
        value = bundle.getString("29");
        FlightDataController.handleMach(this.owner.controller,value);
        value = bundle.getString("172");
        FlightDataController.handleTimeAtDestination(this.owner.controller,value);
        value = bundle.getString("171");
        FlightDataController.handleTimeAtOrigin(this.owner.controller,value);
        value = bundle.getString("44");
        FlightDataController.handleFlightNumber(this.owner.controller,value);
        value = bundle.getString("64");
        FlightDataController.handleFlightPhase(this.owner.controller,value);
        value = bundle.getString("126");
        // Flight state is handled inline, with the same case-insensitive open/close/closed rule as
        // the JSON path.
        if (value != null && !value.isEmpty())
        {
            if (value.equalsIgnoreCase("open"))
                owner.controller.setFlightState(FlightData.FlightState.OPEN);
            else if ((value.equalsIgnoreCase("close")) || (value.equalsIgnoreCase("closed")))
                owner.controller.setFlightState(FlightData.FlightState.CLOSED);
        }
        value = bundle.getString("25");
        FlightDataController.handleGroundSpeed(this.owner.controller,value);
        value = bundle.getString("33");
        FlightDataController.handleHeadWindSpeed(this.owner.controller,value);
        value = bundle.getString("179");
        secondValue = bundle.getString("180");
        FlightDataController.handleDepartureCoordinates(this.owner.controller,value,  secondValue);
        value = bundle.getString("47");
        FlightDataController.handleDepartureIata(this.owner.controller,value);
        value = bundle.getString("43");
        FlightDataController.handleDepartureIcao(this.owner.controller,value);
        value = bundle.getString("32");
        FlightDataController.handleOutsideAirTemp(this.owner.controller,value);
        value = bundle.getString("52");
        FlightDataController.handleTailNumber(this.owner.controller, value);
        value = bundle.getString("178");
        FlightDataController.handleTimeAtTakeoff(this.owner.controller, value);
        value = bundle.getString("26");
        FlightDataController.handleTimeToDestination(this.owner.controller, value);
        value = bundle.getString("30");
        FlightDataController.handleTrueHeading(this.owner.controller, value);
        value = bundle.getString("229");
        FlightDataController.handleWindDirection(this.owner.controller, value);
        value = bundle.getString("28");
        FlightDataController.handleWindSpeed(this.owner.controller, value);

        // The aircraft type comes from the configuration, not from the bundle.
        String aircraftType = IICoreConfigDataSource.getInstance(FlightDataController.getContext(this.owner.controller)).getAirCraftType();
        owner.controller.setAircraftType(aircraftType);
        // Ready is announced only after every bundle value and the aircraft type are stored.
        // ReadyNotifier, unlike ReadyPost on the JSON path, leaves the ready listener set
        // afterwards.
        if (FlightDataController.getReadyListener(this.owner.controller) != null)
        {
            FlightDataController.getHandler(this.owner.controller).post(new ReadyNotifier(this));
        }
    }

    /**
     * The lock is this callback object, so two JSON responses arriving on different Binder threads
     * never interleave their setter calls. The bundle path does not take this lock.
     */
    private synchronized void retrievedatafromJson(String json)
    {
        // Each JSON response is parsed in turn on the calling thread, one at a time.
        JsonParseThread parser = new JsonParseThread(this, json);
        parser.run();
    }

    /**
     * Called by the service on failure. The id and message are only logged, and the ready listener
     * receives a plain onFlightDataError through ErrorPost, which clears the listener after that
     * call.
     */
    @Override
    public void onFlightDataError(int errorId, String errorMessage)
            throws RemoteException
    {
        Log.e(FlightDataController.getTag(), "FlightDataConnection.onFlightDataError(), errorId=" + errorId + ", errorMessage=" + errorMessage);
        // The listener is checked here, on the Binder thread. The runnable reads it again later,
        // when the handler runs it.
        if (FlightDataController.getReadyListener(this.owner.controller) != null)
            FlightDataController.getHandler(this.owner.controller).post(new ErrorPost(this));
    }

    /**
     * Picks the payload form. A non-empty data_response string wins. Otherwise the
     * databundle_response bundle is used, so a response with data_response "" and a bundle goes
     * down the bundle path. With neither, ErrorNotifier reports an error and, unlike ErrorPost,
     * keeps the listener set.
     */
    @Override
    public void onFlightDataSuccess(Bundle response)
            throws RemoteException {
        String json = response.getString("data_response");
        DebugLog.v(json, "onFlightDataSuccess(): json=", FlightDataController.getTag());
        if ((json != null) && (!json.equals(""))) {
            retrievedatafromJson(json);
        } else {
            Bundle dataBundle = response.getBundle("databundle_response");
            if (dataBundle != null) {
                retrievedatafromBundle(dataBundle);
            } else if (FlightDataController.getReadyListener(this.owner.controller) != null) {
                FlightDataController.getHandler(this.owner.controller).post(new ErrorNotifier(this));
            }
        }
    }
}
