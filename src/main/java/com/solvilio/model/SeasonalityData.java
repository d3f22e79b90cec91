/*
 * Holds airport seasonality data and answers whether an origin-to-destination route is valid. Each
 * airport lists the destination codes it serves, along with origin and destination flags.
 * isValidRoute builds a code-to-airport map lazily on first use and reuses it afterwards.
 */
package com.solvilio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.collections.MapsKt;

import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SeasonalityData extends BaseModel {

    public Seasonality seasonality;

    /**
     * Under Gson's Expose-only mode this map is never written out, though it may still be read in.
     * It is usually filled by getCodeToAirportMap.
     */
    @Expose(serialize = false)
    public Map<String, Seasonality.AirportSeasonality> codeToAirportMap;

    /**
     * Builds the map only while it is null. If there are no airports it stays null, so later calls
     * try again. Once built, it stays as built, and setSeasonality does not change it.
     */
    private Map<String, Seasonality.AirportSeasonality> getCodeToAirportMap() {
        if (codeToAirportMap == null) {
            // build codeToAirport mapping from the airports array
            Seasonality.AirportSeasonality[] airports = null;
            if (seasonality != null) {
                airports = seasonality.getAirports();
            }
            if (airports != null) {
                // mapCapacity sizes the map so that the airport count fits under the default load
                // factor. For example, 30 airports give 41, while 10 airports give 14, which is
                // raised to the floor of 16.
                int capacity = MapsKt.mapCapacity(airports.length);
                codeToAirportMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                for (Seasonality.AirportSeasonality airport : airports) {
                    // With duplicate codes, the later airport replaces the earlier value, while
                    // LinkedHashMap keeps the key in its first position.
                    codeToAirportMap.put(airport.getCode(), airport);
                }
            } else {
                codeToAirportMap = null;
            }
        }
        return codeToAirportMap;
    }

    /**
     * Blank or null codes give true. Identical codes give false. So does missing airport data, or
     * either code being absent from the map. Otherwise the route must satisfy the three conditions
     * below.
     */
    public boolean isValidRoute(String originCode, String destCode) {
        if ((originCode == null || StringsKt.isBlank(originCode)) || (destCode == null || StringsKt.isBlank(destCode))) {
            // a missing code is not treated as an invalid route
            return true;
        } else if (originCode.equals(destCode)) {
            // A route from an airport back to itself is never valid.
            return false;
        } else {
            Map<String, Seasonality.AirportSeasonality> codeToAirportMap = getCodeToAirportMap();
            if (codeToAirportMap == null) {
                return false;
            }
            Seasonality.AirportSeasonality origin = codeToAirportMap.get(originCode);
            Seasonality.AirportSeasonality dest = codeToAirportMap.get(destCode);

            // Both airports must exist, the origin must be a valid origin and the destination a
            // valid destination, and the origin's routes must contain the destination code. For
            // example, origin AAA with valid_orig true and routes ["BBB"], and destination BBB
            // with valid_dest true, gives true; if BBB's valid_dest is false, the result is false.
            return (origin != null && dest != null) &&
                    (origin.isValidOrig() && dest.isValidDest()) &&
                    (origin.getRoutes() != null && origin.getRoutes().contains(destCode));
        }
    }

    public final Seasonality getSeasonality() { return seasonality; }

    public final void setSeasonality(Seasonality seasonality) { this.seasonality = seasonality; }

    /**
     * Declared as non-static inner classes, so each instance is tied to an instance of its
     * enclosing class.
     */
    public final class Seasonality implements Serializable {
        public AirportSeasonality[] airports;

        public final AirportSeasonality[] getAirports() { return airports; }

        public final void setAirports(AirportSeasonality[] airports) { this.airports = airports; }

        public final class AirportSeasonality implements Serializable {
            public String code;
            /**
             * Destination codes reachable from this airport; isValidRoute checks membership with
             * contains.
             */
            public List<String> routes;
            /**
             * Read from the JSON keys valid_dest and valid_orig; as primitives they stay false
             * when a key is absent.
             */
            @SerializedName("valid_dest") public boolean isValidDest;
            @SerializedName("valid_orig") public boolean isValidOrig;
            public List<Season> seasons;

            public final String getCode() { return code; }

            public final List<String> getRoutes() { return routes; }

            public final List<Season> getSeasons() { return seasons; }

            public final boolean isValidDest() { return isValidDest; }

            public final boolean isValidOrig() { return isValidOrig; }

            public final void setCode(String code) { this.code = code; }

            public final void setRoutes(List<String> routes) { this.routes = routes; }

            public final void setSeasons(List<Season> seasons) { this.seasons = seasons; }

            public final void setValidDest(boolean isValidDest) { this.isValidDest = isValidDest; }

            public final void setValidOrig(boolean isValidOrig) { this.isValidOrig = isValidOrig; }

            /**
             * One season of service at an airport. start and end are kept as raw strings and never
             * parsed here.
             */
            public final class Season implements Serializable {
                public String airportCode;
                public String end;
                public String operatedBy;
                public String start;

                public final String getAirportCode() { return airportCode; }

                public final String getEnd() { return end; }

                public final String getOperatedBy() { return operatedBy; }

                public final String getStart() { return start; }

                public final void setAirportCode(String airportCode) { this.airportCode = airportCode; }

                public final void setEnd(String end) { this.end = end; }

                public final void setOperatedBy(String operatedBy) { this.operatedBy = operatedBy; }

                public final void setStart(String start) { this.start = start; }
            }
        }
    }
}
