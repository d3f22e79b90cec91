package aero.panasonic.inflight.services.flightdata.v2;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This interface provides access to various types of flight data for applications.
 * <p></p>
 * Applications can register Listeners for data change events, or query the FlightData object at intervals of their own choosing.
 * <p></p>
 * The FlightData object must be initialized by calling {@link #initService} before use.
 */
public class FlightData
{
    private static final String TAG = "FlightData";

    /**
     * SDK version as per the latest supported flight data SDK
     */
    public static final String SDK_VERSION = "04.27.00.0";

    private Context context;
    private FlightDataController controller;

    private FlightDataListener listener;
    private FlightDataReadyListener readyListener;

    /**
     * Enumeration of the flight states.
     */
    public enum FlightState
    {
        OPEN("open"),
        CLOSED("closed");

        private String mFsLiteral;

        FlightState(String fsLiteral)
        {
            mFsLiteral = fsLiteral;
        }

        @Override
        public final String toString()
        {
            // This returns the lowercase literal, not name(). String comparisons must use "open"
            // or "closed".
            return mFsLiteral;
        }
    }

    /**
     * Enumeration of the values for the flight phase flight data value.
     */
    public enum FlightPhase
    {
        UNKNOWN_PHASE(0),
        POWER_UP(1),
        ENGINES_START(2),
        TAKE_OFF_POWER(3),
        ACCELERATING(4),
        LIFT_OFF(5),
        CLIMB(6),
        CRUISING(7),
        DESCENDING(8),
        APPROACH(9),
        GO_AROUND(10),
        FLARE(11),
        TOUCHDOWN(12),
        TAXI_TO_STOP(13),
        ENGINES_STOP(14),
        MAINTENANCE(15);

        private int phaseIndex;

        FlightPhase(int nPhaseIndex)
        {
            this.phaseIndex = nPhaseIndex;
        }

        public static FlightPhase getPhase(int nPhaseIndex)
        {
            // Any index outside 0 to 15 maps to UNKNOWN_PHASE instead of throwing.
            for(FlightPhase phase : FlightPhase.values())
            {
                if(phase.phaseIndex == nPhaseIndex)
                {
                    return phase;
                }
            }
            return UNKNOWN_PHASE;
        }
    }

    /**
     * Temperature value class.
     */
    public static class Temperature
    {
        private int degreesCelsius;
        private int degreesFahrenheit;

        public Temperature(int degreesCelsius)
        {
            this.degreesCelsius = degreesCelsius;

            // Fahrenheit is cut to two significant digits while Celsius stays exact. 40°C gives
            // 104°F, reported as 100; 30°C gives 86, unchanged.
            this.degreesFahrenheit = (int) Math.round(degreesCelsius * 1.80 + 32);
            this.degreesFahrenheit = FlightData.roundToDigits(degreesFahrenheit, 2);
        }

        public int getDegreesCelsius()
        {
            return degreesCelsius;
        }

        public int getDegreesFahrenheit()
        {
            return degreesFahrenheit;
        }
    }

    /**
     * Altitude value class.
     */
    public static class Altitude
    {
        private int feet;
        private int meters;

        /**
         * Constructor for Altitude.
         *
         * @param feet - a value in feet
         */
        public Altitude(int feet)
        {
            //
            // Reject negative values
            //
            if (feet < 0)
            {
                // A negative value returns early, leaving both feet and meters at 0 instead of
                // failing.
                return;
            }

            this.feet = feet;
            // 35000 ft gives 10668 m, which already fits five significant digits. Only results of
            // 100000 m or more are rounded.
            this.meters = (int)Math.round(feet * 0.3048);
            this.meters = FlightData.roundToDigits(meters, 5);
        }

        /**
         * Return value in feet.
         *
         * @return value in feet
         */
        public int getFeet()
        {
            return feet;
        }

        /**
         * Return value in meters.
         *
         * @return value in meters
         */
        public int getMeters()
        {
            return meters;
        }
    }

    /**
     * Speed value class.
     */
    public static class Speed
    {
        /**
         * Speed unit type enum.
         */
        public enum Unit {
            KNOT,  //< Nautical miles per hour (value in knots).
                    //< 1.852 Km per hour / 1.15078 miles per hour.
            MACH   //< Value relative to the speed of sound (value in Mach).
        }

        private int knots;
        private double mach;
        private int milesPerHour;
        private int kilometersPerHour;

        /**
         * Constructor for Speed where value is provided as type Unit.
         *
         * @param value    The speed value.
         * @param unitType Type of units of the given value.
         * @see Unit
         */
        public Speed(double value, Unit unitType) {
            //
            // Reject negative values
            //
            if (value <= 0) {
                // Zero, not just negative input, returns here. All four units stay at 0.
                return;
            }

            // There is no default branch. A null unitType throws NullPointerException from the
            // enum switch.
            switch (unitType) {
                case MACH:
                    mach = value;

                    // For Mach 0.85 this gives 562 knots, 647 mph, and 1041 km/h, which
                    // three-digit rounding turns into 1040.
                    knots = (int) Math.round(value * 661.5);
                    knots = FlightData.roundToDigits(knots, 3);

                    milesPerHour = (int) Math.round(value * 761.2);
                    milesPerHour = FlightData.roundToDigits(milesPerHour, 3);

                    kilometersPerHour = (int) Math.round(value * 1225.0);
                    kilometersPerHour = FlightData.roundToDigits(kilometersPerHour, 3);
                    break;

                case KNOT:
                    // For 450 knots this gives Mach 0.6804, which rounds to 0.68, plus 518 mph and
                    // 833 km/h.
                    knots = (int) Math.round(value);

                    mach = value * 0.001512;
                    mach = roundToThreeSignificant(mach);

                    milesPerHour = (int) Math.round(value * 1.151);
                    milesPerHour = FlightData.roundToDigits(milesPerHour, 3);

                    kilometersPerHour = (int) Math.round(value * 1.852);
                    kilometersPerHour = FlightData.roundToDigits(kilometersPerHour, 3);
                    break;
            }
        }

        /**
         * Getter for speed in Kilometers.
         *
         * @return Speed in Kilometers
         */
        public int getKilometersPerHour()
        {
            return Math.round(kilometersPerHour);
        }

        /**
         * Getter for speed in knots.
         *
         * @return Speed in knots
         */
        public int getKnots()
        {
            return Math.round(knots);
        }

        /**
         * Getter for Mach speed.
         *
         * @return Mach speed
         */
        public double getMach()
        {
            return mach;
        }

        public int getMilesPerHour()
        {
            return Math.round(milesPerHour);
        }
    }

    /**
     * Distance value class.
     */
    public static class Distance
    {
        private int nauticalMiles;
        private int miles;
        private int kilometers;

        /**
         * Constructor for Distance.
         *
         * @param nauticalMiles The distance in nautical miles
         */
        public Distance(int nauticalMiles)
        {
            //
            // Reject negative values
            //
            if(nauticalMiles < 0)
            {
                // A negative value leaves all three units at 0.
                return;
            }

            this.nauticalMiles = nauticalMiles;
            // 100 nm gives 115 mi and 185 km. Five-digit rounding only touches results of 100000
            // or more.
            this.miles = (int)Math.round(nauticalMiles * 1.15078);
            this.miles = FlightData.roundToDigits(miles, 5);
            this.kilometers = (int)Math.round(nauticalMiles * 1.852);
            this.kilometers = FlightData.roundToDigits(kilometers, 5);
        }

        /**
         * Getter for value in Kilometers.
         *
         * @return
         */
        public int getKilometers()
        {
            return kilometers;
        }

        /**
         * Getter for value in miles.
         *
         * @return
         */
        public int getMiles()
        {
            return miles;
        }

        /**
         * Getter for value in nautical miles.
         *
         * @return
         */
        public int getNauticalMiles()
        {
            return nauticalMiles;
        }
    }

    /**
     * Geographic coordinates value class.
     */
    public static class FlightDataCoordinates
    {
        private Double latitude = null;
        private Double longitude = null;

        @Override
        public boolean equals(Object obj)
        {
            if(this == obj)
            {
                return true;
            }
            if(obj == null)
            {
                return false;
            }
            if(getClass() != obj.getClass())
            {
                return false;
            }
            // Coordinates that are not fully set never equal another instance, even one with the
            // same unset fields. Only the same reference counts as equal then.
            if(latitude == null || longitude == null)
            {
                return false;
            }

            FlightDataCoordinates other = (FlightDataCoordinates)obj;
            if(other.latitude == null || other.longitude == null)
            {
                return false;
            }
            // Comparing bits keeps this consistent with hashCode: NaN equals NaN, while 0.0 and
            // -0.0 differ.
            if(Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude))
            {
                return false;
            }
            if(Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude))
            {
                return false;
            }
            return true;
        }

        /**
         * Getter for latitude.
         *
         * @return
         */
        public double getLatitude()
        {
            return latitude;
        }

        /**
         * Getter for longitude.
         *
         * @return
         */
        public double getLongitude()
        {
            return longitude;
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            long temp;
            temp = Double.doubleToLongBits(latitude);
            int result = prime + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(longitude);
            result = prime * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        /**
         * Setter for latitude.
         *
         * @param latitude the latitude to set
         */
        public void setLatitude(Double latitude)
        {
            this.latitude = latitude;
        }

        /**
         * Setter for longitude.
         *
         * @param longitude the longitude to set
         */
        public void setLongitude(Double longitude)
        {
            this.longitude = longitude;
        }
    }

    /**
     * Interface used to notify the user once the FlightData object is created and ready to respond to queries.
     */
    public interface FlightDataReadyListener
    {
        void onFlightDataReady(FlightData flightData);
        void onFlightDataError(FlightData flightData);
    }

    /**
     * Kinds of flight data of the public API; FLIGHT_STATE stands for both the open and the close
     * flight events.
     */
    public enum FlightDataInfo
    {
        ALTITUDE,
        AIRCRAFT_TYPE,
        CURRENT_COORDINATES,
        CURRENT_UTC_DATE,
        DEPARTURE_COORDINATES,
        DEPARTURE_IATA,
        DEPARTURE_ICAO,
        DEPARTURE_UTC_OFFSET,
        DESTINATION_COORDINATES,
        DESTINATION_IATA,
        DESTINATION_ICAO,
        DESTINATION_UTC_OFFSET,
        DISTANCE_COVERED_PERCENTAGE,
        DISTANCE_FROM_DEPARTURE,
        DISTANCE_TO_DESTINATION,
        ESTIMATED_ARRIVAL_TIME,
        FLIGHT_ID,
        FLIGHT_NUMBER,
        FLIGHT_PHASE,
        FLIGHT_SPEED,
        FLIGHT_STATE,
        GROUND_SPEED,
        HEAD_WIND_SPEED,
        OUTSIDE_AIR_TEMP,
        TAIL_NUMBER,
        TIME_AT_DESTINATION,
        TIME_AT_ORIGIN,
        TIME_AT_TAKEOFF,
        TIME_TO_DESTINATION,
        TRUE_HEADING,
        WIND_DIRECTION,
        WIND_SPEED
    }

    /**
     * Interface used to return dynamic flight data from {@link #subscribe(ArrayList, FlightDataListener)}
     */
    public interface FlightDataListener
    {
        //
        // Override this method to receive flight data updates.
        //
        void onFlightDataChanged(FlightData flightData, FlightDataInfo flightDataType);

        //
        // Override this method to handle errors.
        //
        void onFlightDataError(String errorMsg);
    }

    //
    // Maps
    //
    private static FlightDataV2Info toV2Info(FlightDataInfo flightData) {
        switch(flightData) {
            case ALTITUDE:
                return FlightDataV2Info.ALTITUDE;
            case AIRCRAFT_TYPE:
                return FlightDataV2Info.AIRCRAFT_TYPE;
            case CURRENT_COORDINATES:
                return FlightDataV2Info.CURRENT_COORDINATES;
            case CURRENT_UTC_DATE:
                return FlightDataV2Info.CURRENT_UTC_DATE;
            case DEPARTURE_COORDINATES:
                return FlightDataV2Info.DEPARTURE_COORDINATES;
            case DEPARTURE_ICAO:
                return FlightDataV2Info.DEPARTURE_ICAO;
            case DEPARTURE_IATA:
                return FlightDataV2Info.DEPARTURE_IATA;
            case DEPARTURE_UTC_OFFSET:
                return FlightDataV2Info.DEPARTURE_UTC_OFFSET;
            case DESTINATION_COORDINATES:
                return FlightDataV2Info.DESTINATION_COORDINATES;
            case DESTINATION_ICAO:
                return FlightDataV2Info.DESTINATION_ICAO;
            case DESTINATION_IATA:
                return FlightDataV2Info.DESTINATION_IATA;
            case DESTINATION_UTC_OFFSET:
                return FlightDataV2Info.DESTINATION_UTC_OFFSET;
            case DISTANCE_COVERED_PERCENTAGE:
                return FlightDataV2Info.DISTANCE_COVERED_PERCENTAGE;
            case DISTANCE_FROM_DEPARTURE:
                return FlightDataV2Info.DISTANCE_FROM_DEPARTURE;
            case DISTANCE_TO_DESTINATION:
                return FlightDataV2Info.DISTANCE_TO_DESTINATION;
            case ESTIMATED_ARRIVAL_TIME:
                return FlightDataV2Info.ESTIMATED_ARRIVAL_TIME;
            case FLIGHT_ID:
                return FlightDataV2Info.FLIGHT_ID;
            case FLIGHT_NUMBER:
                return FlightDataV2Info.FLIGHT_NUMBER;
            case FLIGHT_PHASE:
                return FlightDataV2Info.FLIGHT_PHASE;
            // Legacy flight speed is the Mach value. getFlightSpeed reads getMach for the same
            // reason.
            case FLIGHT_SPEED:
                return FlightDataV2Info.MACH;
            case FLIGHT_STATE:
                return FlightDataV2Info.OPEN_FLIGHT;
            case GROUND_SPEED:
                return FlightDataV2Info.GROUND_SPEED;
            case HEAD_WIND_SPEED:
                return FlightDataV2Info.HEAD_WIND_SPEED;
            case OUTSIDE_AIR_TEMP:
                return FlightDataV2Info.OUTSIDE_AIR_TEMP;
            case TAIL_NUMBER:
                return FlightDataV2Info.TAIL_NUMBER;
            case TIME_AT_DESTINATION:
                return FlightDataV2Info.TIME_AT_DESTINATION;
            case TIME_AT_ORIGIN:
                return FlightDataV2Info.TIME_AT_ORIGIN;
            case TIME_AT_TAKEOFF:
                return FlightDataV2Info.TIME_AT_TAKEOFF;
            case TIME_TO_DESTINATION:
                return FlightDataV2Info.TIME_TO_DESTINATION;
            case TRUE_HEADING:
                return FlightDataV2Info.TRUE_HEADING;
            case WIND_DIRECTION:
                return FlightDataV2Info.WIND_DIRECTION;
            case WIND_SPEED:
                return FlightDataV2Info.WIND_SPEED;
            // Legacy types with no V2 counterpart become FLIGHTDATA_ERROR, and they are still
            // passed to the controller in the subscription list.
            default:
                return FlightDataV2Info.FLIGHTDATA_ERROR;

        }
    }

    /**
     * FLIGHT_STATE expands into both OPEN_FLIGHT and CLOSE_FLIGHT, so opening and closing changes
     * are both subscribed. toV2Info alone would yield only OPEN_FLIGHT. A null list or a null
     * element throws NullPointerException.
     */
    private static ArrayList<FlightDataV2Info> toV2InfoList(ArrayList<FlightDataInfo> flightDataList) {
        ArrayList<FlightDataV2Info> flightDataV2List = new ArrayList<>();
        for(FlightDataInfo flightData: flightDataList) {
            if(flightData.equals(FlightDataInfo.FLIGHT_STATE)) {
                flightDataV2List.add(FlightDataV2Info.OPEN_FLIGHT);
                flightDataV2List.add(FlightDataV2Info.CLOSE_FLIGHT);
            } else {
                flightDataV2List.add(toV2Info(flightData));
            }
        }
        return flightDataV2List;
    }

    public static FlightDataInfo toLegacyInfo(FlightDataV2Info flightData) {
        switch(flightData) {
            case ALTITUDE:
                return FlightDataInfo.ALTITUDE;
            case AIRCRAFT_TYPE:
                return FlightDataInfo.AIRCRAFT_TYPE;
            case CURRENT_COORDINATES:
                return FlightDataInfo.CURRENT_COORDINATES;
            case CURRENT_UTC_DATE:
                return FlightDataInfo.CURRENT_UTC_DATE;
            case DEPARTURE_COORDINATES:
                return FlightDataInfo.DEPARTURE_COORDINATES;
            case DEPARTURE_ICAO:
                return FlightDataInfo.DEPARTURE_ICAO;
            case DEPARTURE_IATA:
                return FlightDataInfo.DEPARTURE_IATA;
            case DEPARTURE_UTC_OFFSET:
                return FlightDataInfo.DEPARTURE_UTC_OFFSET;
            case DESTINATION_COORDINATES:
                return FlightDataInfo.DESTINATION_COORDINATES;
            case DESTINATION_ICAO:
                return FlightDataInfo.DESTINATION_ICAO;
            case DESTINATION_IATA:
                return FlightDataInfo.DESTINATION_IATA;
            case DESTINATION_UTC_OFFSET:
                return FlightDataInfo.DESTINATION_UTC_OFFSET;
            case DISTANCE_COVERED_PERCENTAGE:
                return FlightDataInfo.DISTANCE_COVERED_PERCENTAGE;
            case DISTANCE_FROM_DEPARTURE:
                return FlightDataInfo.DISTANCE_FROM_DEPARTURE;
            case DISTANCE_TO_DESTINATION:
                return FlightDataInfo.DISTANCE_TO_DESTINATION;
            case ESTIMATED_ARRIVAL_TIME:
                return FlightDataInfo.ESTIMATED_ARRIVAL_TIME;
            case FLIGHT_ID:
                return FlightDataInfo.FLIGHT_ID;
            case FLIGHT_NUMBER:
                return FlightDataInfo.FLIGHT_NUMBER;
            case FLIGHT_PHASE:
                return FlightDataInfo.FLIGHT_PHASE;
            case MACH:
                return FlightDataInfo.FLIGHT_SPEED;
            // Both V2 state types fold back into the single legacy FLIGHT_STATE. A listener
            // therefore sees FLIGHT_STATE for both opening and closing, and must call
            // getFlightState to tell them apart.
            case CLOSE_FLIGHT:
            case OPEN_FLIGHT:
                return FlightDataInfo.FLIGHT_STATE;
            case GROUND_SPEED:
                return FlightDataInfo.GROUND_SPEED;
            case HEAD_WIND_SPEED:
                return FlightDataInfo.HEAD_WIND_SPEED;
            case OUTSIDE_AIR_TEMP:
                return FlightDataInfo.OUTSIDE_AIR_TEMP;
            case TAIL_NUMBER:
                return FlightDataInfo.TAIL_NUMBER;
            case TIME_AT_DESTINATION:
                return FlightDataInfo.TIME_AT_DESTINATION;
            case TIME_AT_ORIGIN:
                return FlightDataInfo.TIME_AT_ORIGIN;
            case TIME_AT_TAKEOFF:
                return FlightDataInfo.TIME_AT_TAKEOFF;
            case TIME_TO_DESTINATION:
                return FlightDataInfo.TIME_TO_DESTINATION;
            case TRUE_HEADING:
                return FlightDataInfo.TRUE_HEADING;
            case WIND_DIRECTION:
                return FlightDataInfo.WIND_DIRECTION;
            case WIND_SPEED:
                return FlightDataInfo.WIND_SPEED;
            // Any V2 type without a case here returns null, and the subscribe callback drops such
            // events instead of forwarding them.
            default:
                return null;
        }
    }

    /**
     * Rounds a value to a specified number of significant digits.
     * e.g roundToDigits (3485 , 3) = 3490
     * or    roundToDigits (3485 , 1) = 3000
     *
     * @param val the value to reduce
     * @param digits the number of digits to prevail the rounding on
     * @return the rounded value
     */
    public static int roundToDigits(int val, int digits)
    {
        int digitsVal = 0;

        // This counts the digits of the absolute value, so the sign plays no part. For 3485 with 3
        // digits: 4 digits, so rounding is 10, 348.5 rounds to 349, and the result is 3490.
        double valLength = String.valueOf(Math.abs(val)).length(); //count the number of digits for the val integer
        if (valLength > digits) // is there a need to reduce the number of digits for the value ?
        {
            double rounding = Math.pow(10, valLength - digits);
            // Math.round rounds halves upward, so negative halves move toward zero: -3485 with 3
            // digits gives -3480. Values already within the digit count, including 0, come back
            // unchanged.
            digitsVal = (int)(Math.round(val/rounding) * Math.round(rounding));
        }
        else
        {
            digitsVal = val;
        }

        return digitsVal;
    }

    /**
     * @param value The value to round.
     * @return value rounded to 3 significant digits
     */
    public static double roundToThreeSignificant(double value)
    {
        //
        // Calculate the factor required to move up/down the decimal point
        //
        int valLength = String.valueOf(Math.abs(Math.round(value))).length();
        // Below 1 the factor is fixed at 1000, so the result keeps three decimal places, not three
        // significant digits: 0.6804 gives 0.68 and 0.0453 gives 0.045. Negative values also take
        // this branch. From 1 upward, the digit count of the rounded value sets the factor: 12.345
        // has 2 digits, factor 10, result 12.3. 9.99 rounds to 10 first, which gives 10.0.
        double factor = Math.pow(10, 3 - ((value < 1) ? 0 : valLength));

        value = Math.round(value * factor) / factor;
        return value;
    }

    /**
     * Class constructor.
     * 
     * @param context
     * @param readyCallback
     */
    private FlightData(final Context context, final FlightDataReadyListener readyCallback)
    {
        // Every getter forwards to the controller built here. The object reaches callers only
        // through the ready callback, so it is not used before the controller reports readiness.
        this.context = context;
        this.readyListener = readyCallback;

        // Initialize controller now
        controller = new FlightDataController(context, new FlightDataController.FlightDataReadyListener()
        {
            @Override
            public void onFlightDataReady()
            {
                readyListener.onFlightDataReady(FlightData.this);
            }

            @Override
            public void onFlightDataError()
            {
                readyListener.onFlightDataError(FlightData.this);
            }
        });
    }

    /**
     * Initialize the FlightData interface.
     * 
     * @param context      Context
     * @param callback     Back-call providing initialization status.
     * @param externalInFlight {@link aero.panasonic.inflight.services.InFlight}
     */
    public static void initService(final Context context, final IInFlightCallback callback,
            final InFlight externalInFlight)
    {
        final String serviceId = InFlightServices.FLIGHTDATA_V2_SERVICE.getServiceName();
        InFlight inFlight = externalInFlight;

        // A caller-supplied InFlight is reused; otherwise a fresh one performs the compatibility
        // check.
        if(inFlight == null) 
        {
            inFlight = new InFlight();
        }

        // When the check fails, no FlightData is created and this method reports nothing further
        // itself.
        if(!inFlight.checkCompatibility(context, serviceId, FlightData.SDK_VERSION, callback))
        {
            return;
        }

        // Only the application context is kept, so the controller does not hold on to the calling
        // Activity.
        new FlightData(context.getApplicationContext(), new FlightDataReadyListener()
        {
            @Override
            public void onFlightDataReady(FlightData flightData)
            {
                // A null callback is accepted. The instance is then built but never handed out,
                // because the private constructor is reachable only from initService.
                if(callback != null)
                {
                    callback.onInitServiceComplete(flightData, serviceId);
                }
            }
            @Override
            public void onFlightDataError(FlightData flightData)
            {
                if(callback != null)
                {
                    callback.onInitServiceFailed(serviceId, InFlight.Error.ERROR_SERVICE_INTERNAL);
                }
            }
        });
    } //initService

    //
    // Finalizer
    //
    @Override
    public void finalize() throws Throwable
    {
        super.finalize();

        // Release controller
        Log.v(TAG, "finalize()");

        // Releasing the controller here ties its lifetime to garbage collection of this object.
        // This class offers callers no explicit close.
        if(controller != null)
        {
            controller.stop();
        }

        context = null;
        controller = null;
        readyListener = null;
        listener = null;
    }

    /**
     * Static flight data 
     * 
     * @return The aircraft type as a String.<br/>
     *         Example: A310-300.
     */
    public String getAirCraftType()
    {
        return controller.getAircraftType();
    }

    /**
     * Dynamic flight data 
     * 
     * @return The aircraft altitude value as an {@link Altitude}
     */
    public Altitude getAltitude()
    {
        Altitude result = null;

        // Returns null when the controller has no value. Feet are truncated to an int, and a
        // negative reading gives an Altitude of 0 rather than null.
        Number tmp = controller.getAltitude();

        if(tmp != null)
        {
            result = new Altitude(tmp.intValue());
        }

        return result;
    }

    /**
     * @return The {@link FlightDataCoordinates} of the last (current) known position 
     */
    public FlightDataCoordinates getCurrentCoordinates()
    {
        return controller.getCurrentCoordinates();
    }

    /**
     * Current date and time as a {@link Date} in UTC.
     */
    public Date getDateTimeUtc()
    {
        return controller.getCurrentUtcDate();
    }

    /**
     * Departure coordinates for the flight.
     *
     * @return The {@link FlightDataCoordinates} for Departure
     */
    public FlightDataCoordinates getDepartureCoordinates()
    {
        return controller.getDepartureCoordinates();
    }

    public String getDepartureIata()
    {
        return controller.getDepartureIata();
    }

    public String getDepartureIcao()
    {
        return controller.getDepartureIcao();
    }

    /**
     * Departure UTC offset for the flight.
     *
     * @return Integer
     **/
    public Integer getDepartureUtcOffset()
    {
        return controller.getDepartureUtcOffset();
    }

    /**
     * Destination coordinates for the flight.
     *
     * @return The {@link FlightDataCoordinates} for Destination.
     */
    public FlightDataCoordinates getDestinationCoordinates()
    {
        return controller.getDestinationCoordinates();
    }

    public String getDestinationIata()
    {
        return controller.getDestinationIata();
    }

    public String getDestinationIcao()
    {
        return controller.getDestinationIcao();
    }

    /**
     * Destination UTC offset for the flight.
     *
     * @return Integer
     **/
    public Integer getDestinationUtcOffset()
    {
        return controller.getDestinationUtcOffset();
    }

    /**
     * Flight Distance Covered Percentage.
     * 
     * @return The flight's % distance covered (percentage value), or null if unavailable.
     */
    public Integer getDistanceCoveredPercentage()
    {
        return controller.getDistanceCoveredPercentage();
    }

    /**
     * DistanceFromDeparture.
     *
     * @return Distance.
     **/
    public Distance getDistanceFromDeparture()
    {
        Distance distance = null;

        // Returns null when unavailable. A negative reading gives a Distance with all units at 0.
        Number tmp = controller.getDistanceFromDeparture();

        if(tmp != null)
        {
            distance = new Distance(tmp.intValue());
        }

        return distance;
    }

    /**
     * DistanceToDestination.
     *
     * @return Distance.
     **/
    public Distance getDistanceToDestination()
    {
        Distance distance = null;

        Number tmp = controller.getDistanceToDestination();

        if(tmp != null)
        {
            distance = new Distance(tmp.intValue());
        }

        return distance;
    }

    /**
     * Dynamic flight data 
     * 
     * @return The estimated arrival time as a String.
     */
    public String getEstimatedArrivalTime()
    {
        return controller.getEstimatedArrivalTime();
    }

    /**
     * Flight ID.
     * 
     * @return The flight ID if available, null otherwise.
     */
    public String getFlightId()
    {
        return controller.getFlightId();
    }

    /**
     * @return The flight number for the flight.
     **/
    public String getFlightNumber()
    {
        return controller.getFlightNumber();
    }


    /**
     * Dynamic flight data 
     * 
     * @return Flight phase phase as a {@link FlightPhase} enum value.
     */
    public FlightPhase getFlightPhase()
    {
        return controller.getFlightPhase();
    }

    /**
     * Flight speed.
     *
     * @return Speed.
     **/
    public Speed getFlightSpeed()
    {
        Speed speed = null;

        // Mach is fractional, so doubleValue is required here. intValue would turn 0.85 into 0,
        // and the Speed constructor would then leave every unit at zero.
        Number tmp = controller.getMach();

        if(tmp != null)
        {
            speed = new Speed(tmp.doubleValue(), Speed.Unit.MACH);
        }

        return speed;
    }

    /**
     * Provides current state of the flight.
     * 
     * @return A FlightState.
     */
    public FlightState getFlightState()
    {
        return controller.getFlightState();
    }

    /**
     * Aircraft ground speed.
     *
     * @return Speed
     **/
    public Speed getGroundSpeed()
    {
        Speed speed = null;

        // Knots are truncated to whole units before conversion, so 450.9 becomes 450.
        Number tmp = controller.getGroundSpeed();

        if(tmp != null)
        {
            speed = new Speed(tmp.intValue(), Speed.Unit.KNOT);
        }

        return speed;
    }

    /**
     * Aircraft headwind speed.
     *
     * @return Speed
     **/
    public Speed getHeadWindSpeed()
    {
        Speed speed = null;

        Number tmp = controller.getHeadWindSpeed();

        if(tmp != null)
        {
            speed = new Speed(tmp.intValue(), Speed.Unit.KNOT);
        }

        return speed;
    }

    /**
     * Dynamic flight data 
     * 
     * @return The outside temperature in Celsius as a Temperature
     */
    public Temperature getOutsideAirTemp()
    {
        Temperature temperature = null;

        // Celsius is truncated toward zero, so -56.7 becomes -56.
        Number tmp = controller.getOutsideAirTemp();

        if(tmp != null)
        {
            temperature = new Temperature(tmp.intValue());
        }

        return temperature;
    }

    /**
     * @return the aircraft tail number as a String.<br/>
     *         Example: 508UA.
     */
    public String getTailNumber()
    {
        return controller.getTailNumber();
    }

    public String getTimeAtDestination()
    {
        return controller.getTimeAtDestination();
    }

    public String getTimeAtOrigin()
    {
        return controller.getTimeAtOrigin();
    }

    /**
     * Date of takeoff as a Date.
     *
     * @return Date 
     **/
    public Date getTimeAtTakeoff()
    {
        return controller.getTimeAtTakeoff();
    }

    /**
     * TimeToDestination.
     *
     * @return Integer.
     **/
    public Integer getTimeToDestination()
    {
        return controller.getTimeToDestination();
    }

    /**
     * True Heading of the flight.
     * 
     * @return value in degrees
     */
    public Integer getTrueHeading()
    {
        return controller.getTrueHeading();
    }

    /**
     * Wind direction at flight's current position.
     * 
     * @return The wind direction at the flight's current position, null if data is unavailable.
     */
    public Integer getWindDirection()
    {
        return controller.getWindDirection();
    }

    /**
     * Wind speed at flight's current position.
     * 
     * @return The wind speed at the flight's current position, null if data is unavailable.
     */
    public Speed getWindSpeed()
    {
        Speed speed = null;

        Number tmp = controller.getWindSpeed();

        if(tmp != null)
        {
            speed = new Speed(tmp.intValue(), Speed.Unit.KNOT);
        }

        return speed;
    }

    /**
     * Subscribe to one or several flight data.
     * <p></p>
     * This function is used to register a {@link FlightDataListener} for the specified flight data types. The appropriate 
     * callbacks on this {@link FlightDataListener} will subsequently be called for the requested flight data types, when there are changes.
     * <p></p>
     * Unsubscribing must be done when the application stops using the service using {@link #unsubscribe(ArrayList)}
     * 
     * @param dataToSubscribe List of type of {@link FlightDataInfo} to subscribe to.
     * @param listener A {@link FlightDataListener} used to receive flight data updates.
     */
    public void subscribe(ArrayList<FlightDataInfo> dataToSubscribe, final FlightDataListener listener)
    {
        // Only one listener is kept per FlightData, and each call replaces it. The callbacks below
        // read the field through getListener instead of capturing the argument, so events from
        // earlier subscriptions also go to the newest listener.
        this.listener = listener;

        ArrayList<FlightDataV2Info> dataV2ToSubscribe = toV2InfoList(dataToSubscribe);

        controller.startSubscription(dataV2ToSubscribe, new FlightDataController.FlightDataListener()
        {

            @Override
            public void onFlightDataChanged(FlightDataV2Info flightDataType)
            {
                Log.d(TAG, "FlightDataController.FlightDataListener  onFlightDataChanged :" + flightDataType.name());

                FlightDataInfo legacyInfo = FlightData.toLegacyInfo(flightDataType);
                // The listener is read when the event arrives, so events that come after
                // unsubscribe has cleared it are dropped.
                if(legacyInfo != null && getListener() != null)
                {
                    getListener().onFlightDataChanged(FlightData.this, legacyInfo);
                }
            }

            @Override
            public void onFlightDataError(String errorMsg)
            {
                if(getListener() != null)
                {
                    getListener().onFlightDataError(errorMsg);
                }
            }
        });
    } // subscribe

    /************************************************
     * Private helper methods (for callbacks only)
     *************************************************/

    private FlightDataListener getListener()
    {
        return listener;
    }

    /**
     * Unsubscribe Flight Data request.
     * <p></p>
     * This method is used to unsubscribe one or several flight data. If this is the latest subscription to be canceled from the system, 
     * the listener previously subscribed will also be de-registered.
     * 
     * @param dataToUnsubscribe  List of type of FlightDataInfo to unsubscribe.
     */
    public void unsubscribe(ArrayList<FlightDataInfo> dataToUnsubscribe)
    {
        ArrayList<FlightDataV2Info> dataV2ToUnsubscribe = toV2InfoList(dataToUnsubscribe);

        controller.stopSubscription(dataV2ToUnsubscribe);

        // The listener is released only when the controller reports no remaining subscriptions. A
        // null list counts as empty. Removing just some types keeps delivery for the rest.
        List<Integer> idsList = controller.getSubscribedEvents();
        if(idsList == null || idsList.size() == 0)
        {
            listener = null;
            controller.clearFlightDataListener();
        }
    }
} // class FlightData
