/*
 * Keeps the user's recent flight searches, builds booking-page URLs and flight searches from them,
 * and looks up low fares for them. Recent trips live in the recentTrips cache. getRecentTrips
 * loads that cache lazily from KeyValueStore, moves data out of an older storage format and drops
 * departed trips, and saveRecentTrips trims the list and writes it back. addTrip and removeTrip
 * edit the cached list and then save it. getAvailableRecentTrips filters the list by served
 * destinations, and getFlutterBookingTrips turns it into display objects with city labels. The URL
 * builders and searchFlights combine route and passenger data with the current language and
 * currency observables, while getDailyLowPrices and findMatchingTrip pair low-fare results back to
 * trips.
 */
package com.solvilio.service;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.model.Airport;
import com.solvilio.model.DailyLowPriceResult;
import com.solvilio.model.FlightSearch;
import com.solvilio.api.ApiClient;
import com.solvilio.model.nbook.AircraftCabin;
import com.solvilio.model.nbook.search.FlightAvailability;
import com.solvilio.model.nbook.search.FlightSearchRequest;
import com.solvilio.model.profile.MemberVoucher;
import com.solvilio.views.nbook.BookingSegment;
import com.solvilio.views.nbook.BookingTrip;
import com.solvilio.views.nbook.BookingType;

import app.core.analytics.AnalyticsTracker;
import com.solvilio.data.json.Json;
import shared.app.data.storage.KeyValueStore;
import shared.app.services.AirportCodeMapper;
import com.solvilio.views.search.multisearch.AirportListFlattener;
import shared.app.services.AirportListMapper;
import shared.app.services.AirportRepository;
import shared.app.services.CurrencyManager;
import shared.app.services.DailyLowPriceFetcher;
import shared.app.services.LanguageManager;
import app.common.services.SessionManager;
import com.solvilio.util.DateUtils;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kotlin.Pair;

import okhttp3.HttpUrl;
import org.apache.commons.lang3.StringUtils;

import org.joda.time.DateTime;

public class BookingService {
    /**
     * Shared instance that owns the cached recentTrips list, so every caller of getInstance reads
     * and edits the same recent-trip list.
     */
    public static BookingService INSTANCE = new BookingService();

    public static BookingService getInstance() {
        return INSTANCE;
    }
    /**
     * Cache of recent trips, null until getRecentTrips first loads it. saveRecentTrips reads this
     * field directly, so the cache must be loaded before any save.
     */
    public ArrayList<BookingTrip> recentTrips = null;

    /**
     * Query parameter names that getBookingUrl and buildBookingUrl add to the booking page URL.
     */
    private static final String I_CAMPAIGN_QUERY_PARAM_KEY = "i_cid";
    private static final String PROMO_QUERY_PARAM_KEY = "promo";
    private static final String VOUCHER_NUMBER_QUERY_PARAM_KEY = "voucherNumber";
    private static final String ORIGIN_QUERY_PARAM_KEY = "origin";
    private static final String DESTINATION_QUERY_PARAM_KEY = "destination";
    private static final String ADULTS_QUERY_PARAM_KEY = "adults";
    private static final String CHILDREN_QUERY_PARAM_KEY = "children";
    private static final String INFANTS_QUERY_PARAM_KEY = "infants";
    private static final String OUTBOUND_DATE_QUERY_PARAM_KEY = "outboundDate";
    private static final String RETURN_DATE_QUERY_PARAM_KEY = "returnDate";

    /**
     * One leg of a multi-city trip as written into the "trips" query parameter; the SerializedName
     * values fix the JSON keys Gson writes.
     */
    public class SegmentRequest implements Serializable {
        @SerializedName("order")
        public int order;

        @SerializedName("departure")
        public String departure;

        @SerializedName("arrival")
        public String arrival;

        @SerializedName("departureDate")
        public String departureDate;

        public SegmentRequest(int order, String departure, String arrival, String departureDate) {
            this.order = order;
            this.departure = departure;
            this.arrival = arrival;
            this.departureDate = departureDate;
        }
    }

    /**
     * Flattened copy of a BookingTrip for display, plus readable origin and destination labels
     * built by formatCityProvince.
     */
    public class FlutterBookingTrip {
        public AircraftCabin preferredCabin;
        public BookingType bookingType;
        public DateTime created;
        public List<BookingSegment> segments;
        public int adults;
        public int children;
        public int infants;
        public String originCityProvince;
        public String destinationCityProvince;

