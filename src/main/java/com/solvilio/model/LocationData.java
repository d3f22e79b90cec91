/*
 * Wraps the airport locations that Gson reads from the JSON key named in the SerializedName
 * annotation. The no-argument constructor leaves the array null, while the one-argument
 * constructor rejects a null array through the Kotlin null-parameter check before storing it
 * through the setter.
 */
package com.solvilio.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public class LocationData extends BaseModel  {

	//=================================================================================//
	//   Fields
	//=================================================================================//

	@SerializedName("com.solvilio.rs.data.SimpleAirport_-Properties")
	private AirportLocation[] airportLocations;

	//=================================================================================//
	//   Constructors
	//=================================================================================//

	public LocationData(){}

	/**
	 * Constructor
	 * @param airportLocations Not null
	 */
	public LocationData(AirportLocation[] airportLocations){
		Intrinsics.checkNotNullParameter(airportLocations, "airportLocations");
		setAirportLocations(airportLocations);
	}

	//=================================================================================//
	//   Getters / Setters
	//=================================================================================//

	public AirportLocation[] getAirportLocations() {
		return airportLocations;
	}

	/**
	 * Unlike the constructor, the setter accepts null. Both keep the caller's array by reference,
	 * so changes to its elements show through getAirportLocations.
	 */
	public void setAirportLocations(AirportLocation[] airportLocations) {
		this.airportLocations = airportLocations;
	}

}
