package com.solvilio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvilio.Start;
import com.solvilio.model.DailyLowPriceResult;
import com.solvilio.model.nbook.search.Flight;
import com.solvilio.model.nbook.search.FlightAvailability;
import com.solvilio.model.nbook.search.FlightOption;
import com.solvilio.views.nbook.BookingSegment;
import com.solvilio.views.nbook.BookingTrip;
import com.solvilio.views.nbook.BookingType;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The booking service's flight search and daily low prices, answered by the airline's services on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchTest {
    private final DateTime out = DateTime.now().plusDays(30).withTimeAtStartOfDay();
    private final DateTime back = out.plusDays(7);

    @Before public void airline() throws Exception {
        Start.airline();
        BookingService.INSTANCE.recentTrips = null;
    }

    private static double lowest(Flight day) {
        return Double.parseDouble(day.getLowestFromPrice());
    }

    /**
     * A round trip finds the scheduled flights of each way on the week around its dates, with
     * local times in each airport's zone; a promo code of the fare table lowers the fares.
     */
    @Test public void searchFindsTheRoutesFlightsAroundTheDatesPricedFromTheFareTable() {
        FlightAvailability found = BookingService.getInstance()
                .searchFlights("YYC", "YVR", out, back, 2, 0, 0, null, null, null).blockingFirst();
        List<Flight> days = found.getFlights();
        assertEquals(14, days.size());
        List<Flight> outbound = days.stream().filter(d -> "YYC".equals(d.getDepartAirportCode())).collect(Collectors.toList());
        assertEquals(7, outbound.size());
        Flight onTheDay = outbound.stream().filter(d -> out.toString("yyyy-MM-dd").equals(d.getFlightDate())).findFirst().get();
        List<FlightOption> flights = onTheDay.getFlightOptions();
        assertEquals("07:00", flights.get(0).getFlightDetails().getFlightSummaryDeparture());
        // 100 minutes out of Calgary land an hour earlier on Vancouver's clock
        assertEquals("07:40", flights.get(0).getFlightDetails().getFlightSummaryArrival());
        assertEquals("17:30", flights.get(1).getFlightDetails().getFlightSummaryDeparture());
        assertTrue(days.stream().anyMatch(d -> "YVR".equals(d.getDepartAirportCode()) && back.toString("yyyy-MM-dd").equals(d.getFlightDate())));

        FlightAvailability promo = BookingService.getInstance()
                .searchFlights("YYC", "YVR", out, null, 2, 0, 0, "SAVE10AB", null, null).blockingFirst();
        assertEquals(7, promo.getFlights().size());
        assertEquals(lowest(onTheDay) * 0.9, lowest(promo.getFlights().get(3)), 0.011);
    }

    /** A saved recent search's daily low price is both ways' lowest fares for its guests, matched back to the search. */
    @Test public void dailyLowPricesArePricedForEachRecentSearch() {
        BookingTrip trip = new BookingTrip();
        trip.setBookingType(BookingType.ROUND_TRIP);
        BookingSegment segment = trip.getFirstSegment();
        segment.setOriginCity("YYC");
        segment.setDestinationCity("YVR");
        segment.setDepartingDate(out);
        segment.setReturningDate(back);
        trip.setAdults(2);
        BookingService.getInstance().addTrip(trip, false);
        Map<BookingTrip, DailyLowPriceResult> prices = BookingService.getInstance()
                .getDailyLowPrices(Collections.singletonList(trip)).blockingFirst();
        DailyLowPriceResult price = prices.get(trip);
        double perGuestOut = lowest(searchDay("YYC", "YVR", out));
        double perGuestBack = lowest(searchDay("YVR", "YYC", back));
        assertEquals((perGuestOut + perGuestBack) * 2, Double.parseDouble(price.getPrice()), 0.011);
    }

    private Flight searchDay(String from, String to, DateTime day) {
        return BookingService.getInstance().searchFlights(from, to, day, null, 1, 0, 0, null, null, null).blockingFirst()
                .getFlights().get(3);
    }
}