        public void setPreferredCabin(AircraftCabin preferredCabin) {
            this.preferredCabin = preferredCabin;
        }

        public void setBookingType(BookingType bookingType) {
            this.bookingType = bookingType;
        }

        public void setCreated(DateTime created) {
            this.created = created;
        }

        public void setSegments(List<BookingSegment> segments) {
            this.segments = segments;
        }

        public void setAdults(int adults) {
            this.adults = adults;
        }

        public void setChildren(int children) {
            this.children = children;
        }

        public void setInfants(int infants) {
            this.infants = infants;
        }

        public void setOriginCityProvince(String originCityProvince) {
            this.originCityProvince = originCityProvince;
        }

        public void setDestinationCityProvince(String destinationCityProvince) {
            this.destinationCityProvince = destinationCityProvince;
        }
    }

    /**
     * Zip pairs the first airport map with the first filtered trip list, the second with the
     * second, and so on, so a result appears only after both sources have emitted. Labels come
     * from the first segment only, and an unknown code falls back to the code itself.
     */
    public Observable<List<FlutterBookingTrip>> getFlutterBookingTrips() {

        Observable<Map<String, Airport>> airportsObservable = AirportRepository.getInstance().getAirportMap();
        Observable<List<BookingTrip>> recentBookingTrips = getAvailableRecentTrips();

        return Observable.zip(airportsObservable, recentBookingTrips, (airportCodeToAirportMap, tripList) -> tripList.stream().map(bookingTrip -> {
            FlutterBookingTrip flutterBookingTrip = new FlutterBookingTrip();
            flutterBookingTrip.setBookingType(bookingTrip.getBookingType());
            flutterBookingTrip.setCreated(bookingTrip.getCreated());
            flutterBookingTrip.setSegments(bookingTrip.getSegments());
            flutterBookingTrip.setAdults(bookingTrip.getAdults());
            flutterBookingTrip.setChildren(bookingTrip.getChildren());
            flutterBookingTrip.setInfants(bookingTrip.getInfants());
            flutterBookingTrip.setPreferredCabin(bookingTrip.getPreferredCabin());
            flutterBookingTrip.setOriginCityProvince(formatCityProvince(airportCodeToAirportMap, bookingTrip.getFirstSegment().getOriginCity()));
            flutterBookingTrip.setDestinationCityProvince(formatCityProvince(airportCodeToAirportMap, bookingTrip.getFirstSegment().getDestinationCity()));
            return flutterBookingTrip;
        }).collect(Collectors.toList()));
    }

    /**
     * Adds the trip unless an equal one (by BookingTrip.equals) is already cached. In that case,
     * with updateDateTime set, the creation time of the stored instance is reset to now, not that
     * of the passed object. The save afterwards may trim the list, so the added trip is not
     * certain to remain.
     */
    public void addTrip(BookingTrip search, boolean updateDateTime) {
        ArrayList<BookingTrip> recentTrips = getRecentTrips();

        if (!recentTrips.contains(search)) {
            recentTrips.add(search);
        } else if (updateDateTime) {
            int index = recentTrips.indexOf(search);

            recentTrips.get(index).setCreated(new DateTime());
        }

        saveRecentTrips();
    }

    /**
     * Removes the first equal trip, if there is one, and stores the result; getRecentTrips makes
     * sure the cache is loaded before the removal.
     */
    public void removeTrip(BookingTrip trip) {
        getRecentTrips().remove(trip);
        saveRecentTrips();
    }

