/*
 * Keeps a local copy of flight data from a bound data service and tells one listener which field
 * changed. The constructor binds to the service and starts an event controller. Once the service
 * connects, the connection registers a callback and asks for a full snapshot. That JSON is parsed
 * on a worker thread into the setters, and then the one-shot ready listener hears "ready" or
 * "error". After that, single-field pushes arrive through the event listener as an info code plus
 * JSON. Most setters store the value and, only when it changed, post a change event to a handler
 * bound to the constructing thread's looper. release unregisters, unbinds and drops all
 * references.
 */
package aero.panasonic.inflight.services.flightdata;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Construction needs a non-null context; the same instance then serves getters, subscription calls
 * and release until release is called.
 */
class FlightDataController {
    private static final String TAG = "FlightDataController";
    private FlightDataEventController eventController;
    private FlightDataServiceConnection serviceConnection;
    private Context context;
    private Handler handler;
    private FlightDataListener listener;
    private FlightDataReadyListener readyListener;
    /**
     * Holds the id of the thread that created the handler; it is set once in the constructor and
     * not read anywhere else here.
     */
    private long threadId;

    /**
     * String fields start empty, and their setters turn null into "", so their getters return ""
     * rather than null until data arrives.
     */
    private String tailNumber = "";
    private String currentUtcDate = "";
    /**
     * Integer.MIN_VALUE is the value an int field holds before a reading arrives; the snapshot
     * parser also stores it when a key is missing. Callers should treat it as "no value".
     */
    private int altitude = Integer.MIN_VALUE;

    /**
     * Coordinate fields start as default-constructed FlightDataCoordinate objects rather than
     * null, so their getters have a non-null result before any data arrives.
     */
    private FlightDataCoordinate originCoordinates = new FlightDataCoordinate();
    private FlightDataCoordinate destinationCoordinates = new FlightDataCoordinate();

    private int distanceFromDeparture = Integer.MIN_VALUE;
    private int distanceToDestination = Integer.MIN_VALUE;
    private int timeToDestination = Integer.MIN_VALUE;
    private int groundSpeed = Integer.MIN_VALUE;
    /**
     * Mach starts at 0, unlike the other numeric fields, but a snapshot without
     * "flight_speed_mach" stores Integer.MIN_VALUE widened to a double (-2147483648.0).
     */
    private double mach = 0;
    private int outsideAirTemp = Integer.MIN_VALUE;

    private FlightDataCoordinate currentCoordinates = new FlightDataCoordinate();

    private String timeAtDestination = "";
    private String timeAtOrigin = "";
    private int windDirection = Integer.MIN_VALUE;
    private int windSpeed = Integer.MIN_VALUE;
    private int headWindSpeed = Integer.MIN_VALUE;

    private String originIata = "";
    private String originIcao = "";
    private FlightDataV1.FlightPhase flightPhase = FlightDataV1.FlightPhase.UNKNOWN_PHASE;

    private int destinationUtcOffset = Integer.MIN_VALUE;
    private String timeAtTakeoff = "";
    private String estimatedArrivalTime = "";
    private int departureUtcOffset = Integer.MIN_VALUE;
    private String destinationIata = "";
    private String destinationIcao = "";

    private String flightId = "";
    private String flightState = "";
    private String aircraftType = "";
    /**
     * Starts at 0, but a snapshot without "distance_covered_percentage" replaces it with
     * Integer.MIN_VALUE.
     */
    private int distanceCoveredPercentage = 0;
    private String flightNumber = "";
    private int trueHeadingDegree = Integer.MIN_VALUE;

