/*
 * Groups flight status for yesterday, today and tomorrow, and can flatten the three days into one
 * list.
 */
package com.solvilio.model.flightstatus;

import com.solvilio.model.BaseModel;
import com.solvilio.model.Flight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlightStatusDayList extends BaseModel {
  public FlightStatusDay today;
  public FlightStatusDay tomorrow;
  public FlightStatusDay yesterday;

  public List<Flight> getAllFlights() {
    // Flights come out in day order (yesterday, today, tomorrow), keeping each day's array order,
    // and the capacity is the exact total. All three days and their flight arrays must be
    // non-null, or this throws NullPointerException.
    final List<Flight> all =
        new ArrayList<>(yesterday.getFlights().length + today.getFlights().length + tomorrow.getFlights().length);
    all.addAll(Arrays.asList(yesterday.getFlights()));
    all.addAll(Arrays.asList(today.getFlights()));
    all.addAll(Arrays.asList(tomorrow.getFlights()));

    return all;
  }

  public FlightStatusDay getToday() {
    return today;
  }

  public FlightStatusDay getTomorrow() {
    return tomorrow;
  }

  public FlightStatusDay getYesterday() {
    return yesterday;
  }

  public void setToday(FlightStatusDay today) {
    this.today = today;
  }

  public void setTomorrow(FlightStatusDay tomorrow) {
    this.tomorrow = tomorrow;
  }

  public void setYesterday(FlightStatusDay yesterday) {
    this.yesterday = yesterday;
  }
}