    /**
     * Emits nothing when the configured booking URL cannot be parsed. Otherwise it waits for a
     * language and a currency and builds the URL on the io scheduler; each further pair of
     * emissions builds another URL.
     */
    public Observable<String> getBookingUrl(final BookingTrip trip) {
        final HttpUrl url = HttpUrl.parse(ConfigurationManager.getInstance().getConfiguredUrl("bookingMenuFlightsWebseal"));
        if (url == null) {
            return Observable.empty();
        } else {
            Observable<String> languageObservable = LanguageManager.getInstance().getLanguage();
            Observable<String> currencyObservable = CurrencyManager.getInstance().getCurrencyCode();

            return Observable.zip(languageObservable, currencyObservable, new BiFunction<String, String, Pair<String, String>>() {
                @Override public Pair<String, String> apply(String language, String currency) throws Exception {
                    return new Pair<>(language, currency);
                }
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map(new Function<Pair<String, String>, String>() {
                @Override public String apply(Pair<String, String> languageAndCurrency) throws Exception {
                    HttpUrl.Builder httpUrlBuilder = url.newBuilder();
                    httpUrlBuilder.addQueryParameter("lang", languageAndCurrency.getFirst());
                    httpUrlBuilder.addQueryParameter("currency", languageAndCurrency.getSecond());
                    httpUrlBuilder.addQueryParameter("app", "android");
                    httpUrlBuilder.addQueryParameter("type", "search");
                    httpUrlBuilder.addQueryParameter(ADULTS_QUERY_PARAM_KEY, String.valueOf(trip.getAdults()));
                    httpUrlBuilder.addQueryParameter(CHILDREN_QUERY_PARAM_KEY, String.valueOf(trip.getChildren()));
                    httpUrlBuilder.addQueryParameter(INFANTS_QUERY_PARAM_KEY, String.valueOf(trip.getInfants()));
                    // defaultIfEmpty turns both a null and an empty coupon into null, so in either
                    // case promo is still sent, as an empty value.
                    httpUrlBuilder.addQueryParameter(PROMO_QUERY_PARAM_KEY, StringUtils.defaultIfEmpty(trip.getCouponCode(), null) == null ? "" : StringUtils.defaultIfEmpty(trip.getCouponCode(), null));
                    // With no voucher, the voucherNumber parameter is still sent, empty.
                    httpUrlBuilder.addQueryParameter(VOUCHER_NUMBER_QUERY_PARAM_KEY, trip.getVoucher() == null ? "" : trip.getVoucher().getNumber());
                    httpUrlBuilder.addQueryParameter("caller", "solvilio://step-one-booking");
                    // Use either round trip or one way flight dates, otherwise set multi city flights.
                    if (trip.isValidOneWayTrip() || trip.isValidRoundTrip()) {
                        // Only the first segment is read; returnDate is left empty when that
                        // segment has no returning date.
                        BookingSegment segment = trip.getFirstSegment();
                        httpUrlBuilder.addQueryParameter(ORIGIN_QUERY_PARAM_KEY, segment.getOriginCity().toUpperCase());
                        httpUrlBuilder.addQueryParameter(DESTINATION_QUERY_PARAM_KEY, segment.getDestinationCity().toUpperCase());
                        httpUrlBuilder.addQueryParameter(OUTBOUND_DATE_QUERY_PARAM_KEY, DateUtils.formatDate(segment.getDepartingDate()));
                        httpUrlBuilder.addQueryParameter(RETURN_DATE_QUERY_PARAM_KEY, segment.getReturningDate() == null ? "" : DateUtils.formatDate(segment.getReturningDate()));
                    } else {
                        // Any other trip, such as a multi-city one or one that fails both validity
                        // checks, is sent as a JSON list of its legs in place of the route and
                        // date parameters.
                        httpUrlBuilder.addQueryParameter("trips", serializeTripSegments(trip));
                    }
                    // The campaign id is attached only when the first leg still matches the
                    // campaign's route, compared without case. For example, a leg "abc" to "xyz"
                    // matches a campaign of "ABC" to "XYZ", but a changed destination drops i_cid.
                    if (trip.getCampaignContext() != null
                            && trip.getCampaignContext().getCampaignId() != null
                            && trip.getFirstSegment().getOriginCity().equalsIgnoreCase(trip.getCampaignContext().getOrigin())
                            && trip.getFirstSegment().getDestinationCity().equalsIgnoreCase(trip.getCampaignContext().getDestination())) {
                        httpUrlBuilder.addQueryParameter(I_CAMPAIGN_QUERY_PARAM_KEY, trip.getCampaignContext().getCampaignId());
                    }
                    // The built URL string passes through the analytics tracker before it is
                    // emitted.
                    return AnalyticsTracker.INSTANCE.decorateUrl(httpUrlBuilder.build().toString());
                }
            });
        }
    }

    /**
     * Loads the cache on the first call and prunes departed trips on later calls. The returned
     * list is the shared cache itself, so a caller that changes it changes the stored state.
     */
    public ArrayList<BookingTrip> getRecentTrips() {
        if (null == recentTrips) {
            // Data under the older RECENT_SEARCHES key takes priority and is converted. Otherwise
            // the V2 key is read, and if both keys are empty the cache starts as an empty list.
            String searchesJSON = KeyValueStore.INSTANCE.get("RECENT_SEARCHES");
            if (StringUtils.isEmpty(searchesJSON)) {
                searchesJSON = KeyValueStore.INSTANCE.get("RECENT_SEARCHES_V2");
                if (StringUtils.isEmpty(searchesJSON)) {
                    recentTrips = new ArrayList<>();
                } else {
                    recentTrips = Json.getGson().fromJson(searchesJSON, new TypeToken<ArrayList<BookingTrip>>() {
                    }.getType());
                }
            } else {
                // convert old searches
                List<FlightSearch> oldRecentFlights =
                        Json.getGson().fromJson(searchesJSON, new TypeToken<ArrayList<FlightSearch>>() {
                        }.getType());
                // Each old search becomes a one-leg trip: a missing return date makes it ONE_WAY,
                // otherwise it becomes ROUND_TRIP with that return date on the leg.
                recentTrips = new ArrayList<>();
                for (FlightSearch flight : oldRecentFlights) {
                    BookingTrip newTrip = new BookingTrip();
                    newTrip.setCreated(flight.getCreated());
                    newTrip.setBookingType(flight.getToDate() == null ? BookingType.ONE_WAY : BookingType.ROUND_TRIP);
                    newTrip.setAdults(flight.getAdults());
                    newTrip.setChildren(flight.getChildren());
                    newTrip.setInfants(flight.getInfants());
                    List<BookingSegment> segments = new ArrayList<>();
                    BookingSegment segment = new BookingSegment();
                    segment.setOriginCity(flight.getOriginAirport());
                    segment.setDestinationCity(flight.getDestinationAirport());
                    segment.setDepartingDate(flight.getFromDate());
                    if (flight.getToDate() != null) {
                        segment.setReturningDate(flight.getToDate());
                    }
                    segments.add(segment);
                    newTrip.setSegments(segments);
                    recentTrips.add(newTrip);
                }
                // recentTrips is already assigned at this point, which saveRecentTrips needs. The
                // converted list, possibly trimmed, is written under the V2 key before the old key
                // is deleted, so the conversion runs once.
                saveRecentTrips();
                KeyValueStore.INSTANCE.remove("RECENT_SEARCHES");
            }
        } else {
            // Passed trips are collected first and removed afterwards, because removing inside the
            // for-each loop would throw ConcurrentModificationException.
            ArrayList<BookingTrip> passedTrips = new ArrayList<>();
            // remove all trips older than today
            for (BookingTrip trip : recentTrips) {
                // The first leg's departure is compared with the start of today. A trip departing
                // yesterday at 23:00 is removed, while one departing today at 00:00 is kept,
                // because isAfter is strict.
                DateTime tripDateTime = trip.getFirstSegment().getDepartingDate();
                DateTime todayDateTime = DateTime.now().withTimeAtStartOfDay();
                if (todayDateTime.isAfter(tripDateTime)) {
                    passedTrips.add(trip);
                }
            }

            // The store is written only when something was removed, so a plain read causes no
            // save.
            if (passedTrips.size() > 0) {
                this.recentTrips.removeAll(passedTrips);
                this.saveRecentTrips();
            }
        }
        // The list is sorted by BookingTrip's natural order on every call. A freshly loaded list
        // is sorted but not pruned for departed trips until the next call.
        Collections.sort(recentTrips);
        return recentTrips;
    }

    public Observable<List<BookingTrip>> getAvailableRecentTrips() {
        ArrayList<BookingTrip> trips = getRecentTrips();

        // Only recent trips to airport codes we serve are visible to guests or members not using active rewards.
        if (SessionManager.getInstance().isActiveRewardsMember()) {
            return Observable.just(trips);
        } else {
            // The served airport codes come from flattening the airport list and mapping each
            // entry to its code. toList emits only after getAds1Rx completes, so the filtered
            // result waits for that.
            Observable<List<String>> airportCodesObservable = AirportRepository.getInstance()
                    .getAds1Rx()
                    .map(AirportListMapper.INSTANCE)
                    .flatMapIterable(AirportListFlattener.INSTANCE)
                    .map(AirportCodeMapper.INSTANCE)
                    .toList()
                    .toObservable();
            return Observable.zip(airportCodesObservable, Observable.just(trips), (airportCodes, recentTrips) -> {
                List<BookingTrip> availableRecentTrips = new ArrayList<>();
                // A set gives constant-time lookups. Only the first leg's destination is checked,
                // so a multi-city trip is kept whenever its first stop is served.
                Set<String> codes = new HashSet<>(airportCodes);
                for (BookingTrip trip : recentTrips) {
                    if (codes.contains(trip.getFirstSegment().getDestinationCity())) {
                        availableRecentTrips.add(trip);
                    }
                }
                return availableRecentTrips;
            });
        }
    }

    /**
     * Must run after the cache is loaded, because Collections.sort on a null list throws. Sorting
     * first means the per-type groups below keep the first three trips of each booking type in
     * sorted order.
     */
    public final void saveRecentTrips() {
        Collections.sort(recentTrips);

        // Group trips by booking type, at most three per type.
        Map<BookingType, List<BookingTrip>> recentTripBookingTypeMap = new HashMap<>();
        // replaceList becomes true only when some booking type has a fourth trip; the list is then
        // rebuilt from the groups, which drops the extra trips of that type. For example, five
        // ROUND_TRIP trips and one ONE_WAY trip rebuild to three ROUND_TRIP plus the ONE_WAY
        // before the final cut.
        boolean replaceList = false;
        for (BookingTrip trip : recentTrips) {
            List<BookingTrip> tripList = recentTripBookingTypeMap.get(trip.getBookingType());
            if (null == tripList) {
                tripList = new ArrayList<>();
                tripList.add(trip);
                recentTripBookingTypeMap.put(trip.getBookingType(), tripList);
            } else if (tripList.size() >= 3) {
                replaceList = true;
            } else {
                tripList.add(trip);
            }
        }
        if (replaceList) {
            recentTrips.clear();
            // HashMap iteration order is not defined, which is why the rebuilt list is sorted
            // again before the final cut.
            for (Map.Entry<BookingType, List<BookingTrip>> mapEntry : recentTripBookingTypeMap.entrySet()) {
                recentTrips.addAll(mapEntry.getValue());
            }
        }
        Collections.sort(recentTrips);
        // Keep at most three trips.
        recentTrips.retainAll(recentTrips.subList(0, Math.min(recentTrips.size(), 3)));
        // The trimmed list is written as JSON under the V2 key that getRecentTrips reads.
        KeyValueStore.INSTANCE.put("RECENT_SEARCHES_V2", Json.getGson().toJson(recentTrips));
    }

    /**
     * Emits nothing unless at least one trip qualifies: its first leg's destination must be in the
     * airport map and must not be member exclusive. The five lists run in parallel, so index i of
     * each list describes the same trip.
     */
    public Observable<Map<BookingTrip, DailyLowPriceResult>> getDailyLowPrices(final List<BookingTrip> bookingTripList) {
        return AirportRepository.getInstance().getAirportMap().flatMap(new Function<Map<String, Airport>, Observable<Map<BookingTrip, DailyLowPriceResult>>>() {
            @Override public Observable<Map<BookingTrip, DailyLowPriceResult>> apply(Map<String, Airport> airportMap) throws Exception {
                List<String> originCities = new ArrayList<>();
                List<String> destinationCities = new ArrayList<>();
                List<String> originDates = new ArrayList<>();
                List<String> destinationDates = new ArrayList<>();
                List<Integer> passengerCounts = new ArrayList<>();

                for (BookingTrip trip : bookingTripList) {
                    if (airportMap.containsKey(trip.getFirstSegment().getDestinationCity())) {
                        Airport airport = airportMap.get(trip.getFirstSegment().getDestinationCity());
                        if (!airport.isMemberExclusive()) {
                            originCities.add(trip.getFirstSegment().getOriginCity());
                            destinationCities.add(trip.getFirstSegment().getDestinationCity());
                            // Dates are written as yyyy-MM-dd, the same form that findMatchingTrip
                            // compares against.
                            originDates.add(DateUtils.format(trip.getFirstSegment().getDepartingDate(), "yyyy-MM-dd"));
                            destinationDates.add(DateUtils.format(trip.getFirstSegment().getReturningDate(), "yyyy-MM-dd"));
                            passengerCounts.add(trip.getPassengerCount());
                        }
                    }
                }

                if (originCities.size() > 0) {
                    // DailyLowPriceFetcher receives this service and the parallel lists and is
                    // applied to each currency emission. With delayErrors false and
                    // Integer.MAX_VALUE concurrency, every inner fetch may run at once and the
                    // first error ends the stream; the outer flatMap over the airport map behaves
                    // the same way.
                    return CurrencyManager.getInstance().getCurrency().flatMap(new DailyLowPriceFetcher(BookingService.this, originCities, destinationCities, originDates,
                            destinationDates, passengerCounts), false,
                            Integer.MAX_VALUE);
                } else {
                    return Observable.empty();
                }
            }
        }, false, Integer.MAX_VALUE);
    }

    /**
     * Returns the first trip whose first leg matches the result's origin, destination, departure
     * date as yyyy-MM-dd, return date and passenger count, or null if none does. Codes are
     * compared with case. Return dates match only when both are absent, or both are present and
     * equal, so a result with no destination date never matches a round trip.
     */
    public final BookingTrip findMatchingTrip(List<BookingTrip> bookingTripList, DailyLowPriceResult dailyLowPrice) {
        for (BookingTrip trip : bookingTripList) {
            boolean defaultCondition =
                    dailyLowPrice.getOrigin().equals(trip.getFirstSegment().getOriginCity())
                            && dailyLowPrice.getDestination().equals(trip.getFirstSegment().getDestinationCity())
                            && dailyLowPrice.getOriginDateMonth()
                                            .equals(DateUtils.format(trip.getFirstSegment().getDepartingDate(), "yyyy-MM-dd"))
                            && ((null == dailyLowPrice.getDestinationDateMonth() && null == trip.getFirstSegment().getReturningDate())
                            || (dailyLowPrice.getDestinationDateMonth() != null
                            && dailyLowPrice.getDestinationDateMonth()
                                            .equals(DateUtils.format(trip.getFirstSegment().getReturningDate(), "yyyy-MM-dd"))))
                            && dailyLowPrice.getNumberOfPassengers() == trip.getPassengerCount();
            if (defaultCondition) {
                return trip;
            }
        }
        return null;
    }

    /**
     * The voucher must be both available and redeemable. An empty eligible-code list means no
     * route limit; otherwise both ends must be listed. For example, with codes AAA and BBB, a trip
     * from AAA to BBB is eligible but one from AAA to CCC is not.
     */
    public Boolean isVoucherEligible(String origin, String destination, MemberVoucher voucher) {
        return voucher.isAvailable() && voucher.isRedeemable()
                && (voucher.getEligibleAirportCodes().isEmpty() || (voucher.getEligibleAirportCodes().contains(origin)
                && voucher.getEligibleAirportCodes().contains(destination)));
    }

    /**
     * An unknown code comes back unchanged. An airport with a null or empty province gives just
     * its city; otherwise city and province are joined by a comma and a space.
     */
    public final String formatCityProvince(Map<String, Airport> airportMap, String cityCode) {
        Airport airport = airportMap.get(cityCode);
        if (airport == null) {
            return cityCode;
        } else if (airport.getProvinceState() == null || airport.getProvinceState().isEmpty()) {
            return airport.getCity();
        } else {
            return String.format("%s, %s", airport.getCity(), airport.getProvinceState());
        }
    }

    /**
     * Numbers legs from 1 in list order and keeps only origin, destination and departure date, so
     * two legs give orders 1 and 2 in the JSON and no return dates are written.
     */
    public final String serializeTripSegments(BookingTrip trip) {
        List<SegmentRequest> segmentRequests = new ArrayList<>(trip.getSegments().size());
        for (int i = 0; i < trip.getSegments().size(); i++) {
            BookingSegment segment = trip.getSegments().get(i);
            SegmentRequest segmentRequest = new SegmentRequest(i + 1, segment.getOriginCity(), segment.getDestinationCity(),
                    DateUtils.formatDate(segment.getDepartingDate()));
            segmentRequests.add(segmentRequest);
        }
        return Json.getGson().toJson(segmentRequests);
    }

    /**
     * Builds the same URL as getBookingUrl but from explicit values. The route is always sent as
     * origin and destination, never as "trips", and the campaign id is attached whenever it is
     * non-null, with no route check. departureCity and arrivalCity are upper-cased, so a null one
     * makes the map step fail with a NullPointerException.
     */
    public Observable<String> buildBookingUrl(String departureCity,
            String arrivalCity,
            DateTime departureDate,
            DateTime arrivalDate,
            int adults,
            int children,
            int infants,
            String promoCode,
            String voucherNumber,
            String campaignId) {
        final HttpUrl url = HttpUrl.parse(ConfigurationManager.getInstance().getConfiguredUrl("bookingMenuFlightsWebseal"));
        if (url == null) {
            return Observable.empty();
        } else {
            Observable<String> languageObservable = LanguageManager.getInstance().getLanguage();
            Observable<String> currencyObservable = CurrencyManager.getInstance().getCurrencyCode();

            return Observable.zip(languageObservable, currencyObservable, new BiFunction<String, String, Pair<String, String>>() {
                @Override public Pair<String, String> apply(String language, String currency) throws Exception {
                    return new Pair<>(language, currency);
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new Function<Pair<String, String>, String>() {
                        @Override public String apply(Pair<String, String> languageAndCurrency) throws Exception {
                            HttpUrl.Builder httpUrlBuilder = url.newBuilder();
                            httpUrlBuilder.addQueryParameter("lang", languageAndCurrency.getFirst());
                            httpUrlBuilder.addQueryParameter("currency", languageAndCurrency.getSecond());
                            httpUrlBuilder.addQueryParameter("app", "android");
                            httpUrlBuilder.addQueryParameter("type", "search");
                            httpUrlBuilder.addQueryParameter(ORIGIN_QUERY_PARAM_KEY, departureCity.toUpperCase());
                            httpUrlBuilder.addQueryParameter(DESTINATION_QUERY_PARAM_KEY, arrivalCity.toUpperCase());
                            httpUrlBuilder.addQueryParameter(ADULTS_QUERY_PARAM_KEY, String.valueOf(adults));
                            httpUrlBuilder.addQueryParameter(CHILDREN_QUERY_PARAM_KEY, String.valueOf(children));
                            httpUrlBuilder.addQueryParameter(INFANTS_QUERY_PARAM_KEY, String.valueOf(infants));
                            httpUrlBuilder.addQueryParameter(OUTBOUND_DATE_QUERY_PARAM_KEY, DateUtils.formatDate(departureDate));
                            // A null arrivalDate still sends returnDate, empty; null promo and
                            // voucher values are sent empty in the same way.
                            httpUrlBuilder.addQueryParameter(RETURN_DATE_QUERY_PARAM_KEY, arrivalDate == null ? "" : DateUtils.formatDate(arrivalDate));
                            httpUrlBuilder.addQueryParameter(PROMO_QUERY_PARAM_KEY, promoCode == null ? "" : promoCode);
                            httpUrlBuilder.addQueryParameter(VOUCHER_NUMBER_QUERY_PARAM_KEY, voucherNumber == null ? "" : voucherNumber);
                            httpUrlBuilder.addQueryParameter("caller", "solvilio://step-one-booking");
                            if (campaignId != null) {
                                httpUrlBuilder.addQueryParameter(I_CAMPAIGN_QUERY_PARAM_KEY, campaignId);
                            }
                            return AnalyticsTracker.INSTANCE.decorateUrl(httpUrlBuilder.build().toString());
                        }
                    });
        }
    }

    /**
     * Asks the booking service for the flights of the route on the departure day (and of the way
     * back on the return day), priced in the user's currency. The voucher and campaign travel with
     * the booking page's URL, not with the search.
     */
    public Observable<FlightAvailability> searchFlights(String departureCity,
            String arrivalCity,
            DateTime departureDate,
            DateTime arrivalDate,
            int adults,
            int children,
            int infants,
            String promoCode,
            String voucherNumber,
            String campaignId) {
        // take(1) uses only the currency available at subscription, so a single search runs even
        // if the currency source keeps emitting. Dates are sent as yyyy-MM-dd, and a null
        // arrivalDate leaves the round-trip date null.
        return CurrencyManager.getInstance().getCurrencyCode().take(1).flatMap(currency -> {
            FlightSearchRequest request = new FlightSearchRequest();
            request.setCurrency(currency);
            request.setO(departureCity);
            request.setD(arrivalCity);
            request.setDate(DateUtils.format(departureDate, "yyyy-MM-dd"));
            request.setRoundTripDate(arrivalDate == null ? null : DateUtils.format(arrivalDate, "yyyy-MM-dd"));
            request.setAdultCount(adults);
            request.setChildCount(children);
            request.setInfantCount(infants);
            request.setPromoCode(promoCode);
            return ApiClient.getInstance().getBookingApi().flightSearch(request);
        });
    }
}