    /**
     * Receives pushes from FlightDataEventController. Each push names one FlightDataV1Info ordinal
     * and carries JSON whose "param1" holds that field's new value in text form. The matching
     * setter is applied, so the listener is notified only if the value really changed.
     */
    private FlightDataEventController.FlightDataEventListener eventListener =
            new FlightDataEventController.FlightDataEventListener() {
        @Override
        public void onConnectionReset() {
            Log.v(TAG, "FlightDataEventListener.onConnectionReset()");
            // A connection reset asks the service for a fresh full snapshot, so the local fields
            // catch up on anything missed while the push channel was down.
            FlightDataController.this.serviceConnection.fetchFlightData();
        }

        @Override
        public void onFlightDataEventUpdate(int flightDataV1Info,String jsonData) {
            Log.i(TAG, "onFlightDataEventUpdate(" + flightDataV1Info + ", "
                    + jsonData + ")");
            // A copy of the code that can be redirected to FLIGHTDATA_ERROR when the payload lacks
            // the value, so the switch below then reports an error instead of setting a field.
            int flightDataV1InfoModified = flightDataV1Info;
            try {
                String param1 = "";
                final JSONObject jsonObject = new JSONObject(jsonData);
                // "param1" wins whenever it is present, even for open and close pushes. For
                // example, {"param1":"35000"} with the ALTITUDE code sets altitude to 35000.
                if (jsonObject.has("param1")) {
                    param1 = jsonObject.optString("param1", "");
                } else {
                    // Open and close pushes may carry the identifier as "flight_id" instead; a
                    // missing "flight_id" gives "", which is then stored as the flight id.
                    if ((flightDataV1InfoModified == FlightDataV1Info.OPEN_FLIGHT.ordinal()) ||
                        (flightDataV1InfoModified == FlightDataV1Info.CLOSE_FLIGHT.ordinal())) {
                        param1 = jsonObject.optString("flight_id", "");
                    } else {
                        Log.e(TAG, "json data doesn't contain field : param1, data=" + jsonData);
                        // Any other code without "param1" falls through to the FLIGHTDATA_ERROR
                        // case, which posts an error event to the listener and changes no field.
                        flightDataV1InfoModified = FlightDataV1Info.FLIGHTDATA_ERROR.ordinal();
                    }
                }
                // The incoming int is treated as an index into FlightDataV1Info.values(), so the
                // service and this enum must agree on the constant order.
                switch (FlightDataV1Info.values()[flightDataV1InfoModified]) {
                case TAIL_NUMBER: {
                    setTailNumber(param1);
                    break;
                }
                case ALTITUDE: {
                    setAltitude(Integer.parseInt(param1));
                    break;
                }
                case DEPARTURE_COORDINATES: {
                    // Only the text from the first '{' onward is parsed as the coordinate object,
                    // so any prefix before the braces is dropped: "x{\"latitude\":1.5}" parses as
                    // {"latitude":1.5}, and the missing longitude becomes negative infinity.
                    final String coordinatesJson = param1.substring(param1.indexOf('{'));
                    setOriginCoordinates(parseCoordinate(new JSONObject(coordinatesJson)));
                    break;
                }
                case DESTINATION_COORDINATES: {
                    final String coordinatesJson = param1.substring(param1.indexOf('{'));
                    setDestinationCoordinates(parseCoordinate(new JSONObject(coordinatesJson)));
                    break;
                }
                case DISTANCE_FROM_DEPARTURE: {
                    setDistanceFromDeparture(Integer.parseInt(param1));
                    break;
                }
                case DISTANCE_TO_DESTINATION: {
                    setDistanceToDestination(Integer.parseInt(param1));
                    break;
                }
                case FLIGHT_NUMBER: {
                    setFlightNumber(param1);
                    break;
                }
                case FLIGHT_PHASE: {
                    try {
                        // The text is upper-cased before the enum lookup, so "unknown_phase"
                        // matches UNKNOWN_PHASE. Unlike the snapshot path, it is not trimmed, so
                        // surrounding spaces cause the fallback below.
                        setFlightPhase(FlightDataV1.FlightPhase.valueOf(param1.toUpperCase()));
                    } catch (IllegalArgumentException ex) {
                        Log.e(TAG, "illegal Flight Phase: " + param1);
                        setFlightPhase(FlightDataV1.FlightPhase.UNKNOWN_PHASE);
                    }
                    break;
                }
                case GROUND_SPEED: {
                    setGroundSpeed(Integer.parseInt(param1));
                    break;
                }
                case HEAD_WIND_SPEED: {
                    setHeadWindSpeed(Integer.parseInt(param1));
                    break;
                }
                case MACH: {
                    setMach(Double.parseDouble(param1));
                    break;
                }
                case OUTSIDE_AIR_TEMP: {
                    setOutsideAirTemp(Integer.parseInt(param1));
                    break;
                }
                case CURRENT_COORDINATES: {
                    final String coordinatesJson = param1.substring(param1.indexOf('{'));
                    setCurrentCoordinates(parseCoordinate(new JSONObject(coordinatesJson)));
                    break;
                }
                case TIME_AT_DESTINATION: {
                    setTimeAtDestination(param1);
                    break;
                }
                case TIME_AT_ORIGIN: {
                    setTimeAtOrigin(param1);
                    break;
                }
                case TIME_TO_DESTINATION: {
                    setTimeToDestination(Integer.parseInt(param1));
                    break;
                }
                case TRUE_HEADING: {
                    setTrueHeadingDegree(Integer.parseInt(param1));
                    break;
                }
                case WIND_DIRECTION: {
                    setWindDirection(Integer.parseInt(param1));
                    break;
                }
                case WIND_SPEED: {
                    setWindSpeed(Integer.parseInt(param1));
                    break;
                }
                case DEPARTURE_IATA: {
                    setOriginIata(param1);
                    break;
                }
                case DEPARTURE_ICAO: {
                    setOriginIcao(param1);
                    break;
                }
                case TIME_AT_TAKEOFF: {
                    setTimeAtTakeoff(param1);
                    break;
                }
                case ESTIMATED_ARRIVAL_TIME: {
                    setEstimatedArrivalTime(param1);
                    break;
                }
                case DESTINATION_IATA: {
                    setDestinationIata(param1);
                    break;
                }
                case DESTINATION_ICAO: {
                    setDestinationIcao(param1);
                    break;
                }
                case DESTINATION_UTC_OFFSET: {
                    setDestinationUtcOffset(Integer.parseInt(param1));
                    break;
                }
                case DEPARTURE_UTC_OFFSET: {
                    setDepartureUtcOffset(Integer.parseInt(param1));
                    break;
                }
                // The flight state is set first, so a listener handling the OPEN_FLIGHT event
                // posted by openFlight already sees "open" from getFlightState.
                case OPEN_FLIGHT: {
                    setFlightState("open");
                    openFlight(param1);
                    break;
                }
                // Mirrors the open case: the state becomes "close" before closeFlight stores the
                // id and posts CLOSE_FLIGHT.
                case CLOSE_FLIGHT: {
                    setFlightState("close");
                    closeFlight(param1);
                    break;
                }
                case DISTANCE_COVERED_PERCENTAGE: {
                    setDistanceCoveredPercentage(Integer.parseInt(param1));
                    break;
                }
                case CURRENT_UTC_DATE: {
                    setCurrentUtcDate(param1);
                    break;
                }
                // Reached either from the error code itself or from a payload redirected above;
                // only the listener is told, and the ready listener is not touched.
                case FLIGHTDATA_ERROR: {
                    notifyListener(FlightDataV1Info.FLIGHTDATA_ERROR);
                    break;
                }
                // setAircraftType posts no change event, so a pushed aircraft type shows up only
                // through the getter.
                case AIRCRAFT_TYPE: {
                    setAircraftType(param1);
                    break;
                }
                // Codes that have no case here, such as FLIGHT_ID sent directly, are ignored
                // without logging.
                default:
                    break;
                }
            } catch (JSONException | NumberFormatException e) {
                Log.e(TAG, e.toString());
                notifyListener(FlightDataV1Info.FLIGHTDATA_ERROR);
            }
        }
    };

