package com.solvilio.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Model for all West Jet serviceable airports.
 */
public class AirportData extends BaseModel {
    /**
     * Gson reads the array from either key name. When writing, it uses only the first name,
     * "com.solvilio.rs.data.SimpleAirport".
     */
    @SerializedName(value = "com.solvilio.rs.data.SimpleAirport", alternate = {"airportdata"})
    private Airport[] airports;

    /**
     * Has no alternate key name, so it is filled only from a "destinations" key.
     */
    private Airport[] destinations;

    public AirportData() {
    }

    /**
     * Gets airports.
     *
     * @return the airports
     */
    public Airport[] getAirports() {
        return airports;
    }

    /**
     * Gets all the airport destinations.
     *
     * @return the airport destinations
     */
    public Airport[] getDestinations() {
        return destinations;
    }

    /**
     * Sets airports.
     *
     * @param airports the airports
     */
    public void setAirports(Airport[] airports) {
        this.airports = airports;
    }

    /**
     * Sets airports destinations.
     *
     * @param destinations the airport destinations
     */
    public void setDestinations(Airport[] destinations) {
        this.destinations = destinations;
    }

    /**
     * Instantiates a new Airport data.
     *
     * @param airports the airports
     */
    public AirportData(Airport[] airports) {
        super();
        // Only this constructor rejects a null array. Destinations is not set here and stays null.
        Intrinsics.checkNotNullParameter(airports, "airports");

        setAirports(airports);
    }
}
