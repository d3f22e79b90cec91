/*
 * Keeps a local cache of flight values (identifiers, airports, coordinates, speeds, times, flight
 * state) and tells one registered listener when any of them changes. The constructor binds a
 * FlightDataConnection to a data service and creates a FlightDataEventController. On connect, the
 * connection registers a callback and fetches all data on a background thread. Updates reach
 * onFlightDataEventUpdate either as JSON carrying a "param1" value, or, on a seatback, as a raw
 * string passed to the static handle* methods, which parse it through Formatter. Every setter
 * stores a value only when valueChanged reports a difference, then notifyUpdate posts a
 * FlightDataNotifier on the handler. startSubscription sets the listener, and stop unregisters,
 * unbinds and clears the references that notification needs.
 */
package aero.panasonic.inflight.services.flightdata.v2;

import static aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info.*;

import aero.panasonic.inflight.services.flightdata.v2.FlightData.FlightDataCoordinates;
import aero.panasonic.inflight.services.flightdata.v2.FlightData.FlightPhase;
import aero.panasonic.inflight.services.flightdata.v2.FlightData.FlightState;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/* package */class FlightDataController {

	private static final String TAG = "FlightDataController";

	/**
	 * Stored by the constructor and by setReadyListener, and read back through getReadyListener;
	 * stop sets it to null.
	 */
	public interface FlightDataReadyListener {
		void onFlightDataError();
		void onFlightDataReady();
	}
	/**
	 * Set by startSubscription and cleared by clearFlightDataListener and stop. While it is null,
	 * notifyUpdate posts nothing, so values still update silently. Notifications reach it only
	 * through FlightDataNotifier runnables posted on the handler, never from inside a setter call.
	 */
	public interface FlightDataListener {
		void onFlightDataChanged(FlightDataV2Info property);
		void onFlightDataError(String source);
	}

	private FlightDataReadyListener readyListener;
	private FlightDataListener flightDataListener;
	private FlightDataEventController.FlightDataEventListener eventListener;
	private Context context;
	/**
	 * Created in the constructor on the constructing thread's Looper, or on the main Looper if
	 * that thread has none. Every change notification is posted here, and stop sets it to null,
	 * which stops further posting.
	 */
	private Handler handler;
	/**
	 * Set to -1 and then to the constructing thread's id in the constructor; no other member reads
	 * it.
	 */
	private long mainThreadId;
	/**
	 * Bound to the service in the constructor. onConnectionReset uses it to refetch, and stop
	 * unregisters, unbinds and then drops it.
	 */
	private FlightDataConnection connection;
	/**
	 * Receives the event list from startSubscription and stopSubscription and answers
	 * getSubscribedEvents. stop releases it and sets it to null.
	 */
	private FlightDataEventController eventController;
	/**
	 * Instance used for coordinate parsing and for the takeoff time on the JSON path; the other
	 * handle* parsers are static Formatter calls.
	 */
	private Formatter formatter;
	/**
	 * Last time of day as HHmm, written by setTimeOfDay and joined after dateString to build the
	 * 10-character ddMMyyHHmm text for setUtcDateTime.
	 */
	private String timeString;
	/**
	 * Last date as ddMMyy, written by setDate. Before both parts are set, one side is the literal
	 * "null". A 6-character date plus "null" is also 10 characters, so it passes the length check,
	 * but parsing the hour fails and the current UTC date is cleared.
	 */
	private String dateString;

	private String tailNumber = null;
	private Integer altitude = null;
	private FlightDataCoordinates departureCoordinates;
	private FlightDataCoordinates currentCoordinates;
	private FlightDataCoordinates destinationCoordinates;
	private Integer distanceFromDeparture = null;
	private Integer distanceToDestination = null;
	private String flightNumber = null;
	/**
	 * The only value field that starts non-null. The JSON path falls back to UNKNOWN_PHASE on a
	 * bad name, but the seatback path can set it to null.
	 */
	private FlightPhase flightPhase = FlightPhase.UNKNOWN_PHASE;
	private Integer groundSpeed = null;
	private Integer outsideAirTemp = null;
	private Integer timeToDestination = null;
	private Integer trueHeading = null;
	private Integer windDirection = null;
	private Integer windSpeed = null;
	private Integer headWindSpeed = null;
	private String departureIata = null;
	private String departureIcao = null;
	private String destinationIata = null;
	private String destinationIcao = null;
	private Integer departureUtcOffset = null;
	private Integer destinationUtcOffset = null;
	private String flightId = null;
	/**
	 * Changed only through setFlightState, which neither compares the old value nor notifies.
	 * Listeners learn of state changes through the OPEN_FLIGHT and CLOSE_FLIGHT notifications
	 * instead.
	 */
	private FlightState flightState = null;
	private Double mach = null;
	private Integer distanceCoveredPercentage = null;
	private String estimatedArrivalTime = null;
	private String timeAtDestination = null;
	private String timeAtOrigin = null;
	private Date timeAtTakeoff = null;
	/**
	 * Compared with Date.equals, which compares milliseconds, in setCurrentUtcDate. That method
	 * uses its own rule to decide when to notify.
	 */
	private Date currentUtcDate = null;
	private String aircraftType;

	/**
	 * Static accessors like this one give the anonymous event listener, the inner connection class
	 * and the static handle* methods one route to instance state.
	 */
	public static FlightDataReadyListener getReadyListener(FlightDataController controller) {
		return controller.readyListener;
	}

	public static FlightDataConnection getConnection(FlightDataController controller) {
		return controller.connection;
	}

	public static FlightDataReadyListener setReadyListener(FlightDataController controller,
	                                                FlightDataReadyListener readyListener) {
		controller.readyListener = readyListener;
		return readyListener;
	}

	public static String getTag() {
		return TAG;
	}

	public static Context getContext(FlightDataController controller) {
		return controller.context;
	}

	/**
	 * Returns null when either "latitude" or "longitude" is missing or not numeric, because
	 * buildCoordinates catches the JSONException.
	 */
	public static FlightDataCoordinates parseCoordinates(JSONObject jsonObject) {
		return buildCoordinates(jsonObject);
	}

	public static FlightDataListener getFlightDataListener(FlightDataController controller) {
		return controller.flightDataListener;
	}

	/**
	 * The change test runs through valueChanged, so a Date with the same millisecond value does
	 * nothing. The switch on the constant always takes the TIME_AT_TAKEOFF branch. Only a real
	 * change stores the value and posts one TIME_AT_TAKEOFF notification.
	 */
	public final void setTimeAtTakeoff(Date timeAtTakeoff) {
		final Date currentTimeAtTakeoff = this.timeAtTakeoff;
		final FlightDataV2Info infoId = TIME_AT_TAKEOFF;
		if (valueChanged(currentTimeAtTakeoff, timeAtTakeoff)) {
			switch (infoId) {
				case TIME_AT_TAKEOFF:
					this.timeAtTakeoff = timeAtTakeoff;
					break;
				default:
					break;
			}
			notifyUpdate(this, infoId);
		}
	}

	/**
	 * Removes the events from the event controller only; the listener set by startSubscription
	 * stays in place.
	 */
	public final void stopSubscription(List<FlightDataV2Info> events) {
		eventController.unsubscribe(events);
	}

	public static Handler getHandler(FlightDataController controller) {
		return controller.handler;
	}

	/**
	 * Seatback handler. Null input clears the cached value. An empty string is still passed to the
	 * formatter rather than treated as absent, unlike the numeric handlers, which clear on empty
	 * input.
	 */
	public static void handleDepartureIata(FlightDataController controller, String data) {
		if (data != null) {
			final String departureIata = Formatter.formatDepartureIata(data);
			controller.updateString(controller.departureIata, departureIata, DEPARTURE_IATA);
		} else {
			controller.updateString(controller.departureIata, null, DEPARTURE_IATA);
		}
	}

	public static void handleDepartureIcao(FlightDataController controller, String data) {
		if (data != null) {
			final String departureIcao = Formatter.formatDepartureIcao(data);
			controller.updateString(controller.departureIcao, departureIcao, DEPARTURE_ICAO);
		} else {
			controller.updateString(controller.departureIcao, null, DEPARTURE_ICAO);
		}
	}

	/**
	 * Null, empty or unparseable input all end in setTimeAtTakeoff(null). The early return after a
	 * successful parse is what keeps the fallback from overwriting the new value.
	 */
	public static void handleTimeAtTakeoff(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			try {
				final Date timeAtTakeoff = Formatter.parseTimeAtTakeoff(data);
				controller.setTimeAtTakeoff(timeAtTakeoff);
				return;
			} catch (ParseException e) {
				Log.exception(e);
			}
		}
		controller.setTimeAtTakeoff((Date) null);
	}

	/**
	 * Null or empty input leaves the stored value untouched, unlike most handlers, which clear it.
	 * A formatter result of "" becomes null, so an empty result counts as absent both for storage
	 * and for change detection.
	 */
	public static void handleEstimatedArrivalTime(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			String estimatedArrivalTime = Formatter.formatEstimatedArrivalTime(data);
			if (estimatedArrivalTime != null && estimatedArrivalTime.isEmpty()) {
				estimatedArrivalTime = null;
			}
			controller.updateString(controller.estimatedArrivalTime, estimatedArrivalTime, ESTIMATED_ARRIVAL_TIME);
		}
	}

	public static void handleDestinationIata(FlightDataController controller, String  data) {
		if (data != null) {
			final String destinationIata = Formatter.formatDestinationIata(data);
			controller.updateString(controller.destinationIata, destinationIata, DESTINATION_IATA);
		} else {
			controller.updateString(controller.destinationIata, null, DESTINATION_IATA);
		}
	}

	public static void handleDestinationIcao(FlightDataController controller, String data) {
		if (data != null) {
			final String destinationIcao = Formatter.formatDestinationIcao(data);
			controller.updateString(controller.destinationIcao, destinationIcao, DESTINATION_ICAO);
		} else {
			controller.updateString(controller.destinationIcao, null, DESTINATION_ICAO);
		}
	}

	/**
	 * Empty input clears the offset instead of being parsed. A non-empty value goes through
	 * Formatter, and whatever Integer it returns, null included, is stored through updateInteger.
	 */
	public static void handleDestinationUtcOffset(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer destinationUtcOffset = Formatter.parseDestinationUtcOffset(data);
			controller.updateInteger(controller.destinationUtcOffset, destinationUtcOffset, DESTINATION_UTC_OFFSET);
		} else {
			controller.updateInteger(controller.destinationUtcOffset, null, DESTINATION_UTC_OFFSET);
		}
	}

	public static void handleDepartureUtcOffset(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer departureUtcOffset = Formatter.parseDepartureUtcOffset(data);
			controller.updateInteger(controller.departureUtcOffset, departureUtcOffset, DEPARTURE_UTC_OFFSET);
		} else {
			controller.updateInteger(controller.departureUtcOffset, null, DEPARTURE_UTC_OFFSET);
		}
	}

	/**
	 * Same rule as handleEstimatedArrivalTime: missing input keeps the previous value, and an
	 * empty formatter result is stored as null.
	 */
	public static void handleTimeAtDestination(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			String timeAtDestination = Formatter.formatTimeAtDestination(data);
			if (timeAtDestination != null && timeAtDestination.isEmpty()) {
				timeAtDestination = null;
			}
			controller.updateString(controller.timeAtDestination, timeAtDestination, TIME_AT_DESTINATION);
		}
	}

	public static void handleTimeAtOrigin(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			String timeAtOrigin = Formatter.formatTimeAtOrigin(data);
			if (timeAtOrigin != null && timeAtOrigin.isEmpty()) {
				timeAtOrigin = null;
			}
			controller.updateString(controller.timeAtOrigin, timeAtOrigin, TIME_AT_ORIGIN);
		}
	}

	/**
	 * The numeric handlers share one pattern: null or empty clears the field; otherwise the parsed
	 * Integer is handed to updateInteger, which notifies only if it differs from the cached value.
	 */
	public static void handleGroundSpeed(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer groundSpeed = Formatter.parseGroundSpeed(data);
			controller.updateInteger(controller.groundSpeed, groundSpeed, GROUND_SPEED);
		} else {
			controller.updateInteger(controller.groundSpeed, null, GROUND_SPEED);
		}
	}

	public static void handleFlightNumber(FlightDataController controller, String data) {
		if (data != null) {
			final String flightNumber = Formatter.formatFlightNumber(data);
			controller.updateString(controller.flightNumber, flightNumber, FLIGHT_NUMBER);
		} else {
			controller.updateString(controller.flightNumber, null, FLIGHT_NUMBER);
		}
	}

	/**
	 * The input must be a decimal integer that FlightPhase.getPhase maps to a phase. Non-numeric
	 * text throws NumberFormatException out of this method, and nothing here catches it. Null or
	 * empty input sets the phase to null, not UNKNOWN_PHASE.
	 */
	public static void handleFlightPhase(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final FlightPhase flightPhase = FlightPhase.getPhase(Integer.parseInt(data));
			controller.setFlightPhase(flightPhase);
		} else {
			controller.setFlightPhase((FlightPhase) null);
		}
	}

	/**
	 * Mach is a Double, so it goes through setMach instead of updateInteger.
	 */
	public static void handleMach(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Double mach = Formatter.parseMach(data);
			controller.setMach(mach);
		} else {
			controller.setMach((Double) null);
		}
	}

	public static void handleOutsideAirTemp(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer outsideAirTemp = Formatter.parseOutsideAirTemp(data);
			controller.updateInteger(controller.outsideAirTemp, outsideAirTemp, OUTSIDE_AIR_TEMP);
		} else {
			controller.updateInteger(controller.outsideAirTemp, null, OUTSIDE_AIR_TEMP);
		}
	}

	/**
	 * Unlike the sibling handlers, a formatter result of null falls through to the clearing call
	 * at the end. Either way the field ends up null, so both paths behave the same.
	 */
	public static void handleAltitude(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer altitude = Formatter.parseAltitude(data);
			if (altitude != null) {
				controller.updateInteger(controller.altitude, altitude, ALTITUDE);
				return;
			}
		}
		controller.updateInteger(controller.altitude, null, ALTITUDE);
	}

	public static void handleTrueHeading(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer trueHeading = Formatter.parseTrueHeading(data);
			controller.updateInteger(controller.trueHeading, trueHeading, TRUE_HEADING);
		} else {
			controller.updateInteger(controller.trueHeading, null, TRUE_HEADING);
		}
	}

	public static void handleTimeToDestination(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer timeToDestination = Formatter.parseTimeToDestination(data);
			controller.updateInteger(controller.timeToDestination, timeToDestination, TIME_TO_DESTINATION);
		} else {
			controller.updateInteger(controller.timeToDestination, null, TIME_TO_DESTINATION);
		}
	}

	public static void handleHeadWindSpeed(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer headWindSpeed = Formatter.parseHeadWindSpeed(data);
			controller.updateInteger(controller.headWindSpeed, headWindSpeed, HEAD_WIND_SPEED);
		} else {
			controller.updateInteger(controller.headWindSpeed, null, HEAD_WIND_SPEED);
		}
	}

	/**
	 * Logs the raw value before parsing; otherwise it follows the common numeric pattern.
	 */
	public static void handleWindDirection(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			Log.v(TAG, "FLTDATA_WIND_DIRECTION :" + data);
			final Integer windDirection = Formatter.parseWindDirection(data);
			controller.updateInteger(controller.windDirection, windDirection, WIND_DIRECTION);
		} else {
			controller.updateInteger(controller.windDirection, null, WIND_DIRECTION);
		}
	}

	public static void handleTailNumber(FlightDataController controller, String data) {
		if (data != null) {
			final String tailNumber = Formatter.formatTailNumber(data);
			controller.updateString(controller.tailNumber, tailNumber, TAIL_NUMBER);
		} else {
			controller.updateString(controller.tailNumber, null, TAIL_NUMBER);
		}
	}

	public static void handleDistanceCoveredPercentage(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer distanceCoveredPercentage = Formatter.parseDistanceCoveredPercentage(data);
			controller.updateInteger(controller.distanceCoveredPercentage, distanceCoveredPercentage,
					DISTANCE_COVERED_PERCENTAGE);
		} else {
			controller.updateInteger(controller.distanceCoveredPercentage, null,
					DISTANCE_COVERED_PERCENTAGE);
		}
	}

	public static Formatter getFormatter(FlightDataController controller) {
		return controller.formatter;
	}

	/**
	 * Clears the current position when either part is null or empty. Otherwise it needs a non-null
	 * parse result with both Latitude and Longitude present. A fresh FlightDataCoordinates is
	 * built each time, so change detection depends on FlightDataCoordinates.equals through
	 * valueChanged.
	 */
	public static void handleCurrentCoordinates(FlightDataController controller,
	                                     String latitude,
	                                     String longitude) {
		Formatter.Coordinate coordinates;
		if (latitude == null || longitude == null || latitude.isEmpty() || longitude.isEmpty()) {
			controller.updateCoordinates(controller.currentCoordinates,
					null,
					CURRENT_COORDINATES);
		} else {
			coordinates = controller.formatter.parseCurrentCoordinates(latitude, longitude);
			if (coordinates != null && coordinates.Latitude != null
			 && coordinates.Longitude != null) {
				final FlightDataCoordinates newCoordinates = new FlightDataCoordinates();
				newCoordinates.setLatitude(coordinates.Latitude);
				newCoordinates.setLongitude(coordinates.Longitude);
				controller.updateCoordinates(controller.currentCoordinates,
						newCoordinates, CURRENT_COORDINATES);
			} else {
				controller.updateCoordinates(controller.currentCoordinates,
						null, CURRENT_COORDINATES);
			}
		}
	}

	/**
	 * Takes longitude as the first argument, unlike the current and destination handlers. The
	 * seatback caller passes the first and second comma-separated parts in that order.
	 */
	public static void handleDepartureCoordinates(FlightDataController controller,
	                                       String longitude,
	                                       String latitude) {
		Formatter.Coordinate coordinate;
		if (longitude == null || latitude == null || longitude.isEmpty() || latitude.isEmpty()) {
			controller.updateCoordinates(controller.departureCoordinates,
					null,
					DEPARTURE_COORDINATES);
		} else {
			coordinate = controller.formatter.parseDepartureCoordinates(longitude, latitude);
			if (coordinate.Latitude != null && coordinate.Longitude != null) {
				final FlightDataCoordinates newCoordinates = new FlightDataCoordinates();
				newCoordinates.setLatitude(coordinate.Latitude);
				newCoordinates.setLongitude(coordinate.Longitude);
				controller.updateCoordinates(controller.departureCoordinates,
						newCoordinates,
						DEPARTURE_COORDINATES);
			} else {
				controller.updateCoordinates(controller.departureCoordinates,
						null,
						DEPARTURE_COORDINATES);
			}
		}
	}

	/**
	 * Same flow as handleCurrentCoordinates, with latitude first, storing into
	 * destinationCoordinates.
	 */
	public static void handleDestinationCoordinates(FlightDataController controller,
	                                         String latitude,
	                                         String longitude) {
		Formatter.Coordinate coordinates;
		if (latitude == null || longitude == null || latitude.isEmpty() || longitude.isEmpty()) {
			controller.updateCoordinates(controller.destinationCoordinates,
					null,
					DESTINATION_COORDINATES);
		} else {
			coordinates = controller.formatter.parseDestinationCoordinates(latitude, longitude);
			if (coordinates.Latitude != null && coordinates.Longitude != null) {
				final FlightDataCoordinates newCoordinates = new FlightDataCoordinates();
				newCoordinates.setLatitude(coordinates.Latitude);
				newCoordinates.setLongitude(coordinates.Longitude);
				controller.updateCoordinates(controller.destinationCoordinates,
						newCoordinates,
						DESTINATION_COORDINATES);
			} else {
				controller.updateCoordinates(controller.destinationCoordinates,
						null,
						DESTINATION_COORDINATES);
			}
		}
	}

	/**
	 * Follows the common numeric pattern; empty input clears the distance.
	 */
	public static void handleDistanceFromDeparture(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer distanceFromDeparture = Formatter.parseDistanceFromDeparture(data);
			controller.updateInteger(controller.distanceFromDeparture, distanceFromDeparture,
					DISTANCE_FROM_DEPARTURE);
		} else {
			controller.updateInteger(controller.distanceFromDeparture, null, DISTANCE_FROM_DEPARTURE);
		}
	}

	public static void handleDistanceToDestination(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer distanceToDestination = Formatter.parseDistanceToDestination(data);
			controller.updateInteger(controller.distanceToDestination, distanceToDestination,
					DISTANCE_TO_DESTINATION);
		} else {
			controller.updateInteger(controller.distanceToDestination, null,
					DISTANCE_TO_DESTINATION);
		}
	}

	public static void handleWindSpeed(FlightDataController controller, String data) {
		if (data != null && !data.isEmpty()) {
			final Integer windSpeed = Formatter.parseWindSpeed(data);
			controller.updateInteger(controller.windSpeed, windSpeed, WIND_SPEED);
		} else {
			controller.updateInteger(controller.windSpeed, null, WIND_SPEED);
		}
	}

	/**
	 * Does nothing without a listener or a handler, so after stop no notifications are queued.
	 * Posting means the listener runs later on the handler's Looper thread, not on the thread that
	 * called the setter. Each change queues its own FlightDataNotifier, and runnables posted from
	 * one thread run in posting order.
	 */
	public static void notifyUpdate(FlightDataController controller,
	                         FlightDataV2Info property) {
		final FlightDataListener listener = getFlightDataListener(controller);
		if (listener == null) {
			return;
		}
		final Handler handler = getHandler(controller);
		if (handler != null) {
			handler.post(new FlightDataNotifier(
					controller
				,	property
			));
		}
	}

	/**
	 * The listener is created before the context check, so it exists even when construction aborts
	 * on a null context.
	 */
	public FlightDataController(Context context,
	                            FlightDataReadyListener readyListener) {
		eventListener = new FlightDataEventController.FlightDataEventListener() {

			@Override
			public void onConnectionReset() {
				Log.v(getTag(), "FlightDataEventListener.onConnectionReset()");
				getConnection(FlightDataController.this).fetchFlightData();
			}

			@Override
			public void onFlightDataEventUpdate(int eventType, String jsonString) {

				Log.i(getTag(), "V2 onFlightDataEventUpdate(" + eventType + ", " + jsonString + ")");

				String param = null;
				// Off a seatback the payload is JSON whose value sits in "param1". On a seatback
				// jsonString is itself the raw value and goes to the static handle* methods.
				if (!ServiceUtil.isOnSeatback()) {

					JSONObject json = null;
					// Malformed JSON is logged, and the null check below returns without changing
					// any state.
					try {
						json = new JSONObject(jsonString);
					} catch (JSONException e) {
						Log.exception(e);
					}
					if (json == null) {
						return;
					}

					// "param1" takes priority. OPEN_FLIGHT and CLOSE_FLIGHT may instead carry
					// "flight_id". Any other event without "param1" is logged and dropped.
					// optString with a "" default means param is never null from here on.
					if (json.has("param1")) {
						param = json.optString("param1", "");
					} else if (eventType == OPEN_FLIGHT.ordinal()
							|| eventType == CLOSE_FLIGHT.ordinal()) {
						param = json.optString("flight_id", "");
					} else {
						Log.e(getTag(), "json data doesn't contain field : param1, data=" + json.toString());
						return;
					}

					// Most cases parse param and, on any exception, reset the field to null. A
					// stale value is therefore dropped, and if it was non-null a change
					// notification still goes out.
					switch (FlightDataV2Info.values()[eventType]) {

						case TAIL_NUMBER:
							try {
								setTailNumber(param);
							} catch (Exception e) {
								Log.exception(e);
								setTailNumber(null);
							}
							break;

						case ALTITUDE:
							try {
								setAltitude(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setAltitude(null);
							}
							break;

						case DEPARTURE_COORDINATES:
							try {
								// The value may carry text before the JSON object, so parsing
								// starts at the first '{'. If there is none, indexOf gives -1,
								// substring(-1) throws StringIndexOutOfBoundsException, and the
								// catch clears the coordinates.
								int indexBracket = param.indexOf('{');
								String coordinate = param.substring(indexBracket);
								JSONObject object = new JSONObject(coordinate);
								setDepartureCoordinates(parseCoordinates(object));
							} catch (Exception e) {
								Log.exception(e);
								setDepartureCoordinates((FlightDataCoordinates) null);
							}
							break;

						case DESTINATION_COORDINATES:
							try {
								int indexBracket = param.indexOf('{');
								String coordinate = param.substring(indexBracket);
								JSONObject object = new JSONObject(coordinate);
								setDestinationCoordinates(parseCoordinates(object));
							} catch (Exception e) {
								Log.exception(e);
								setDestinationCoordinates((FlightDataCoordinates) null);
							}
							break;

						case CURRENT_COORDINATES:
							try {
								int indexBracket = param.indexOf('{');
								String coordinate = param.substring(indexBracket);
								JSONObject object = new JSONObject(coordinate);
								setCurrentCoordinates(parseCoordinates(object));
							} catch (Exception e) {
								Log.exception(e);
								setCurrentCoordinates((FlightDataCoordinates) null);
							}
							break;

						case DISTANCE_FROM_DEPARTURE:
							try {
								setDistanceFromDeparture(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setDistanceFromDeparture(null);
							}
							break;

						case DISTANCE_TO_DESTINATION:
							try {
								setDistanceToDestination(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setDistanceToDestination(null);
							}
							break;

						case FLIGHT_NUMBER:
							try {
								setFlightNumber(param);
							} catch (Exception e) {
								Log.exception(e);
								setFlightNumber(null);
							}
							break;

						// Matches the enum constant name in any letter case through toUpperCase.
						// An unknown name throws IllegalArgumentException and maps to
						// UNKNOWN_PHASE, the only case here that falls back to a non-null value.
						case FLIGHT_PHASE:
							try {
								setFlightPhase(FlightPhase.valueOf(param.toUpperCase()));
							} catch (IllegalArgumentException iae) {
								Log.e(getTag(), "illegal Flight Phase: " + param);
								setFlightPhase(FlightPhase.UNKNOWN_PHASE);
							}
							break;

						case GROUND_SPEED:
							try {
								setGroundSpeed(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setGroundSpeed(null);
							}
							break;

						case OUTSIDE_AIR_TEMP:
							try {
								setOutsideAirTemp(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setOutsideAirTemp(null);
							}
							break;

						// No try block is needed: the setter only turns "" into null before
						// storing.
						case TIME_AT_DESTINATION:
							setTimeAtDestination(param);
							break;

						case TIME_AT_ORIGIN:
							setTimeAtOrigin(param);
							break;

						// Uses the formatter instance's parseTakeoffTime, whereas the seatback
						// path uses the static Formatter.parseTimeAtTakeoff. A ParseException
						// clears the takeoff time.
						case TIME_AT_TAKEOFF:
							try {
								setTimeAtTakeoff(getFormatter(FlightDataController.this).parseTakeoffTime(param));
							} catch (ParseException e) {
								Log.exception(e);
								setTimeAtTakeoff((Date) null);
							}
							break;

						case ESTIMATED_ARRIVAL_TIME:
							setEstimatedArrivalTime(param);
							break;

						case TIME_TO_DESTINATION:
							try {
								setTimeToDestination(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setTimeToDestination(null);
							}
							break;

						case HEAD_WIND_SPEED:
							try {
								setHeadWindSpeed(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setHeadWindSpeed(null);
							}
							break;

						case WIND_DIRECTION:
							try {
								setWindDirection(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setWindDirection(null);
							}
							break;

						case TRUE_HEADING:
							try {
								setTrueHeading(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setTrueHeading(null);
							}
							break;

						case WIND_SPEED:
							try {
								setWindSpeed(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setWindSpeed(null);
							}
							break;

						case DEPARTURE_IATA:
							try {
								setDepartureIata(param);
							} catch (Exception e) {
								Log.exception(e);
								setDepartureIata(null);
							}
							break;

						case DEPARTURE_ICAO:
							try {
								setDepartureIcao(param);
							} catch (Exception e) {
								Log.exception(e);
								setDepartureIcao(null);
							}
							break;

						case DESTINATION_IATA:
							try {
								setDestinationIata(param);
							} catch (Exception e) {
								Log.exception(e);
								setDestinationIata(null);
							}
							break;
						case DESTINATION_ICAO:
							try {
								setDestinationIcao(param);
							} catch (Exception e) {
								Log.exception(e);
								setDestinationIcao(null);
							}
							break;
						case DESTINATION_UTC_OFFSET:
							try {
								setDestinationUtcOffset(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setDestinationUtcOffset(null);
							}
							break;

						case DEPARTURE_UTC_OFFSET:
							try {
								setDepartureUtcOffset(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setDepartureUtcOffset(null);
							}
							break;
						case MACH:
							try {
								setMach(Double.parseDouble(param));
							} catch (Exception e) {
								Log.exception(e);
								setMach((Double) null);
							}
							break;

						// The state is set first, then openFlight stores param as the flight id
						// and notifies FLIGHT_ID and OPEN_FLIGHT. If either step throws, the state
						// is reset to null.
						case OPEN_FLIGHT:
							try {
								setFlightState(FlightState.OPEN);
								openFlight(param);
							} catch (Exception e) {
								Log.exception(e);
								setFlightState((FlightState) null);
							}
							break;

						case CLOSE_FLIGHT:
							try {
								setFlightState(FlightState.CLOSED);
								closeFlight(param);
							} catch (Exception e) {
								Log.exception(e);
								setFlightState((FlightState) null);
							}
							break;

						case DISTANCE_COVERED_PERCENTAGE:
							try {
								setDistanceCoveredPercentage(Integer.parseInt(param));
							} catch (Exception e) {
								Log.exception(e);
								setDistanceCoveredPercentage(null);
							}
							break;

						// setDate accepts either a time of day containing ':' or a yyyy-MM-dd
						// date, and it catches ParseException itself. The catch here only resets
						// the date on other runtime failures.
						case CURRENT_UTC_DATE:
							try {
								setDate(param);
							} catch (Exception e) {
								Log.exception(e);
								setUtcDateTime(null);
							}
							break;
						// On failure the previous aircraft type is kept; this case does not reset
						// to null.
						case AIRCRAFT_TYPE:
							try {
								setAircraftType(param);
							} catch (Exception e) {
								Log.exception(e);
							}
							break;

						// Notifies FLIGHTDATA_ERROR whatever param holds; no cached value changes.
						case FLIGHTDATA_ERROR:
							try {
								notifyUpdate(
										FlightDataController.this,
										FLIGHTDATA_ERROR);

							} catch (Exception e) {
								Log.exception(e);
							}
							break;

						default:
							break;
					}

				} else {

					// Seatback path. An unknown ordinal still throws at values()[eventType], and
					// parse failures inside handlers such as handleFlightPhase propagate, because
					// this branch has no try blocks.
					switch (FlightDataV2Info.values()[eventType]) {

						case TAIL_NUMBER:
							FlightDataController.handleTailNumber(FlightDataController.this, jsonString);
							break;

						case ALTITUDE:
							FlightDataController.handleAltitude(FlightDataController.this, jsonString);
							break;

						case DEPARTURE_COORDINATES:
							// Expects "a,b" with at least two comma-separated parts. With fewer,
							// coordinate[1] throws ArrayIndexOutOfBoundsException. Both parts go
							// to the handler as given, including any surrounding spaces.
							String[] coordinate = jsonString.split(",");
							FlightDataController.handleDepartureCoordinates(FlightDataController.this, coordinate[0], coordinate[1]);
							break;

						case DESTINATION_COORDINATES:
							String[] destinationCoordinate = jsonString.split(",");
							FlightDataController.handleDestinationCoordinates(FlightDataController.this, destinationCoordinate[0], destinationCoordinate[1]);
							break;

						case CURRENT_COORDINATES:
							String[] currentCoordinate = jsonString.split(",");
							FlightDataController.handleCurrentCoordinates(FlightDataController.this, currentCoordinate[0], currentCoordinate[1]);
							break;

						case DISTANCE_FROM_DEPARTURE:
							FlightDataController.handleDistanceFromDeparture(FlightDataController.this, jsonString);
							break;

						case DISTANCE_TO_DESTINATION:
							FlightDataController.handleDistanceToDestination(FlightDataController.this, jsonString);
							break;

						case FLIGHT_NUMBER:
							FlightDataController.handleFlightNumber(FlightDataController.this, jsonString);
							break;

						case FLIGHT_PHASE:
							FlightDataController.handleFlightPhase(FlightDataController.this, jsonString);
							break;

						case GROUND_SPEED:
							FlightDataController.handleGroundSpeed(FlightDataController.this, jsonString);
							break;

						case OUTSIDE_AIR_TEMP:
							FlightDataController.handleOutsideAirTemp(FlightDataController.this, jsonString);
							break;

						case TIME_AT_DESTINATION:
							FlightDataController.handleTimeAtDestination(FlightDataController.this, jsonString);
							break;

						case TIME_AT_ORIGIN:
							FlightDataController.handleTimeAtOrigin(FlightDataController.this, jsonString);
							break;
						case TIME_AT_TAKEOFF:
							FlightDataController.handleTimeAtTakeoff(FlightDataController.this, jsonString);
							break;

						case ESTIMATED_ARRIVAL_TIME:
							FlightDataController.handleEstimatedArrivalTime(FlightDataController.this, jsonString);
							break;

						case TIME_TO_DESTINATION:
							FlightDataController.handleTimeToDestination(FlightDataController.this, jsonString);
							break;

						case HEAD_WIND_SPEED:
							FlightDataController.handleHeadWindSpeed(FlightDataController.this, jsonString);
							break;

						case WIND_DIRECTION:
							FlightDataController.handleWindDirection(FlightDataController.this, jsonString);
							break;

						case TRUE_HEADING:
							FlightDataController.handleTrueHeading(FlightDataController.this, jsonString);
							break;

						case WIND_SPEED:
							FlightDataController.handleWindSpeed(FlightDataController.this, jsonString);
							break;

						case DEPARTURE_IATA:
							FlightDataController.handleDepartureIata(FlightDataController.this, jsonString);
							break;

						case DEPARTURE_ICAO:
							FlightDataController.handleDepartureIcao(FlightDataController.this, jsonString);
							break;

						case DESTINATION_IATA:
							FlightDataController.handleDestinationIata(FlightDataController.this, jsonString);
							break;
						case DESTINATION_ICAO:
							FlightDataController.handleDestinationIcao(FlightDataController.this, jsonString);
							break;

						case DESTINATION_UTC_OFFSET:
							FlightDataController.handleDestinationUtcOffset(FlightDataController.this, jsonString);
							break;

						case DEPARTURE_UTC_OFFSET:
							FlightDataController.handleDepartureUtcOffset(FlightDataController.this, jsonString);
							break;
						case MACH:
							FlightDataController.handleMach(FlightDataController.this, jsonString);
							break;

						// The raw value is an integer flag: exactly 1 opens the flight, any other
						// integer closes it, and non-numeric text throws NumberFormatException.
						// The same raw string becomes the flight id, so "1" stores flight id "1"
						// with state OPEN.
						case OPEN_FLIGHT:
							if (Integer.parseInt(jsonString) == 1) {
								setFlightState(FlightState.OPEN);
								openFlight(jsonString);
							} else {
								setFlightState(FlightState.CLOSED);
								closeFlight(jsonString);
							}
							break;

						case CLOSE_FLIGHT:
							setFlightState(FlightState.CLOSED);
							closeFlight(jsonString);
							break;

						case DISTANCE_COVERED_PERCENTAGE:
							FlightDataController.handleDistanceCoveredPercentage(FlightDataController.this, jsonString);
							break;

						// Here the value is expected to already be the 10-character ddMMyyHHmm
						// text, so it skips setDate and goes straight to the parser.
						case CURRENT_UTC_DATE:
							setUtcDateTime(jsonString);
							break;
						case AIRCRAFT_TYPE:
							setAircraftType(jsonString);
							break;

						default:
							break;
					}
				}
			}

		};

		// With a null context the constructor returns early, leaving handler, connection,
		// formatter and eventController all null.
		if (context == null) {
			Log.e(TAG, "Context is null. Please provide valid context");
			return;
		}
		// The application context is what the service binding and the later unbindService in stop
		// both use.
		this.context = context.getApplicationContext();
		this.readyListener = readyListener;
		this.formatter = new Formatter();
		// Java thread ids are positive, so the comparison with -1 always holds and the handler is
		// always created here on the constructing thread.
		this.mainThreadId = -1;
		if (Thread.currentThread().getId() != this.mainThreadId) {
			handler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
			this.mainThreadId = Thread.currentThread().getId();
		}
		// Binding completes asynchronously. dataApi stays null until onServiceConnected, so a
		// fetchFlightData call before then only logs an error.
		connection = new FlightDataConnection();
		new ServiceUtil(this.context).bindToIfeDataService("flightdata",
                connection);
		// Initiate FlightData sub api support
		eventController = new FlightDataEventController(this.context, eventListener);
	}
	/**
	 * getDouble throws JSONException when a key is missing or not numeric, and the method then
	 * returns null instead of a half-filled object.
	 */
	private static FlightDataCoordinates buildCoordinates(JSONObject coorObj) {
		FlightDataCoordinates coordinates = new FlightDataCoordinates();
		try {
			final double latitude = coorObj.getDouble("latitude");
			final double longitude = coorObj.getDouble("longitude");
			coordinates.setLatitude(latitude);
            coordinates.setLongitude(longitude);
		} catch (JSONException ex) {
			Log.exception(ex);
			coordinates = null;
		}
		return coordinates;
	}

	/**
	 * currentValue must be the current value of the field selected by property; it only decides
	 * whether anything changed. An id with no case here still notifies but stores nothing.
	 */
	private void updateString(String currentValue, String value, FlightDataV2Info property) {

		// Stores only on a real change and then notifies once. Setting "abc" twice therefore
		// notifies once, and going from "abc" to null notifies again.
		if (valueChanged(currentValue, value)) {
			switch (property) {
				case TAIL_NUMBER:
					tailNumber = value;
					break;

				case FLIGHT_NUMBER:
					flightNumber = value;
					break;

				case DEPARTURE_IATA:
					departureIata = value;
					break;

				case DEPARTURE_ICAO:
					departureIcao = value;
					break;

				case DESTINATION_IATA:
					destinationIata = value;
					break;

				case DESTINATION_ICAO:
					destinationIcao = value;
					break;

				case TIME_AT_DESTINATION:
					timeAtDestination = value;
					break;

				case TIME_AT_ORIGIN:
					timeAtOrigin = value;
					break;

				case AIRCRAFT_TYPE:
					aircraftType = value;
					break;

				case FLIGHT_ID:
					flightId = value;
					break;

				case ESTIMATED_ARRIVAL_TIME:
					estimatedArrivalTime = value;
					break;

				default:
					break;
			}
			notifyUpdate(this, property);
		}
	}

	/**
	 * Same rule as updateString, for the integer fields: currentValue is the current value of the
	 * field named by property.
	 */
	private void updateInteger(Integer currentValue, Integer value, FlightDataV2Info property) {

		// Integer.equals compares numeric values, so an update from 250 to 250 is ignored, while
		// 250 to 251 stores the value and posts one notification.
		if (valueChanged(currentValue, value)) {
			switch (property) {

				case ALTITUDE:
					altitude = value;
					break;
				case DISTANCE_FROM_DEPARTURE:
					this.distanceFromDeparture = value;
					break;
				case DISTANCE_TO_DESTINATION:
                    distanceToDestination = value;
					break;
				case GROUND_SPEED:
					groundSpeed = value;
					break;
				case OUTSIDE_AIR_TEMP:
					this.outsideAirTemp = value;
					break;
				case TIME_TO_DESTINATION:
					this.timeToDestination = value;
					break;
				case HEAD_WIND_SPEED:
					this.headWindSpeed = value;
					break;
				case WIND_DIRECTION:
					this.windDirection = value;
					break;
				case TRUE_HEADING:
					this.trueHeading = value;
					break;
				case WIND_SPEED:
					this.windSpeed = value;
					break;

				case DISTANCE_COVERED_PERCENTAGE:
					distanceCoveredPercentage = value;
					break;

				case DESTINATION_UTC_OFFSET:
					destinationUtcOffset = value;
					break;

				case DEPARTURE_UTC_OFFSET:
					departureUtcOffset = value;
					break;

				default:
					break;
			}
			notifyUpdate(this, property);
		}
	}

	public final FlightDataCoordinates getDepartureCoordinates() {
		return departureCoordinates;
	}

	public final void setDepartureCoordinates(FlightDataCoordinates coordinates) {
		updateCoordinates(this.departureCoordinates, coordinates, DEPARTURE_COORDINATES);
	}

	/**
	 * Same store-and-notify rule for the three coordinate fields; whether two coordinate objects
	 * are equal is decided by FlightDataCoordinates.equals.
	 */
	private void updateCoordinates(FlightDataCoordinates currentValue,
	                               FlightDataCoordinates value,
	                               FlightDataV2Info property) {

		if (valueChanged(currentValue, value)) {
			switch (property) {
				case DEPARTURE_COORDINATES:
					this.departureCoordinates = value;
					break;
				case DESTINATION_COORDINATES:
					destinationCoordinates = value;
					break;
				case CURRENT_COORDINATES:
					currentCoordinates = value;
					break;
				default:
					break;
			}
			notifyUpdate(this, property);
		}
	}

	public final FlightDataCoordinates getDestinationCoordinates() {
		return destinationCoordinates;
	}

	public final void setDestinationCoordinates(FlightDataCoordinates coordinates) {
		updateCoordinates(this.destinationCoordinates, coordinates, DESTINATION_COORDINATES);
	}

	public final FlightDataCoordinates getCurrentCoordinates() {
		return currentCoordinates;
	}

	public final void setCurrentCoordinates(FlightDataCoordinates coordinates) {
		updateCoordinates(this.currentCoordinates, coordinates, CURRENT_COORDINATES);
	}

	public final String getFlightNumber() {
		return flightNumber;
	}

	public final void setFlightNumber(String flightNumber) {
		updateString(this.flightNumber, flightNumber, FLIGHT_NUMBER);
	}

	public final FlightPhase getFlightPhase() {
		return flightPhase;
	}

	/**
	 * Enums are singletons, so reference comparison suffices. The value is stored even when
	 * unchanged, and null is accepted, which makes a move from UNKNOWN_PHASE to null count as a
	 * change.
	 */
	public final void setFlightPhase(FlightPhase flightPhase) {
		final boolean valueIsDifferent = this.flightPhase != flightPhase;
		this.flightPhase = flightPhase;
		if (valueIsDifferent) {
			notifyUpdate(this, FLIGHT_PHASE);
		}
	}

	public final String getTimeAtDestination() {
		return this.timeAtDestination;
	}

	/**
	 * Empty and null are treated as the same absent value, so "" after null does not notify.
	 */
	public final void setTimeAtDestination(String value) {
		if (value != null && value.isEmpty()) {
			value = null;
		}
		updateString(this.timeAtDestination, value, TIME_AT_DESTINATION);
	}

	public final String getTimeAtOrigin() {
		return this.timeAtOrigin;
	}

	public final void setTimeAtOrigin(String value) {
		if (value != null && value.isEmpty()) {
			value = null;
		}
		updateString(this.timeAtOrigin, value, TIME_AT_ORIGIN);
	}

	public final String getAircraftType() {
		return this.aircraftType;
	}

	/**
	 * Logs every call, including repeated values that updateString then ignores.
	 */
	public final void setAircraftType(String airCraftType) {
		Log.v(TAG, "setAirCraftType() " + airCraftType);
		updateString(this.aircraftType, airCraftType, AIRCRAFT_TYPE);
	}

	public final Integer getTimeToDestination() {
		return timeToDestination;
	}

	public final void setTimeToDestination(Integer timeToDestination) {
		updateInteger(this.timeToDestination, timeToDestination, TIME_TO_DESTINATION);
	}

	public final Integer getHeadWindSpeed() {
		return headWindSpeed;
	}

	public final void setHeadWindSpeed(Integer headWindSpeed) {
		updateInteger(this.headWindSpeed, headWindSpeed, HEAD_WIND_SPEED);
	}

	public final Integer getWindDirection() {
		return windDirection;
	}

	public final void setWindDirection(Integer windDirection) {
		updateInteger(this.windDirection, windDirection, WIND_DIRECTION);
	}

	public final Integer getTrueHeading() {
		return trueHeading;
	}

	public final void setTrueHeading(Integer trueHeading) {
		updateInteger(this.trueHeading, trueHeading, TRUE_HEADING);
	}

	public final Integer getWindSpeed() {
		return windSpeed;
	}

	public final void setWindSpeed(Integer windSpeed) {
		updateInteger(this.windSpeed, windSpeed, WIND_SPEED);
	}

	public final Integer getGroundSpeed() {
		return groundSpeed;
	}

	public final void setGroundSpeed(Integer groundSpeed) {
		updateInteger(this.groundSpeed, groundSpeed, GROUND_SPEED);
	}

	public final Integer getOutsideAirTemp() {
		return outsideAirTemp;
	}

	public final void setOutsideAirTemp(Integer outsideAirTemp) {
		updateInteger(this.outsideAirTemp, outsideAirTemp, OUTSIDE_AIR_TEMP);
	}

	public final Integer getAltitude() {
		return altitude;
	}

	public final void setAltitude(Integer altitude) {
		updateInteger(this.altitude, altitude, ALTITUDE);
	}

	public final Integer getDistanceToDestination() {
		return distanceToDestination;
	}

	public final void setDistanceToDestination(Integer distanceToDestination) {
		this.updateInteger(this.distanceToDestination, distanceToDestination,
				DISTANCE_TO_DESTINATION);
	}

	public final Integer getDistanceFromDeparture() {
		return this.distanceFromDeparture;
	}

	public final void setDistanceFromDeparture(Integer distanceFromDeparture) {
		updateInteger(this.distanceFromDeparture, distanceFromDeparture,
				DISTANCE_FROM_DEPARTURE);
	}

	public final String getTailNumber() {
		return this.tailNumber;
	}

	public final void setTailNumber(String tailNumber) {
		updateString(this.tailNumber, tailNumber, TAIL_NUMBER);
	}

	public final String getDestinationIcao() {
		return this.destinationIcao;
	}

	public final void setDestinationIcao(String destinationIcao) {
		updateString(this.destinationIcao, destinationIcao, DESTINATION_ICAO);
	}

	public final String getDestinationIata() {
		return this.destinationIata;
	}

	public final void setDestinationIata(String destinationIata) {
		updateString(this.destinationIata, destinationIata, DESTINATION_IATA);
	}

	public final void setDepartureIcao(String departureIcao) {
		updateString(this.departureIcao, departureIcao, DEPARTURE_ICAO);
	}

	public final String getDepartureIcao() {
		return this.departureIcao;
	}

	public final void setDepartureIata(String departureIata) {
		updateString(this.departureIata, departureIata, DEPARTURE_IATA);
	}

	public final String getDepartureIata() {
		return this.departureIata;
	}

	public final String getFlightId() {
		return flightId;
	}

	/**
	 * updateString already posts FLIGHT_ID when the id changes, and this line posts it again
	 * unconditionally. A new id therefore yields two FLIGHT_ID notifications, and a repeated id
	 * yields one.
	 */
	public final void setFlightId(String flightId) {
		updateString(this.flightId, flightId, FLIGHT_ID);
		notifyUpdate(this, FLIGHT_ID);
	}

	public final FlightState getFlightState() {
		return this.flightState;
	}

	/**
	 * Plain assignment: no change check and no notification of its own.
	 */
	public final void setFlightState(FlightState flightState) {
		this.flightState = flightState;
	}

	/**
	 * The callback is unregistered before unbinding, so the service drops it by its key first. The
	 * references are then cleared, so notifyUpdate stops posting. A second call finds connection
	 * and eventController null and only reassigns nulls.
	 */
	public final void stop() {
		Log.v(TAG, "onStop()");
		if (connection != null) {
			connection.unregister();
			context.unbindService(connection);
			connection = null;
		}
		if (eventController != null) {
			eventController.release();
			eventController = null;
		}
		context = null;
		readyListener = null;
		flightDataListener = null;
		handler = null;
	}

	/**
	 * Replaces any earlier listener, since only one is held, and then hands the events to the
	 * event controller.
	 */
	public final void startSubscription(List<FlightDataV2Info> events, FlightDataListener listener) {
		this.flightDataListener = listener;
		eventController.subscribe(events);
	}

	public final void clearFlightDataListener() {
		this.flightDataListener = null;
	}

	/**
	 * The flight id is set before OPEN_FLIGHT is posted, so the FLIGHT_ID runnables are queued
	 * ahead of OPEN_FLIGHT on the same handler.
	 */
	public final void openFlight(String flightId) {
		Log.v(TAG, "openFlight");
		setFlightId(flightId);
		notifyUpdate(this, OPEN_FLIGHT);
	}

	/**
	 * Same order as openFlight, ending with a CLOSE_FLIGHT notification.
	 */
	public final void closeFlight(String flightId) {
		Log.v(TAG, "closeFlight");
		setFlightId(flightId);
		notifyUpdate(this, CLOSE_FLIGHT);
	}

	public final Double getMach() {
		return mach;
	}

	/**
	 * Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0. Repeated NaN is
	 * therefore ignored, while a switch between 0.0 and -0.0 notifies.
	 */
	public final void setMach(Double mach) {
		final Double currentMach = this.mach;
		final FlightDataV2Info infoId = FlightDataV2Info.MACH;
		if (valueChanged(currentMach, mach)) {
			switch (infoId) {
				case MACH:
					this.mach = mach;
					break;
				default:
					break;
			}
			notifyUpdate(this, infoId);
		}
	}

	/**
	 * Returns null after stop or after a constructor that aborted, because eventController is null
	 * then.
	 */
	public final List<Integer> getSubscribedEvents() {
		if (eventController == null) {
			return null;
		}
		return eventController.getSubscribedEvents();
	}

	public final Integer getDestinationUtcOffset() {
		return destinationUtcOffset;
	}

	public final void setDestinationUtcOffset(Integer destinationUtcOffset) {
		updateInteger(this.destinationUtcOffset, destinationUtcOffset, DESTINATION_UTC_OFFSET);
	}

	public final Integer getDepartureUtcOffset() {
		return departureUtcOffset;
	}

	public final void setDepartureUtcOffset(Integer departureUtcOffset) {
		updateInteger(this.departureUtcOffset, departureUtcOffset, DEPARTURE_UTC_OFFSET);
	}

	public final void setEstimatedArrivalTime(String value) {
		if (value != null && value.isEmpty()) {
			value = null;
		}
		updateString(this.estimatedArrivalTime, value, ESTIMATED_ARRIVAL_TIME);
	}

	public final String getEstimatedArrivalTime() {
		return this.estimatedArrivalTime;
	}

	public final Date getTimeAtTakeoff() {
		return this.timeAtTakeoff;
	}

	public final Integer getDistanceCoveredPercentage() {
		return distanceCoveredPercentage;
	}

	public final void setDistanceCoveredPercentage(Integer distanceCoveredPercentage) {
		updateInteger(this.distanceCoveredPercentage, distanceCoveredPercentage, DISTANCE_COVERED_PERCENTAGE);
	}

	public final Date getCurrentUtcDate() {
		return currentUtcDate;
	}

	/**
	 * Notifies whenever the old date was null, so setting null over null still posts
	 * CURRENT_UTC_DATE. Each rejected date string therefore produces a notification while no valid
	 * date is held. It posts directly instead of through notifyUpdate, with the same null checks.
	 */
	public final void setCurrentUtcDate(Date date) {
		final Date oldCurrentDate = this.currentUtcDate;
		final boolean newDateFlag = ((oldCurrentDate == null) || !(oldCurrentDate.equals(date)));
		this.currentUtcDate = date;
		if (newDateFlag) {
			final FlightDataV2Info infoId = CURRENT_UTC_DATE;
			final Handler handler = getHandler(this);
			final FlightDataListener FlightDataListener = getFlightDataListener(this);
			if (handler != null && FlightDataListener != null) {
				handler.post(new FlightDataNotifier(
						this,
						infoId
					));
			}
		}
	}
	/**
	 * A null-safe inequality: (null, null) gives false, and (x, null) or (null, x) give true. Two
	 * non-null values are compared with equals on the first.
	 */
	private static boolean valueChanged(Object value1, Object value2) {
		return ((value1 == null) && (value2 != null))
			|| ((value1 != null) && (value2 == null))
			|| ((value1 != null) && !value1.equals(value2));
	}
	/**
	 * Accepts only exactly 10 characters, read as ddMMyyHHmm in GMT. SimpleDateFormat is lenient
	 * by default, so an out-of-range field rolls over instead of failing. Wrong length or a parse
	 * error clears the date.
	 */
	public final void setUtcDateTime(String dateTime) {

		Log.v(TAG, "setUtcDateTime() " + dateTime);

		if (dateTime != null && dateTime.length() == 10) {
			try {
				final DateFormat dateFormat = new SimpleDateFormat("ddMMyyHHmm");
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				final Date newDateTime = dateFormat.parse(dateTime);
				setCurrentUtcDate(newDateTime);
			} catch (ParseException pe) {
				Log.exception(pe);
				setCurrentUtcDate((Date) null);
			}
		} else {
			setCurrentUtcDate((Date) null);
		}
	}

	/**
	 * A ':' anywhere in the text selects the time-of-day branch. Otherwise the text is parsed as
	 * yyyy-MM-dd in GMT, reformatted as ddMMyy and joined with the last time string. A null
	 * argument throws NullPointerException at contains.
	 */
	public final void setDate(String timeOfDay) {
		if (timeOfDay.contains(":") == true) {
			setTimeOfDay(timeOfDay);
		} else {
			try {
				SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
				parser.setTimeZone(TimeZone.getTimeZone("GMT"));
				Date date = parser.parse(timeOfDay);
				SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy");
				formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
				this.dateString = formatter.format(date);
				this.setUtcDateTime(this.dateString + this.timeString);
			} catch (ParseException pe) {
				Log.exception(pe);
			}
		}
	}

	/**
	 * Parses HH:mm in GMT, keeps it as HHmm and joins it after the last date string. A parse
	 * failure is only logged, and the stored time and date stay as they were.
	 */
	public final void setTimeOfDay(String timeOfDay) {
		try {
			SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
			parser.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = parser.parse(timeOfDay);
			SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			this.timeString = formatter.format(date);
			this.setUtcDateTime(this.dateString + this.timeString);
		} catch (ParseException pe) {
			Log.exception(pe);
		}
	}

	/**
	 * Owns the service binding and the callback. The callback's hashCode serves as its
	 * registration key for register, fetch and unregister, so all three use the same callback
	 * object.
	 */
	public class FlightDataConnection implements ServiceConnection {
		private IDataApi dataApi = null;

		final FlightDataController controller = FlightDataController.this;
		private IFlightDataCallback callback =
				new FlightDataCallback(
						this);

		public static IDataApi getDataApi(FlightDataConnection connection) {
			return connection.dataApi;
		}

		public static IFlightDataCallback getCallback(FlightDataConnection flightData) {
			return flightData.callback;
		}

		private boolean isConnected() {
			return dataApi != null;
		}

		@Override
		public void onServiceConnected(ComponentName componentName,
		                               IBinder service) {
			Log.v(TAG, "onServiceConnected(" + componentName + ", " +  service.toString() + ")");
			// The proxy is created only on the first connection; a reconnect keeps the existing
			// one unless onServiceDisconnected has cleared it.
			if (dataApi == null) {
				dataApi = IDataApi.Stub.asInterface
						(service);
			}
			if (dataApi != null) {
				Log.v(TAG, "Service bound succeed!");
				try {
					Log.v(TAG, "FlightDataApi version = "
							+ dataApi.getServiceVersion());
					// Registers before fetching so the fetched data has a registered callback key
					// to arrive at. A RemoteException in either call is logged and the fetch is
					// skipped.
					dataApi.registerFlightDataV2(callback, callback.hashCode());
					fetchFlightData();
				} catch (RemoteException re) {
					re.printStackTrace();
					Log.e(TAG, re.toString());
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.v(TAG, "onServiceDisconnected(" + componentName + ")");
			// Clearing the proxy makes isConnected false, so later fetches log an error until the
			// service connects again.
			dataApi = null;
		}

		/**
		 * After this, callback and dataApi are both null, so fetchFlightData only logs. A failed
		 * remote unregister is logged, and local cleanup still happens.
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
			callback = null;
			dataApi = null;
		}

		/**
		 * The remote fetch runs on a new thread so the caller never waits on the service. The API
		 * and the callback are captured into locals first, so a later unregister clearing the
		 * fields does not affect a fetch already started.
		 */
		public final void fetchFlightData() {
			if (isConnected()) {
				Log.v(TAG, "fetchFlightDataV2");
				final IDataApi api = getDataApi(FlightDataConnection.this);
				final IFlightDataCallback fetchCallback = getCallback(FlightDataConnection.this);
				new Thread(new Runnable() {

					@Override
					public final void run() {
						try {
							api.fetchFlightDataV2(fetchCallback.hashCode());
						} catch (RemoteException remoteException) {
							remoteException.printStackTrace();
						}
					}

				}).start();
			} else {
				Log.e(TAG, "FlightDataApi invailable");
			}
		}

	}

	/**
	 * Calls stop when the object is garbage-collected, after the superclass finalizer, so a
	 * controller that was never stopped still gets unbound.
	 */
	@Override
	public void finalize() throws Throwable {
		Log.v(TAG, "finalize()");
		super.finalize();
		stop();
	}
}
