package com.solvilio.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public class AirportCountryData extends BaseModel {

    private List<AirportCountry> list;

    /**
     * Leaves the list null. Only the list-taking constructor rejects null, and setList accepts it.
     */
    public AirportCountryData() {
    }

    /**
     * Gets all the countries that have airports.
     *
     * @return the list of countries with airports
     */
    public List<AirportCountry> getList() {
        return list;
    }

    /**
     * Sets the countries with airports list.
     *
     * @param list the list of countries
     */
    public void setList(List<AirportCountry> list) {
        this.list = list;
    }

    /**
     * Instantiates a new Airport country data.
     *
     * @param list the list of countries
     */
    public AirportCountryData(List<AirportCountry> list) {
        super();
        // A null list is rejected before it is stored. An empty list is still accepted.
        Intrinsics.checkNotNullParameter(list, "countries");
        setList(list);
    }
}
