/*
 * Converts raw flight data strings into typed values: decimal degrees, integers, thousandths,
 * offsets in minutes, HH:mm strings and UTC Dates. Each public static parser returns null for null
 * input, then hands the text to a private helper. The helpers return null rather than throw when
 * text is empty, malformed or out of range. The Date parsers instead let ParseException reach the
 * caller. Several format methods return their input unchanged. No state is shared, and the only
 * instance methods are the coordinate wrappers.
 */
package aero.panasonic.inflight.services.flightdata.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class Formatter {
    /**
     * A public constructor is needed because the coordinate parsers are instance methods.
     */
    public Formatter() {
    }

    /**
     * Boxed Doubles let latitude and longitude each be null on their own when one part fails to
     * parse.
     */
    public static class Coordinate {
        public Double Latitude;
        public Double Longitude;
    }

    // --------------------------------------------------------------------------------------------
    // Private Static Methods

    private static Coordinate parseCoordinate(String latitude, String longitude)
    {
        // A part that is too short or unparsable gives a null field, not a null coordinate,
        // because parseDegreesMinutes returns null instead of throwing.
        if (latitude == null || longitude == null)
            return null;

        try {
            Coordinate coord = new Coordinate();
            coord.Latitude = Formatter.parseDegreesMinutes(latitude);
            coord.Longitude = Formatter.parseDegreesMinutes(longitude);
            return coord;
        } catch (Exception e) {
            Log.exception(e);
            return null;
        }
    }

    private static Integer parseInteger(String text) {
        // Callers null-check first, since isEmpty on null would throw. Failures are logged, unlike
        // the non-negative helpers, and negatives such as "-90" are accepted.
        if (text.isEmpty()) {
            return null;
        }

        try {
            return Integer.valueOf(text);
        } catch (Exception e) {
            Log.exception(e);
            return null;
        }

    }

    private static Double parseDegreesMinutes(String latlong) {
        // The layout read here: the first two characters are skipped, characters 2–4 are degrees,
        // and 5–7 are minutes. Any text after index 8 is ignored.
        if (latlong.length() < 8) {
            return null;
        }

        String degrees = latlong.substring(2, 5);
        String minutes = latlong.substring(5, 8);

        try {

            double deg = Double.parseDouble(degrees);
            double min = Double.parseDouble(minutes);

            // The minute digits are divided by 600, so they are read as tenths of a minute.
            // Example: "00123456" gives 123 + 456/600 = 123.76.
            double decimal = deg + min / 600;

            // A leading "8" marks a negative value. Example: "80012345" gives 12 + 345/600 =
            // 12.575, negated to -12.575.
            if (latlong.startsWith("8")) {
                decimal = -decimal;
            }

            return decimal;
        } catch (Exception e) {
            Log.exception(e);
            return null;
        }
    }

    /**
     * Rejects negative values and bad text with null and without logging. Example: "-5" gives null
     * and "42" gives 42.
     */
    private static Integer parseNonNegativeMinutes(String text) {
        if (text.isEmpty()) {
            return null;
        }

        try {

            int res = Integer.parseInt(text);

            if (res < 0) {
                return null;
            }

            return res;
        } catch (Exception e) {
            return null;
        }
    }

    private static Integer parseSignedInteger(String text) {
        if (text.isEmpty()) {
            return null;
        }

        String val = text;

        // A leading "8" stands for a minus sign. Example: "815" becomes "-15", which gives -15. A
        // lone "8" becomes "-" and fails parsing, so it gives a logged null.
        if (val.startsWith("8")) {
            val = "-" + val.substring(1);
        }

        try {
            return Integer.valueOf(val);
        } catch (Exception e) {
            Log.exception(e);
            return null;
        }

    }

    /**
     * Input is in hours and may be fractional. A leading "-" is rejected, and only the "8" prefix
     * makes the value negative.
     */
    private static Integer parseOffsetMinutes(String text) {
        if (text.isEmpty()) {
            return null;
        }
        if (text.startsWith("-")) {
            return null;
        }
        String val = text;
        if (val.startsWith("8")) {
            val = "-" + val.substring(1);
        }

        try {
            // Values whose rounded magnitude exceeds 99999 hours give null before the conversion.
            if (Math.abs(Math.round(Float.parseFloat(val))) > 99999) {
                return null;
            }
            // Hours to minutes, rounded. Example: "5.5" gives 330, and "85" becomes "-5", which
            // gives -300.
            return Math.round(Float.parseFloat(val) * 60);
        } catch (Exception e) {
            return null;
        }
    }

    private static Double parseThousandths(String text) {
        if (text.isEmpty()) {
            return null;
        }

        try {

            // Example: "850" gives 0.85. The negative check runs after the division, so "-850"
            // gives null.
            double res = Double.parseDouble(text) / 1000;

            if (res < 0) {
                return null;
            }

            return res;
        } catch (Exception e) {
            return null;
        }
    }

    private static Integer parseNonNegativeSpeed(String text) {
        if (text.isEmpty()) {
            return null;
        }

        try {

            int res = Integer.parseInt(text);

            if (res < 0) {
                return null;
            }

            return res;
        } catch (Exception e) {
            return null;
        }
    }

    private static String formatTimeOfDay(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }

        try {
            // Strict parsing rejects out-of-range parts, so "2460" gives null. Both formats use
            // UTC, so "0930" comes out as "09:30" with no zone shift.
            DateFormat readFormat = new SimpleDateFormat("HHmm");
            readFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            readFormat.setLenient(false);
            Date date = readFormat.parse(text);

            DateFormat writeFormat = new SimpleDateFormat("HH:mm");
            writeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return writeFormat.format(date);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    private static Integer parseNonNegative(String text)
    {
        if (text.isEmpty())
            return null;

        try
        {
            // Same rule as parseNonNegativeSpeed: negative or bad text gives null and is not
            // logged.
            Integer res = Integer.valueOf(text);

            if (res < 0)
                return null;

            return res;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // --------------------------------------------------------------------------------------------
    // Public Static Methods

    public static Integer parseDistanceCoveredPercentage(String data)
    {
        // Every public parser below uses this null guard, which keeps the helpers from calling
        // isEmpty on null.
        return data != null ? parseNonNegative(data) : null;
    }

    public static String formatDepartureIata(String value)
    {
        // Returned unchanged, null included, as are the other format methods that only return
        // their argument.
        return (value);
    }

    public static String formatDepartureIcao(String text)
    {
        return (text);
    }

    public static String formatDestinationIata(String value)
    {
        return value;
    }

    public static String formatEstimatedArrivalTime(String data)
    {
        return data != null ? formatTimeOfDay(data) : null;
    }

    public static String formatDestinationIcao(String value)
    {
        return (value);
    }

    public static Double parseMach(String value) {
        return value != null ? parseThousandths(value) : null;
    }

    public static String formatTimeAtDestination(String value) {
        return value != null ? formatTimeOfDay(value) : null;
    }

    public static String formatFlightNumber(String value)
    {
        return value;
    }

    public static Date parseTakeoffTime(String string) throws ParseException {
        Log.d("Formatter", "toDate2FromFS s=" + string);

        if (string != null)
            string = string.concat("-0800");

        // Strict and in UTC. A string that does not match the pattern after the suffix is appended
        // throws ParseException to the caller instead of returning null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(string);
    }

    public static Date parseCurrentUtcDate(String dateTimeUtc) throws ParseException {
        // 'T' and 'Z' are quoted literals, so the Z is matched as text and the zone comes from
        // setTimeZone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format.parse(dateTimeUtc);
    }

    public static String formatTailNumber(String value)
    {
        return value;
    }

    public static Integer parseDistanceFromDeparture(String value) {
        return value != null ? parseNonNegative(value) : null;
    }

    public static Integer parseOutsideAirTemp(String value) {
        // Signed through the "8" prefix, as is head wind speed. Altitude and ground speed reject
        // negatives.
        return value != null ? parseSignedInteger(value) : null;
    }

    public static Integer parseAltitude(String value) {
        return value != null ? parseNonNegative(value) : null;
    }

    public static String formatTimeAtOrigin(String value) {
        return value != null ? formatTimeOfDay(value) : null;
    }

    public static Integer parseWindSpeed(String value) {
        return value != null ? parseNonNegativeSpeed(value) : null;
    }

    public static Integer parseHeadWindSpeed(String value) {
        return value != null ? parseSignedInteger(value) : null;
    }

    public static Integer parseDepartureUtcOffset(String value) {
        return value != null ? parseOffsetMinutes(value) : null;
    }

    public static Integer parseDistanceToDestination(String value) {
        return value != null ? parseNonNegative(value) : null;
    }

    public static Integer parseGroundSpeed(String value) {
        return value != null ? parseNonNegative(value) : null;
    }

    public static Integer parseDestinationUtcOffset(String value) {
        return value != null ? parseOffsetMinutes(value) : null;
    }

    public static Integer parseTrueHeading(String value) {
        return value != null ? parseNonNegative(value) : null;
    }

    public static Integer parseTimeToDestination(String value) {
        return value != null ? parseNonNegativeMinutes(value) : null;
    }

    public static Date parseTimeAtTakeoff(String value) throws ParseException {
        Log.d("Formatter", "toDate2FromIICore s=" + value);

        if (value != null)
            value = value.concat("0800");

        // Unquoted '0' is not a pattern letter, so the leading "00" must appear literally. The
        // appended "0800" fills HHmm, so the input is "00" plus ddMMyy, and the time is fixed at
        // 08:00 UTC.
        SimpleDateFormat format = new SimpleDateFormat("00ddMMyyHHmm");
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(value);
    }

    public static Integer parseWindDirection(String value) {
        // Uses parseInteger, so negative directions are kept and failures are logged, unlike the
        // non-negative parsers.
        return value != null ? parseInteger(value) : null;
    }

    public static Date parseDate(String value) throws ParseException {
        Log.d("Formatter", "toDateTimeFromIICore s=" + value);
        // This uses the same layout as parseTimeAtTakeoff but appends no suffix, so the input
        // must already be complete.
        SimpleDateFormat format = new SimpleDateFormat("00ddMMyyHHmm");
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The year has two digits, so SimpleDateFormat places it within 80 years before and 20
        // years after the time the format is created.
        return format.parse(value);
    }

    // --------------------------------------------------------------------------------------------
    // Public Methods

    public final Coordinate parseCurrentCoordinates(String latitude, String longitude)
    {
        // The three coordinate parsers are interchangeable; each delegates
        // to parseCoordinate.
        return Formatter.parseCoordinate(latitude, longitude);
    }

    public final Coordinate parseDepartureCoordinates(String latitude, String longitude)
    {
        return Formatter.parseCoordinate(latitude, longitude);
    }

    public final Coordinate parseDestinationCoordinates(String latitude, String longitude)
    {
        return Formatter.parseCoordinate(latitude, longitude);
    }


}
