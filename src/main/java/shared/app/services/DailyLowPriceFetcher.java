/*
 * Sends one daily-low-price request for several searches at once and keys each returned result by
 * the recent trip it matches. The constructor keeps the five search lists as given, and apply
 * sends them with the country code of the CountryCurrency it receives. apply answers with the
 * API's observable, mapped into a map from trip to result.
 */
package shared.app.services;

import com.solvilio.api.ApiClient;
import com.solvilio.model.CountryCurrency;
import com.solvilio.model.DailyLowPriceResult;
import com.solvilio.service.BookingService;
import com.solvilio.views.nbook.BookingTrip;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Fetches the lowest daily prices of several searches at once, in the shopper's country, and
 * matches each price to its recent search. The five lists are index-aligned.
 */
public final class DailyLowPriceFetcher implements Function<CountryCurrency, Observable<Map<BookingTrip, DailyLowPriceResult>>> {
    private final BookingService bookingService;
    private final List<String> originCities;
    private final List<String> destinationCities;
    private final List<String> originDates;
    private final List<String> destinationDates;
    private final List<Integer> passengerCounts;

    public DailyLowPriceFetcher(BookingService bookingService, List<String> originCities, List<String> destinationCities,
            List<String> originDates, List<String> destinationDates, List<Integer> passengerCounts) {
        // The lists are stored by reference, so a change the caller makes to them before apply
        // runs goes into the request.
        this.bookingService = bookingService;
        this.originCities = originCities;
        this.destinationCities = destinationCities;
        this.originDates = originDates;
        this.destinationDates = destinationDates;
        this.passengerCounts = passengerCounts;
    }

    @Override
    public Observable<Map<BookingTrip, DailyLowPriceResult>> apply(CountryCurrency currency) {
        // Only the country code of the CountryCurrency is sent; its currency code plays no part in
        // the request.
        return ApiClient.getInstance().getRetailApi()
                .getMultipleDailyLowPrice(originCities, destinationCities, originDates, destinationDates, currency.getCountryCode(), passengerCounts)
                .map(results -> {
                    Map<BookingTrip, DailyLowPriceResult> prices = new HashMap<>();
                    for (DailyLowPriceResult result : results) {
                        // The recent trips are read anew for each result, and the result is
                        // matched against them.
                        BookingTrip trip = bookingService.findMatchingTrip(bookingService.getRecentTrips(), result);
                        // A result that matches no recent trip is dropped. When two results match
                        // the same trip, the later one replaces the earlier in the map.
                        if (trip != null) {
                            prices.put(trip, result);
                        }
                    }
                    // When no result matches a trip, the map is empty rather than an error.
                    return prices;
                });
    }
}
