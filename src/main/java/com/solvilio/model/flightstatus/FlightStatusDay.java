/*
 * Holds one day's flights for an airport, with the date in airport-local time.
 */
package com.solvilio.model.flightstatus;

import com.solvilio.model.BaseModel;
import com.solvilio.model.Flight;

import java.util.Date;

public class FlightStatusDay extends BaseModel {

  public Date airportLocalArrivalOrDepartureDate;
  public Flight[] flights;

  public Date getAirportLocalArrivalOrDepartureDate() {
    return airportLocalArrivalOrDepartureDate;
  }

  public Flight[] getFlights() {
    return flights;
  }

  /**
   * False both for a null array and for an empty one, so callers can test this before iterating.
   */
  public boolean hasFlights() {
    return getFlights() != null && getFlights().length > 0;
  }

  public void setAirportLocalArrivalOrDepartureDate(Date airportLocalArrivalOrDepartureDate) {
    this.airportLocalArrivalOrDepartureDate = airportLocalArrivalOrDepartureDate;
  }

  public void setFlights(Flight[] flights) {
    this.flights = flights;
  }
}