    /**
     * Binds to the data service, and the ready listener is told once, later, whether the first
     * snapshot succeeded.
     */
    public FlightDataController(
            final Context context,
            final FlightDataReadyListener readyListener) {
        // With a null context the constructor returns early, leaving the handler, service
        // connection and event controller null; no binding happens and the ready listener never
        // fires.
        if (context == null) {
            Log.e(TAG, "Context is null. Please provide valid context");
            return;
        }
        // The application context is kept, not the caller's, so binding and unbinding use a
        // context that outlives a single screen.
        this.context = context.getApplicationContext();
        this.readyListener = readyListener;

        threadId = -1;
        // Listener callbacks go through this handler. It uses the calling thread's looper when it
        // has one, else the main looper, so a caller on a plain worker thread still gets callbacks
        // on the main thread.
        if (Thread.currentThread().getId() != threadId) {
            handler = new Handler(Looper.myLooper() == null ?
                    Looper.getMainLooper(): Looper.myLooper());
            threadId = Thread.currentThread().getId();
        }

        // The connection object is created before binding, because the service may call back into
        // it as soon as the bind completes. The event controller is created afterwards with the
        // push listener above.
        serviceConnection = new FlightDataServiceConnection();
        new ServiceUtil(this.context).bindToIfeDataService(
                FlightDataServiceConnection.SERVICE_NAME, serviceConnection);
        eventController = new FlightDataEventController(this.context, eventListener);
    }

    /**
     * Single-method listener told which FlightDataV1Info changed; the new value must then be read
     * through the matching getter.
     */
    public interface FlightDataListener {
        void onFlightDataChanged(final FlightDataV1Info info);
    }

    /**
     * One-shot listener: at most one of its two methods is called, once, after the first snapshot
     * succeeds or fails.
     */
    public interface FlightDataReadyListener {
        void onFlightDataReady();
        void onFlightDataError();
    }

