/*
 * Carries the values that identify one flight as strings: travel date, origin, destination, tail
 * number, flight number, flight type and sub-type. A travel date is stored as yyyyMMdd text
 * whether it arrives as a Date or as a string. A date string that fails to parse leaves the
 * earlier travelDate in place. isAvailable reports whether the four values it checks are all
 * filled in.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FlightIdentifierAttrs
{
    private static final String TAG = "FlightIdentifierAttrs";
    private String travelDate = "";
    private String origin = "";
    private String destination = "";
    private String aircraftTailNumber = "";
    private String aircraftFlightNumber = "";
    private String aircraftFlightType = "";
    private String aircraftFlightSubType = "";
    
    /**
     * Parses the yyyyMMdd string with the default locale and passes the Date to
     * setTravelDate(Date). If parsing fails, the stack trace is printed and travelDate stays
     * empty, but the remaining fields are still assigned.
     */
    public FlightIdentifierAttrs(String travelDate, String origin, String destination, String aircraftTailNumber, String aircraftFlightNumber, String aircraftFlightType)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        try
        {
            setTravelDate(dateFormat.parse(travelDate));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        this.origin = origin;
        this.destination = destination;
        this.aircraftTailNumber = aircraftTailNumber;
        this.aircraftFlightNumber = aircraftFlightNumber;
        this.aircraftFlightType = aircraftFlightType;
    }
    
    /**
     * Normalizes a date string by parsing it as yyyyMMdd and formatting it back in the same
     * pattern. A null or unparsable value leaves the current travelDate unchanged.
     * SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of failing;
     * for example, a month of 13 moves into the following year.
     */
    public void setTravelDate(String date)
    {
        if (date != null)
        {
            // The locale is built from the default locale's three-letter language code.
            Locale locale = new Locale(Locale.getDefault().getISO3Language());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", locale);
            try
            {
                this.travelDate = dateFormat.format(dateFormat.parse(date));
                return;
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void setTravelDate(Date date)
    {
        if (date != null) {
            // Locale.US keeps the output to ASCII digits in yyyyMMdd form whatever the device
            // locale is.
            this.travelDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
            Log.v(TAG, "setTravelDate===>" + this.travelDate.toString());
        }
    }
    
    /**
     * Same as the string constructor but takes a Date; a null date leaves travelDate as the empty
     * string.
     */
    public FlightIdentifierAttrs(Date travelDate, String origin, String destination, String aircraftTailNumber, String aircraftFlightNumber, String aircraftFlightType)
    {
        setTravelDate(travelDate);
        this.origin = origin;
        this.destination = destination;
        this.aircraftTailNumber = aircraftTailNumber;
        this.aircraftFlightNumber = aircraftFlightNumber;
        this.aircraftFlightType = aircraftFlightType;
    }
    
    public String getAircraftFlightNumber()
    {
        return this.aircraftFlightNumber;
    }
    
    public String getAircraftFlightSubType()
    {
        return this.aircraftFlightSubType;
    }
    
    public String getAircraftFlightType()
    {
        return this.aircraftFlightType;
    }
    
    public String getAircraftTailNumber()
    {
        return this.aircraftTailNumber;
    }
    
    public String getDestination()
    {
        return this.destination;
    }
    
    public String getOrigin()
    {
        return this.origin;
    }
    
    public String getTravelDate()
    {
        return this.travelDate;
    }
    
    /**
     * True only when travel date, origin, destination and tail number are all non-null and
     * non-empty. Flight number, flight type and sub-type are not checked.
     */
    public boolean isAvailable()
    {
        return (this.travelDate != null) && (!this.travelDate.equals("")) && (this.origin != null) && (!this.origin.equals("")) && (this.destination != null) && (!this.destination.equals("")) && (this.aircraftTailNumber != null) && (!this.aircraftTailNumber.equals(""));
    }
    
    public void setAircraftFlightNumber(String aircraftFlightNumber)
    {
        this.aircraftFlightNumber = aircraftFlightNumber;
    }
    
    /**
     * This setter is the only place the sub-type is set: neither constructor fills it, and
     * toString leaves it out.
     */
    public void setAircraftSubType(String aircraftFlightSubType)
    {
        this.aircraftFlightSubType = aircraftFlightSubType;
    }
    
    public void setAircraftTailNumber(String aircraftTailNumber)
    {
        this.aircraftTailNumber = aircraftTailNumber;
    }
    
    public void setAircraftType(String aircraftFlightType)
    {
        this.aircraftFlightType = aircraftFlightType;
    }
    
    public void setDestination(String destination)
    {
        this.destination = destination;
    }
    
    public void setOrigin(String origin)
    {
        this.origin = origin;
    }
    
    @Override
    public String toString()
    {
        return "FlightIdentifierAttrs{" + this.travelDate + ", " + this.origin + ", " + this.destination + ", " + this.aircraftTailNumber + ", " + this.aircraftFlightNumber + ", " + this.aircraftFlightType + "}";
    }
}