    /**
     * Posts the one-shot ready listener's outcome (ready, else error) on the handler, then clears
     * the listener. Nothing is posted without a listener or a handler.
     */
    private void postReadyOutcome(final boolean ready) {
        // The handler is copied to a local so the null check and the post use the same reference
        // even if release clears the field in the meantime.
        final Handler readyHandler = handler;
        if (readyListener != null && readyHandler != null) {
            readyHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the handler thread, because release or an earlier outcome
                    // may have cleared the listener after this runnable was queued.
                    if (readyListener != null) {
                        if (ready) {
                            readyListener.onFlightDataReady();
                        } else {
                            readyListener.onFlightDataError();
                        }
                        // Clearing it makes the outcome one-shot: later snapshots, for example
                        // after a connection reset, post nothing further to the ready listener.
                        readyListener = null;
                    }
                }
            });
        }
    }

    /**
     * Owns the binder proxy and the callback the service uses to answer snapshot requests. The
     * callback's hashCode is the key this client passes for registering, fetching and
     * unregistering.
     */
    public class FlightDataServiceConnection implements ServiceConnection {
        static final String SERVICE_NAME = "flightdata";
        /**
         * Null until the service connects, and again after a disconnect or unregister; isBound
         * relies on this.
         */
        private IDataApi dataApi = null;

        private boolean isBound() {
            return (dataApi != null);
        }

        /**
         * Binder stub the service calls with snapshot results or errors. Its methods run on a
         * binder thread, not on the handler's thread.
         */
        private IFlightDataCallback callback = new IFlightDataCallback.Stub() {

            @Override
            public void onFlightDataError(int errorId, String errorMessage) throws RemoteException {
                Log.e(TAG, "FlightDataConnection.onFlightDataError(), errorId=" + errorId
                        + ", errorMessage=" + errorMessage);

                // release flight data client with error.
                postReadyOutcome(false);
                // Besides the one-shot ready error above, the subscribed listener also gets
                // FLIGHTDATA_ERROR, so either listener can react.
                notifyListener(FlightDataV1Info.FLIGHTDATA_ERROR);
            }

            @Override
            public void onFlightDataSuccess(Bundle data) throws RemoteException {
                // The whole snapshot arrives as one JSON string under "data_response".
                final String jsonData = data.getString("data_response");
                DebugLog.logPrefixed(jsonData, "onFlightDataSuccess(): ", TAG);
                // A null or empty response is dropped without an outcome, so the ready listener
                // stays pending until a later snapshot or error.
                if (jsonData != null && !jsonData.equals("")) {
                    // Parsing and applying the snapshot run on a new thread so the binder callback
                    // returns at once. The setters are therefore called from this worker thread,
                    // while their change events still run on the handler.
                    new Thread() {
                        public void run() {
                            try {
                                final JSONObject jsonObject = new JSONObject(jsonData);

                                // Each key is read with opt and a default, so a key missing from
                                // the snapshot resets its field to Integer.MIN_VALUE or "".
                                // Because that counts as a change, the listener gets an event for
                                // it when a value was held before.
                                setGroundSpeed(jsonObject.optInt("ground_speed_knots", Integer.MIN_VALUE));
                                setTimeToDestination(jsonObject.optInt("time_to_destination_minutes",
                                        Integer.MIN_VALUE));
                                setWindSpeed(jsonObject.optInt("wind_speed_knots", Integer.MIN_VALUE));
                                // The int default is widened to a double, so a missing Mach reads
                                // back as -2147483648.0.
                                setMach(jsonObject.optDouble("flight_speed_mach", Integer.MIN_VALUE));
                                setTrueHeadingDegree(jsonObject.optInt("true_heading_degree",
                                        Integer.MIN_VALUE));
                                setAircraftType(jsonObject.optString("aircraft_type", ""));
                                setCurrentUtcDate(jsonObject.optString("current_utc_date", ""));
                                setOutsideAirTemp(jsonObject.optInt("outside_air_temp_celsius",
                                        Integer.MIN_VALUE));
                                setHeadWindSpeed(jsonObject.optInt("head_wind_speed_knots",
                                        Integer.MIN_VALUE));

                                setDistanceToDestination(jsonObject.optInt(
                                        "distance_to_destination_nautical_miles", Integer.MIN_VALUE));
                                setAltitude(jsonObject.optInt("altitude_feet", Integer.MIN_VALUE));
                                setDestinationIcao(jsonObject.optString("destination_icao", ""));
                                setOriginIcao(jsonObject.optString("departure_icao", ""));
                                setFlightNumber(jsonObject.optString("flight_number", ""));
                                // The phase text is trimmed and upper-cased before the lookup, so
                                // " unknown_phase " maps to UNKNOWN_PHASE. A missing key uses
                                // UNKNOWN_PHASE's own name, which always matches.
                                try {
                                    setFlightPhase(FlightDataV1.FlightPhase.valueOf(jsonObject.optString(
                                            "flight_phase", FlightDataV1.FlightPhase.UNKNOWN_PHASE.toString()).
                                            trim().toUpperCase()));
                                } catch (IllegalArgumentException ex) {
                                    Log.e(TAG, "illegal Flight Phase: " + jsonObject.optString(
                                            "flight_phase", FlightDataV1.FlightPhase.UNKNOWN_PHASE.toString()));
                                    setFlightPhase(FlightDataV1.FlightPhase.UNKNOWN_PHASE);
                                }
                                // Goes through setFlightId, which posts FLIGHT_ID when the id
                                // differs; open and close events are sent only by the push path,
                                // not by snapshots.
                                setFlightId(jsonObject.optString("flight_id", ""));
                                // The state is stored without any change event, and a missing key
                                // sets it to "".
                                setFlightState(jsonObject.optString("flight_state", ""));
                                setDestinationIata(jsonObject.optString("destination_iata", ""));
                                setOriginIata(jsonObject.optString("departure_iata", ""));
                                setTailNumber(jsonObject.optString("tail_number", ""));
                                setDepartureUtcOffset(jsonObject.optInt("departure_utc_offset_minutes",
                                        Integer.MIN_VALUE));
                                setDestinationUtcOffset(jsonObject.optInt(
                                        "destination_utc_offset_minutes", Integer.MIN_VALUE));
                                setTimeAtOrigin(jsonObject.optString("time_at_origin", ""));
                                setTimeAtDestination(jsonObject.optString("time_at_destination", ""));
                                setDistanceFromDeparture(jsonObject.optInt(
                                        "distance_from_departure_nautical_miles", Integer.MIN_VALUE));
                                setEstimatedArrivalTime(jsonObject.optString(
                                        "estimated_arrival_time_utc", ""));
                                setTimeAtTakeoff(jsonObject.optString("takeoff_time_utc", ""));
                                setWindDirection(jsonObject.optInt("wind_direction_degree",
                                        Integer.MIN_VALUE));
                                // A missing percentage stores Integer.MIN_VALUE, not the field's
                                // initial 0.
                                setDistanceCoveredPercentage(jsonObject.optInt(
                                        "distance_covered_percentage", Integer.MIN_VALUE));
                                // set Coordinates
                                JSONObject json = jsonObject.optJSONObject("current_coordinates");
                                // Coordinates are replaced only when the object is present, so a
                                // snapshot without it keeps the last known position instead of
                                // resetting it.
                                if (json != null) {
                                    setCurrentCoordinates(parseCoordinate(json));
                                }
                                json = jsonObject.optJSONObject("departure_coordinates");
                                if (json != null) {
                                    setOriginCoordinates(parseCoordinate(json));
                                }
                                json = jsonObject.optJSONObject("destination_coordinates");
                                if (json != null) {
                                    setDestinationCoordinates(parseCoordinate(json));
                                }

                            } catch (JSONException e) {
                                // Only the JSONObject constructor can throw here, since every
                                // later read uses opt methods. An unparseable response therefore
                                // changes no field and reports the error to the ready listener.
                                e.printStackTrace();
                                Log.e(TAG, "Parse json string error: " + jsonData);
                                // notify the client of the error.
                                postReadyOutcome(false);
                                return;
                            }

                            // release flight data client when data update ready.
                            Log.i(TAG, "post client with flight data ready");
                            // Reached only after every field was applied; it posts ready to the
                            // one-shot listener, or nothing if an earlier outcome already cleared
                            // it.
                            postReadyOutcome(true);
                        }
                    }.start();
                }
            }
        };

        /**
         * Returns the current stub, which becomes null after unregister.
         */
        private IFlightDataCallback getCallback() {
            return callback;
        }

        /**
         * Asks the service to send a full snapshot to this client's callback; the answer arrives
         * later through onFlightDataSuccess or onFlightDataError. It is called after connecting
         * and after every connection reset.
         */
        public final void fetchFlightData() {
            try {
                // While unbound, the request is only logged; nothing queues it for later, and the
                // next onServiceConnected issues its own fetch.
                if (isBound()) {
                    final FlightDataServiceConnection connection = this;
                    // The remote call runs on its own thread so the caller, which may be the main
                    // thread, does not block on the service.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The callback's hashCode is the same key given to
                                // registerFlightData, which ties this request to the callback
                                // registered for this client.
                                connection.dataApi.fetchFlightData(connection.getCallback().hashCode());
                            } catch (RemoteException e) {
                                Log.exception(e);
                            }
                        }
                    }).start();
                } else {
                    Log.e(TAG, "FlightDataApi invailable");
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        /**
         * Called by the platform once binding succeeds, and again after a reconnect. It turns the
         * binder into the data API, registers the callback and requests the first snapshot.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(TAG, "onServiceConnected(" + name + ", " + service.toString() + ")");

            // An existing proxy is kept, so a second connect without a disconnect in between
            // reuses the first one.
            if (dataApi == null) {
                dataApi = IDataApi.Stub.asInterface(service);
            }

            if (dataApi != null) {
                Log.v(TAG, "Service bound succeed!");
                // Registration comes before the fetch, so the snapshot request is keyed by a
                // callback the service already knows. The version call is only logged, but if it
                // throws, the registration and fetch are skipped too.
                try {
                    Log.v(TAG, "FlightDataApi version = "
                            + dataApi.getServiceVersion());

                    // register FlightData observer.
                    dataApi.registerFlightData(getCallback(), getCallback().hashCode());

                    // fetch flight data from service.
                    fetchFlightData();
                } catch (RemoteException e) {
                    // On a remote failure neither registration nor fetch happens, and no ready
                    // outcome is posted.
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
            }
        }

        /**
         * The platform calls this when the service process goes away. Clearing the proxy makes
         * isBound false, so fetches are only logged until the platform reconnects and
         * onServiceConnected runs again.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.logJoined("onServiceDisconnected(", name, ")", TAG);
            dataApi = null;
        }

        /**
         * Removes this client's registration by its key, then drops the callback and proxy. After
         * this the connection cannot fetch again; release calls it just before unbinding.
         */
        public final void unregister() {
            Log.v(TAG, "unregister()");
            if (dataApi != null) {
                try {
                    dataApi.unregisterFlightData(callback.hashCode());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
            }
            // Cleared even when unregistering failed or the service was never bound, so the stub
            // cannot be used afterwards.
            callback = null;
            dataApi = null;
        }
    }

    /**
     * Model for the string setters: null becomes "", the new value is stored, and TAIL_NUMBER is
     * posted only if it differs from the stored one. For example, setting "ABC" twice posts one
     * event, and setting null over "" posts none.
     */
    public final void setTailNumber(final String tailNumber) {
        String newTailNumber = tailNumber;
        if (newTailNumber == null) {
            newTailNumber = "";
        }

        // The null guard covers a field that holds null; because the setter normalises, that can
        // only be the case if the field was set some other way.
        boolean isNewer = true;
        if (this.tailNumber != null) {
            isNewer = !this.tailNumber.equals(newTailNumber);
        }

        // The value is stored before the event is posted, so a listener running later reads the
        // new value from the getter.
        this.tailNumber = newTailNumber;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.TAIL_NUMBER;
            // Without a handler (after release or a null-context construction) or without a
            // subscribed listener, the value is still stored but no event is queued.
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the runnable runs, because clearListener or release
                        // may clear the listener between posting and running.
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final String getTailNumber() {
        return this.tailNumber;
    }

    /**
     * Model for the int setters: a plain comparison decides whether an event is posted. Storing
     * 35000 over Integer.MIN_VALUE posts ALTITUDE, while storing 35000 again does not.
     */
    public final void setAltitude(final int altitude) {
        boolean isNewer = (this.altitude != altitude);
        this.altitude = altitude;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.ALTITUDE;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getAltitude() {
        return this.altitude;
    }

    /**
     * Builds a coordinate from "latitude" and "longitude". A missing or non-numeric member becomes
     * Double.NEGATIVE_INFINITY, so {"latitude":10.5} gives (10.5, -Infinity) without throwing.
     */
    public static FlightDataCoordinate parseCoordinate(JSONObject jsonObject) {
        final FlightDataCoordinate coord = new FlightDataCoordinate();
        coord.setLatitude(jsonObject.optDouble("latitude", Double.NEGATIVE_INFINITY));
        coord.setLongitude(jsonObject.optDouble("longitude", Double.NEGATIVE_INFINITY));
        return coord;
    }

    /**
     * Null is replaced by a coordinate at 0.0, 0.0, so the getter does not return null. Change
     * detection relies on FlightDataCoordinate.equals.
     */
    public final void setOriginCoordinates(FlightDataCoordinate originCoordinates) {
        FlightDataCoordinate newOriginCoordinates = originCoordinates;
        // This fallback differs from parseCoordinate's negative-infinity default for missing
        // members, so callers can get either kind of "no position" value.
        if (newOriginCoordinates == null) {
            newOriginCoordinates = new FlightDataCoordinate();
            newOriginCoordinates.setLatitude(0.0);
            newOriginCoordinates.setLongitude(0.0);
        }

        boolean isNewer = true;
        if (this.originCoordinates != null) {
            isNewer = !this.originCoordinates.equals(newOriginCoordinates);
        }

        this.originCoordinates = newOriginCoordinates;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.DEPARTURE_COORDINATES;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final FlightDataCoordinate getOriginCoordinates() {
        return this.originCoordinates;
    }

    public final void setDestinationCoordinates(FlightDataCoordinate destinationCoordinates) {
        FlightDataCoordinate newDestinationCoordinates = destinationCoordinates;
        if (newDestinationCoordinates == null) {
            newDestinationCoordinates = new FlightDataCoordinate();
            newDestinationCoordinates.setLatitude(0.0);
            newDestinationCoordinates.setLongitude(0.0);
        }

        // True when no coordinate is stored yet, or when the stored one differs under
        // FlightDataCoordinate.equals; otherwise the new object still replaces the old one, but no
        // event is posted.
        boolean isNewer = (this.destinationCoordinates == null) ||
                this.destinationCoordinates != null && !this.destinationCoordinates.equals(newDestinationCoordinates);
        this.destinationCoordinates = newDestinationCoordinates;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.DESTINATION_COORDINATES;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final FlightDataCoordinate getDestinationCoordinates() {
        return this.destinationCoordinates;
    }

    /**
     * Stores the distance from departure; both the snapshot key and the push case feed it, and an
     * event is posted only on change.
     */
    public final void setDistanceFromDeparture(final int distanceFromDeparture) {
        boolean isNewer = (this.distanceFromDeparture != distanceFromDeparture);
        this.distanceFromDeparture = distanceFromDeparture;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.DISTANCE_FROM_DEPARTURE;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the value stored by setDistanceFromDeparture.
     */
    public final int getDistanceToOrigin() {
        return this.distanceFromDeparture;
    }

    public final void setDistanceToDestination(final int distanceToDestination) {
        boolean isNewer = (this.distanceToDestination != distanceToDestination);
        this.distanceToDestination = distanceToDestination;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.DISTANCE_TO_DESTINATION;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getDistanceToDestination() {
        return this.distanceToDestination;
    }

    /**
     * The snapshot key names the unit as minutes; the push path passes the parsed param1 integer
     * unchanged.
     */
    public final void setTimeToDestination(final int timeToDestination) {
        boolean isNewer = (this.timeToDestination != timeToDestination);
        this.timeToDestination = timeToDestination;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.TIME_TO_DESTINATION;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getTimeToDestination() {
        return this.timeToDestination;
    }

    /**
     * The snapshot key names the unit as knots; re-storing the same speed posts nothing.
     */
    public final void setGroundSpeed(final int groundSpeed) {
        boolean isNewer = (this.groundSpeed != groundSpeed);
        this.groundSpeed = groundSpeed;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.GROUND_SPEED;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getGroundSpeed() {
        return this.groundSpeed;
    }

    /**
     * Doubles are compared with !=, so 0.82 over 0.82 posts nothing. A NaN value compares unequal
     * to itself, though, so storing NaN again still posts MACH.
     */
    public final void setMach(final double mach) {
        boolean isNewer = (this.mach != mach);
        this.mach = mach;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.MACH;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final double getMach() {
        return this.mach;
    }

    /**
     * The snapshot key names the unit as degrees Celsius; negative readings are valid and differ
     * from the Integer.MIN_VALUE sentinel.
     */
    public final void setOutsideAirTemp(final int outsideAirTemp) {
        boolean isNewer = (this.outsideAirTemp != outsideAirTemp);
        this.outsideAirTemp = outsideAirTemp;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.OUTSIDE_AIR_TEMP;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getOutsideAirTemp() {
        return this.outsideAirTemp;
    }

    /**
     * Same rules as the destination setter: null becomes 0.0, 0.0, and CURRENT_COORDINATES is
     * posted only when equals reports a difference.
     */
    public final void setCurrentCoordinates(FlightDataCoordinate currentCoordinates) {
        FlightDataCoordinate newCurrentCoordinates = currentCoordinates;
        if (newCurrentCoordinates == null) {
            newCurrentCoordinates = new FlightDataCoordinate();
            newCurrentCoordinates.setLatitude(0.0);
            newCurrentCoordinates.setLongitude(0.0);
        }

        boolean isNewer = (this.currentCoordinates == null) ||
                this.currentCoordinates != null && !this.currentCoordinates.equals(newCurrentCoordinates);
        this.currentCoordinates = newCurrentCoordinates;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.CURRENT_COORDINATES;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final FlightDataCoordinate getCurrentCoordinates() {
        return this.currentCoordinates;
    }

    /**
     * Null becomes "", and TIME_AT_DESTINATION is posted only when the text differs; the string is
     * stored as given, with no parsing.
     */
    public final void setTimeAtDestination(String timeAtDestination) {
        String newTimeAtDestination = timeAtDestination;
        if (newTimeAtDestination == null) {
            newTimeAtDestination = "";
        }

        boolean isNewer = true;
        if (this.timeAtDestination != null) {
            isNewer = !this.timeAtDestination.equals(newTimeAtDestination);
        }

        this.timeAtDestination = newTimeAtDestination;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.TIME_AT_DESTINATION;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the text stored by setTimeAtDestination, "" until set.
     */
    public final String getFlightdataTimeAtDestination() {
        return this.timeAtDestination;
    }

    /**
     * Null becomes ""; the event is posted only when the stored text differs.
     */
    public final void setTimeAtOrigin(String timeAtOrigin) {
        String newTimeAtOrigin = timeAtOrigin;
        if (newTimeAtOrigin == null) {
            newTimeAtOrigin = "";
        }

        boolean isNewer = true;
        if (this.timeAtOrigin != null) {
            isNewer = !this.timeAtOrigin.equals(newTimeAtOrigin);
        }

        this.timeAtOrigin = newTimeAtOrigin;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.TIME_AT_ORIGIN;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final String getFlightdataTimeAtOrigin() {
        return this.timeAtOrigin;
    }

    /**
     * The snapshot key names the unit as degrees; the value is stored as given, with no wrapping
     * into a range.
     */
    public final void setWindDirection(final int windDirection) {
        boolean isNewer = (this.windDirection != windDirection);
        this.windDirection = windDirection;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.WIND_DIRECTION;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getWindDirection() {
        return this.windDirection;
    }

    /**
     * The snapshot key names the unit as knots; the event is posted only on change.
     */
    public final void setWindSpeed(final int windSpeed) {
        boolean isNewer = (this.windSpeed != windSpeed);
        this.windSpeed = windSpeed;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.WIND_SPEED;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getWindSpeed() {
        return this.windSpeed;
    }

    /**
     * Kept separately from windSpeed, with its own change event.
     */
    public final void setHeadWindSpeed(final int headWindSpeed) {
        boolean isNewer = (this.headWindSpeed != headWindSpeed);
        this.headWindSpeed = headWindSpeed;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.HEAD_WIND_SPEED;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getHeadWindSpeed() {
        return this.headWindSpeed;
    }

    /**
     * Stored under the departure IATA event; the snapshot fills it from "departure_iata".
     */
    public final void setOriginIata(String originIata) {
        String newOriginIata = originIata;
        if (newOriginIata == null) {
            newOriginIata = "";
        }

        boolean isNewer = true;
        if (this.originIata != null) {
            isNewer = !this.originIata.equals(newOriginIata);
        }

        this.originIata = newOriginIata;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.DEPARTURE_IATA;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final String getOriginIata() {
        return this.originIata;
    }

    /**
     * Stored under the departure ICAO event; the snapshot fills it from "departure_icao".
     */
    public final void setOriginIcao(String originIcao) {
        String newOriginIcao = originIcao;
        if (newOriginIcao == null) {
            newOriginIcao = "";
        }

        boolean isNewer = true;
        if (this.originIcao != null) {
            isNewer = !this.originIcao.equals(newOriginIcao);
        }

        this.originIcao = newOriginIcao;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.DEPARTURE_ICAO;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final String getOriginIcao() {
        return this.originIcao;
    }

    /**
     * Enum constants are compared by identity. Null is not normalised, so passing null stores null
     * and posts FLIGHT_PHASE if a phase was set before.
     */
    public final void setFlightPhase(FlightDataV1.FlightPhase flightPhase) {
        boolean isNewer = (this.flightPhase != flightPhase);
        this.flightPhase = flightPhase;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.FLIGHT_PHASE;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final FlightDataV1.FlightPhase getFlightPhase() {
        return this.flightPhase;
    }

    /**
     * The snapshot key names the unit as minutes; the push path passes the parsed param1 integer
     * unchanged.
     */
    public final void setDestinationUtcOffset(final int destinationUtcOffset) {
        boolean isNewer = (this.destinationUtcOffset != destinationUtcOffset);
        this.destinationUtcOffset = destinationUtcOffset;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.DESTINATION_UTC_OFFSET;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getDestinationUtcOffset() {
        return this.destinationUtcOffset;
    }

    /**
     * Null becomes ""; the snapshot fills it from "takeoff_time_utc".
     */
    public final void setTimeAtTakeoff(String timeAtTakeoff) {
        String newTimeAtTakeoff = timeAtTakeoff;
        if (newTimeAtTakeoff == null) {
            newTimeAtTakeoff = "";
        }

        boolean isNewer = true;
        if (this.timeAtTakeoff != null) {
            isNewer = !this.timeAtTakeoff.equals(newTimeAtTakeoff);
        }

        this.timeAtTakeoff = newTimeAtTakeoff;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.TIME_AT_TAKEOFF;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the text stored by setTimeAtTakeoff.
     */
    public final String getTimeAtTakeOff() {
        return this.timeAtTakeoff;
    }

    /**
     * Null becomes ""; the snapshot fills it from "estimated_arrival_time_utc".
     */
    public final void setEstimatedArrivalTime(String estimatedArrivalTime) {
        String newEstimatedArrivalTime = estimatedArrivalTime;
        if (newEstimatedArrivalTime == null) {
            newEstimatedArrivalTime = "";
        }

        boolean isNewer = true;
        if (this.estimatedArrivalTime != null) {
            isNewer = !this.estimatedArrivalTime.equals(newEstimatedArrivalTime);
        }

        this.estimatedArrivalTime = newEstimatedArrivalTime;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.ESTIMATED_ARRIVAL_TIME;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final String getEstimatedArrivalTime() {
        return this.estimatedArrivalTime;
    }

    /**
     * Counterpart of the destination offset, filled from "departure_utc_offset_minutes" in the
     * snapshot.
     */
    public final void setDepartureUtcOffset(final int departureUtcOffset) {
        boolean isNewer = (this.departureUtcOffset != departureUtcOffset);
        this.departureUtcOffset = departureUtcOffset;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.DEPARTURE_UTC_OFFSET;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getDepartureUtcOffset() {
        return this.departureUtcOffset;
    }

    /**
     * Null becomes ""; the event is posted only when the text differs.
     */
    public final void setDestinationIata(String destinationIata) {
        String newDestinationIata = destinationIata;
        if (newDestinationIata == null) {
            newDestinationIata = "";
        }

        boolean isNewer = true;
        if (this.destinationIata != null) {
            isNewer = !this.destinationIata.equals(newDestinationIata);
        }

        this.destinationIata = newDestinationIata;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.DESTINATION_IATA;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final String getDestinationIata() {
        return this.destinationIata;
    }

    /**
     * Null becomes ""; the event is posted only when the text differs.
     */
    public final void setDestinationIcao(String destinationIcao) {
        String newDestinationIcao = destinationIcao;
        if (newDestinationIcao == null) {
            newDestinationIcao = "";
        }

        boolean isNewer = true;
        if (this.destinationIcao != null) {
            isNewer = !this.destinationIcao.equals(newDestinationIcao);
        }

        this.destinationIcao = newDestinationIcao;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.DESTINATION_ICAO;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final String getDestinationIcao() {
        return this.destinationIcao;
    }

    /**
     * Shared by the snapshot parser, openFlight and closeFlight. FLIGHT_ID is posted only when the
     * id differs, so reopening the same id posts only the OPEN_FLIGHT event.
     */
    public final void setFlightId(String flightId) {
        Log.v(TAG, "setFlightId");
        String newFlightId = flightId;
        if (newFlightId == null) {
            newFlightId = "";
        }

        boolean isNewer = true;
        if (this.flightId != null) {
            isNewer = !this.flightId.equals(newFlightId);
        }

        this.flightId = newFlightId;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.FLIGHT_ID;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final String getFlightId() {
        return this.flightId;
    }

    /**
     * Stores the value as given, including null, and posts no event; the push path sets "open" or
     * "close", and the snapshot sets whatever text it carries.
     */
    public final void setFlightState(String flightState) {
        this.flightState = flightState;
    }

    public final String getFlightState() {
        return this.flightState;
    }

    /**
     * Stores the value as given, including null, and posts no event, unlike most setters.
     */
    public final void setAircraftType(String aircraftType) {
        this.aircraftType = aircraftType;
    }

    /**
     * Returns what setAircraftType stored, which may be null if null was set.
     */
    public final String getAirCraftType() {
        return this.aircraftType;
    }

    /**
     * A plain int comparison decides whether an event is posted; the value is not clamped to any
     * range.
     */
    public final void setDistanceCoveredPercentage(final int distanceCoveredPercentage) {
        boolean isNewer = (this.distanceCoveredPercentage != distanceCoveredPercentage);
        this.distanceCoveredPercentage = distanceCoveredPercentage;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.DISTANCE_COVERED_PERCENTAGE;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getDistanceCoveredPercentage() {
        return this.distanceCoveredPercentage;
    }

    /**
     * Null becomes ""; the event is posted only when the text differs.
     */
    public final void setFlightNumber(String flightNumber) {
        String newFlightNumber = flightNumber;
        if (newFlightNumber == null) {
            newFlightNumber = "";
        }

        boolean isNewer = true;
        if (this.flightNumber != null) {
            isNewer = !this.flightNumber.equals(newFlightNumber);
        }

        this.flightNumber = newFlightNumber;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.FLIGHT_NUMBER;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final String getFlightNumber() {
        return this.flightNumber;
    }

    /**
     * The snapshot key names the unit as degrees; the event is posted only on change.
     */
    public final void setTrueHeadingDegree(final int trueHeadingDegree) {
        boolean isNewer = (this.trueHeadingDegree != trueHeadingDegree);
        this.trueHeadingDegree = trueHeadingDegree;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.TRUE_HEADING;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    public final int getTrueHeadingDegree() {
        return this.trueHeadingDegree;
    }

    /**
     * Null becomes ""; the text is stored as received, with no date parsing.
     */
    public final void setCurrentUtcDate(String currentUtcDate) {
        String newCurrentUtcDate = currentUtcDate;
        if (newCurrentUtcDate == null) {
            newCurrentUtcDate = "";
        }

        boolean isNewer = true;
        if (this.currentUtcDate != null) {
            isNewer = !this.currentUtcDate.equals(newCurrentUtcDate);
        }

        this.currentUtcDate = newCurrentUtcDate;
        if (isNewer) {
            final FlightDataV1Info info = FlightDataV1Info.CURRENT_UTC_DATE;
            if ((handler != null) && (listener != null)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlightDataChanged(info);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the text stored by setCurrentUtcDate.
     */
    public final String getDateTimeUtc() {
        return this.currentUtcDate;
    }

    /**
     * Runs release when the object is garbage-collected; since release skips parts already
     * cleared, an earlier explicit release makes this call harmless.
     */
    @Override
    public void finalize() throws Throwable {
        Log.v(TAG, "finalize()");
        super.finalize();
        release();
    }

    /**
     * Stops change events without unbinding; events already queued check the field again and are
     * then skipped.
     */
    public final void clearListener() {
        listener = null;
    }

    /**
     * Tears down in order: unregister the callback while the proxy is still usable, unbind, stop
     * the event controller, then drop every reference. A second call finds the connection and
     * controller null and only clears fields.
     */
    public final void release() {
        Log.v(TAG, "onStop()");
        if (serviceConnection != null) {
            serviceConnection.unregister();
            // Unbinding follows unregister, because unregister still needs the binder proxy that
            // unbinding gives up.
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }

        if (eventController != null) {
            eventController.release();
            eventController = null;
        }

        // With the handler and listeners null, later setter calls still store values but post
        // nothing, and pending ready outcomes are dropped.
        context = null;
        readyListener = null;
        listener = null;
        handler = null;
    }

    /**
     * Posts an event with no change check; it is used for events that are not field values, such
     * as open, close and error.
     */
    private void notifyListener(final FlightDataV1Info info) {
        if (handler != null && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFlightDataChanged(info);
                    }
                }
            });
        }
    }

    /**
     * The id is stored, posting FLIGHT_ID if it changed, before OPEN_FLIGHT is queued. Both run on
     * the same handler in order, so the open handler reads the new id.
     */
    public final void openFlight(String flightId) {
        Log.v(TAG, "openFlight");
        setFlightId(flightId);
        notifyListener(FlightDataV1Info.OPEN_FLIGHT);
    }
    /**
     * The same ordering as openFlight, so the CLOSE_FLIGHT handler reads the id just stored.
     */
    public final void closeFlight(String flightId) {
        Log.v(TAG, "closeFlight");
        setFlightId(flightId);
        notifyListener(FlightDataV1Info.CLOSE_FLIGHT);
    }
    /**
     * Replaces any earlier listener, because only one is kept, then hands the event list to the
     * event controller. The listener also receives snapshot-driven events for fields not in the
     * list.
     */
    public final void subscribe(List<FlightDataV1Info> events, FlightDataListener listener) {
        this.listener = listener;
        eventController.subscribe(events);
    }
    /**
     * Only the event controller's subscriptions change; the listener stays set until clearListener
     * or release.
     */
    public final void unsubscribe(List<FlightDataV1Info> events) {
        eventController.unsubscribe(events);
    }
    /**
     * Returns null after release, or when construction stopped early on a null context.
     */
    public final List<Integer> getSubscriptions() {
        if (eventController == null) {
            return null;
        }
        return eventController.getSubscribedEvents();
    }
}
