/*
 * Drives the booking screens end to end under Robolectric: a test saves searches or signs in,
 * opens the booking form as the app's navigation does, then clicks views, runs the main looper and
 * lays the window out until the expected screen or text appears, and only then asserts. The
 * @Before method calls Start.airline() and makes the device report internet access before each
 * test, and the @After method signs out after each one. Helpers find the screen on top (an added
 * sheet before the page), the round-trip form inside it, and views by their visible text or
 * content description. idleUntil polls rather than idling once because the services answer on
 * other threads.
 */
package com.solvilio.views.nbook;

import static com.solvilio.PluginChannels.args;
import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import app.common.services.ApiSession;
import app.common.services.SessionManager;
import app.main.ui.booking.availability.FlightAvailabilityDirections;

import com.solvilio.MainActivity;
import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.model.nbook.search.AdultFare;
import com.solvilio.model.nbook.search.FlightDetails;
import com.solvilio.model.nbook.search.FlightOption;
import com.solvilio.service.BookingService;
import com.solvilio.views.RootActivity;
import com.solvilio.views.activities.BookingWebActivity;
import com.solvilio.views.nbook.widgets.AirportView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The booking screens as the app's navigation opens them (RootActivity on the graph id book_menu),
 * against the airline's services on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeBookFragmentTest {
    /**
     * Every channel call in the class goes to this cached engine; the field is read when JUnit
     * builds the test instance, which happens before onlineDeviceAndAirline runs.
     */
    private final FlutterEngine app = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");
    /**
     * Set only by openBooking; current, form and layout read it, so each test must call
     * openBooking before using them.
     */
    private RootActivity activity;

    @Before public void onlineDeviceAndAirline() throws Exception {
        Start.airline();
        // Drops any recent trips BookingService still holds from an earlier test in the same
        // process, before this test saves its own searches.
        BookingService.INSTANCE.recentTrips = null;
        // a device on a network that reaches the internet
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager answers capability queries from its shadow, so giving
        // the active network NET_CAPABILITY_INTERNET makes a connectivity check on that network
        // see the device as online.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    /** Taps the row of a list that shows [text], laying the list out until it does. */
    private void tapRow(RecyclerView list, String text) {
        // Up to 100 passes; each lays the window out so the RecyclerView binds rows for its
        // current data, then scans only the attached children and clicks the first whose visible
        // texts include the exact string.
        for (int i = 0; i < 100; i++) {
            layout();
            for (int c = 0; c < list.getChildCount(); c++) {
                if (texts(list.getChildAt(c)).contains(text)) {
                    list.getChildAt(c).performClick();
                    return;
                }
            }
            // The condition already holds, so the polling loop is skipped and this just drains the
            // main looper once, letting adapter updates run before the next pass.
            idleUntil(() -> true);
        }
        // Lists the texts of every row that was attached, so a failure shows what the list held
        // instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Midnight of the day daysAhead from now in the default time zone, with the offset in ±HHmm
     * form; a negative count gives a past day, which the tests use as a creation time.
     */
    private static String day(int daysAhead) {
        return new DateTime().plusDays(daysAhead).withTimeAtStartOfDay().toString("yyyy-MM-dd'T'HH:mm:ssZ");
    }

    /** The app's navigation to the booking screen: Flutter's route to the graph id book_menu, through the bridge. */
    private void openBooking() {
        // Robolectric does not launch activities itself, so the intent the bridge starts for
        // result in answer to the book_menu route is taken from MainActivity's shadow and built
        // into the RootActivity here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        call(app, "com.solvilio/navigation", "com.solvilio:id/book_menu", null);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        activity = Robolectric.buildActivity(RootActivity.class, started).setup().get();
        // Later steps call form().requireView(), so this waits until the round-trip child fragment
        // exists and has a view.
        idleUntil(() -> form() != null && form().getView() != null);
    }

    /** Runs the main looper until the condition holds (the services answer on other threads). */
    public static void idleUntil(BooleanSupplier done) {
        // At most 400 rounds of 50 ms of looper time and 10 ms of real sleep, so about 4 seconds
        // of real time; the sleep gives background threads time to post their results. A timeout
        // returns silently and the caller's assertions then fail.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One last idle runs tasks that are already due, even when the condition held before the
        // first round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen shown: a sheet above the page, else the page. */
    private Fragment current() {
        // Sheets are DialogFragments added to the nav host's child manager next to the page but
        // are not its primary navigation fragment, so an added one is looked for first.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        for (Fragment shown : host.getChildFragmentManager().getFragments()) {
            if (shown instanceof androidx.fragment.app.DialogFragment && shown.isAdded()) return shown;
        }
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Returns null both when the top screen is not NativeBookFragment (a sheet, the airport search
     * or the calendar) and when its round-trip child is not attached yet; callers poll on that
     * null.
     */
    private RoundTripNativeBookingFragment form() {
        Fragment book = current();
        if (!(book instanceof NativeBookFragment)) return null;
        for (Fragment f : book.getChildFragmentManager().getFragments()) {
            if (f instanceof RoundTripNativeBookingFragment) return (RoundTripNativeBookingFragment) f;
        }
        return null;
    }

    static void screenshot(FragmentActivity activity, String name) throws Exception {
        com.solvilio.views.Screens.save(activity, name);
    }

    /**
     * Depth-first in view-tree order; only each TextView's own visibility is checked, not its
     * parents'.
     */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /**
     * A search saved through the bookingTrip channel is listed on the form with its lowest price;
     * with no destination chosen the form cannot search and says so.
     */
    @Test public void formListsRecentSearchesAndRefusesASearchWithoutDestination() throws Exception {
        // Saves a round trip YYC → YVR for two adults, departing 30 and returning 37 days ahead,
        // through the channel the Flutter side uses, so the form opened next lists it.
        call(app, "com.solvilio/bookingTrip", "saveRecentSearch", args("bookingTrip",
            "{\"bookingType\":\"ROUND_TRIP\",\"segments\":[{\"originCity\":\"YYC\",\"destinationCity\":\"YVR\",\"departingDate\":\""
                + day(30) + "\",\"returningDate\":\"" + day(37) + "\"}],\"adults\":2}"));
        openBooking();
        RecyclerView recent = form().requireView().findViewById(R.id.recentSearchList);
        // The price text arrives after the route, so waiting for a "from " text means the lowest
        // fare is shown; the regex then wants two decimals and a three-letter currency code, as in
        // "from 123.45 CAD".
        idleUntil(() -> texts(recent).stream().anyMatch(t -> t.startsWith("from ")));
        screenshot(activity, "booking_form");
        List<String> shown = texts(recent);
        assertTrue(shown.toString(), shown.contains("YYC → YVR"));
        assertTrue(shown.toString(), shown.contains("2 guests"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("from \\d+\\.\\d\\d [A-Z]{3}")));

        // the last search is restored on the form; without its destination the form can't search
        View form = form().requireView();
        // The button enables once the restored search has filled both airports; the close button
        // inside the destination AirportView clears that field, which must disable it again and
        // show the unavailable message.
        idleUntil(() -> form.findViewById(R.id.bookNowButton).isEnabled());
        form.findViewById(R.id.destinationAirportView).findViewById(R.id.closeButton).performClick();
        idleUntil(() -> !form.findViewById(R.id.bookNowButton).isEnabled());
        assertFalse(form.findViewById(R.id.bookNowButton).isEnabled());
        assertEquals(View.VISIBLE, form.findViewById(R.id.getFlightsUnavailableMessage).getVisibility());
    }

    /** Of two searches saved, the form restores the last one; an origin chosen then keeps its destination. */
    @Test public void theFormRestoresTheLastSavedSearch() {
        // The second search has the later creation time (yesterday against two days ago), so YVR →
        // YYZ is the one the form should restore.
        String[][] searches = {{"YYC", "YVR", day(-2)}, {"YVR", "YYZ", day(-1)}};
        for (String[] search : searches) {
            call(app, "com.solvilio/bookingTrip", "saveRecentSearch", args("bookingTrip", "{\"bookingType\":\"ROUND_TRIP\",\"created\":\""
                + search[2] + "\",\"segments\":[{\"originCity\":\"" + search[0] + "\",\"destinationCity\":\"" + search[1]
                + "\",\"departingDate\":\"" + day(30) + "\"}]}"));
        }
        openBooking();
        // Restoring is asynchronous; the destination being set is taken as the sign that the whole
        // saved segment has been applied.
        idleUntil(() -> form().getBookingViewModel().getSegment().getDestinationCity() != null);
        assertEquals("YVR", form().getBookingViewModel().getSegment().getOriginCity());
        assertEquals("YYZ", form().getBookingViewModel().getSegment().getDestinationCity());
        // with both airports set, the origin chosen closes the airport search: the form keeps the destination
        form().requireView().findViewById(R.id.originAirportView).performClick();
        idleUntil(() -> current() instanceof com.solvilio.views.nbook.airport.AirportSearchFragment);
        ((TextView) current().requireView().findViewById(R.id.bookLocationOrigin)).setText("Calgary");
        tapRow(current().requireView().findViewById(R.id.bookLocationRecyclerView), "YYC");
        idleUntil(() -> form() != null && current() instanceof NativeBookFragment);
        assertEquals("YYC", form().getBookingViewModel().getSegment().getOriginCity());
        assertEquals("YYZ", form().getBookingViewModel().getSegment().getDestinationCity());
    }

    /**
     * Unlike HelpScreens.withText, a match needs the TextView itself to be visible and compares
     * the string form with equals.
     */
    private View findText(View root, String text) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * String.valueOf turns a missing description into the text "null", so views without one are
     * passed over for any real description.
     */
    private View findDescribed(View root, String description) {
        if (description.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findDescribed(((ViewGroup) root).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void layout() {
        layout(activity.getWindow().getDecorView());
    }

    /**
     * Measures and lays out at a fixed 1080 × 2280 px with EXACTLY specs, so lists attach their
     * rows and getLocationInWindow gives positions to compare; a sheet's dialog has its own decor
     * view and is passed in separately.
     */
    private static void layout(View window) {
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 2280);
    }

    /** Origin and destination from the airport search, dates from the calendar and guests from their sheet fill the form. */
    @Test public void airportsCalendarAndGuestsFillTheForm() throws Exception {
        openBooking();
        form().requireView().findViewById(R.id.originAirportView).performClick();
        idleUntil(() -> current() instanceof com.solvilio.views.nbook.airport.AirportSearchFragment);
        tapRow(current().requireView().findViewById(R.id.bookLocationRecyclerView), "YYC");
        idleUntil(() -> true);
        tapRow(current().requireView().findViewById(R.id.bookLocationRecyclerView), "YVR");
        idleUntil(() -> form() != null && current() instanceof NativeBookFragment);
        assertEquals("YYC", form().getBookingViewModel().getSegment().getOriginCity());
        assertEquals("YVR", form().getBookingViewModel().getSegment().getDestinationCity());
        // each field shown again keeps its own label
        View fields = form().requireView();
        assertEquals("From", ((AirportView) fields.findViewById(R.id.originAirportView)).getLabel());
        assertEquals("To", ((AirportView) fields.findViewById(R.id.destinationAirportView)).getLabel());
        assertEquals("Departure date", String.valueOf(((TextInputLayout) fields.findViewById(R.id.departureDateView).findViewById(R.id.dateLayout)).getHint()));
        assertEquals("Return date", String.valueOf(((TextInputLayout) fields.findViewById(R.id.returnDateView).findViewById(R.id.dateLayout)).getHint()));

        // Taken at start of day because the assertions below compare them with the dates the view
        // model stores; departure is 20 days ahead and return 5 days after that.
        DateTime out = DateTime.now().plusDays(20).withTimeAtStartOfDay();
        DateTime back = out.plusDays(5);
        form().requireView().findViewById(R.id.departureDateView).performClick();
        idleUntil(() -> current() instanceof com.solvilio.views.nbook.calendar.CustomCalendarFragment);
        RecyclerView months = current().requireView().findViewById(R.id.recyclerView);
        for (DateTime day : new DateTime[] {out, back}) {
            // Day cells are found by content description in the form weekday, day, full month
            // name, year; the first tap sets departure and the second the return.
            String description = day.toString("EEEE d MMMM yyyy");
            // Scrolls 400 px at most 20 times, laying out after each scroll so the newly visible
            // months bind their day cells.
            for (int i = 0; i < 20 && findDescribed(months, description) == null; i++) {
                months.scrollBy(0, 400);
                layout();
                idleUntil(() -> true);
            }
            findDescribed(months, description).performClick();
            layout();
        }
        screenshot(activity, "booking_calendar");
        // Confirm closes the calendar and hands both dates back to the form.
        current().requireView().findViewById(R.id.confirmButton).performClick();
        idleUntil(() -> current() instanceof NativeBookFragment && form().getView() != null);
        assertEquals(out, form().getBookingViewModel().getSegment().getDepartingDate());
        assertEquals(back, form().getBookingViewModel().getSegment().getReturningDate());

        form().requireView().findViewById(R.id.guestCountView).performClick();
        idleUntil(() -> current() instanceof com.solvilio.views.nbook.bottomsheets.PassengerCountBottomSheetDialog);
        // One add each, from the sheet's starting counts, must give the asserted 2 adults and 1
        // child.
        current().requireView().findViewById(R.id.addAdultButton).performClick();
        current().requireView().findViewById(R.id.addChildButton).performClick();
        current().requireView().findViewById(R.id.confirmationButton).performClick();
        idleUntil(() -> current() instanceof NativeBookFragment);
        assertEquals(2, form().getBookingViewModel().getTrip().getAdults());
        assertTrue(texts(form().requireView().findViewById(R.id.guestCountView)).contains("2 adults, 1 child"));
    }

    /**
     * A search shows the flights the airline's services find for the route and day; a flight opens
     * its detail, and a fare chosen for the way out leads to the flights back.
     */
    @Test public void searchShowsFlightsTheirDetailAndTheFaresToChoose() throws Exception {
        call(app, "com.solvilio/bookingTrip", "saveRecentSearch", args("bookingTrip",
            "{\"bookingType\":\"ROUND_TRIP\",\"segments\":[{\"originCity\":\"YVR\",\"destinationCity\":\"YYZ\",\"departingDate\":\""
                + day(30) + "\",\"returningDate\":\"" + day(37) + "\"}],\"adults\":1}"));
        openBooking();
        // Waits for the restored destination and for the button to enable, since a click before
        // then would not search.
        idleUntil(() -> form().getBookingViewModel().getSegment().getDestinationCity() != null && form().requireView().findViewById(R.id.bookNowButton).isEnabled());
        form().requireView().findViewById(R.id.bookNowButton).performClick();
        // Results are ready once the flight at 07:00 – 14:25 is shown; its card is that text's
        // grandparent in the row layout.
        idleUntil(() -> current() instanceof com.solvilio.views.nbook.flightsearch.FlightAvailabilityFragment
            && findText(current().requireView(), "07:00 – 14:25") != null);
        layout();
        screenshot(activity, "booking_results");
        View flight = (View) findText(current().requireView(), "07:00 – 14:25").getParent().getParent();

        flight.findViewById(R.id.flightDetailsButton).performClick();
        idleUntil(() -> current() instanceof com.solvilio.views.nbook.flightsearch.FlightSearchDetailFragment);
        layout();
        assertTrue(texts(current().requireView()).toString(), texts(current().requireView()).contains("YVR 07:00 → YYZ 14:25"));
        // Back returns to the results, which are laid out again before their views are searched
        // for the same card.
        activity.onBackPressed();
        idleUntil(() -> current() instanceof com.solvilio.views.nbook.flightsearch.FlightAvailabilityFragment);
        layout();

        ((View) findText(current().requireView(), "07:00 – 14:25").getParent().getParent()).performClick();
        // Tapping the card itself, rather than its details button, opens the cabin and fare sheet.
        idleUntil(() -> current() instanceof com.solvilio.views.nbook.bottomsheets.FlightCabinFareBundleBottomSheetDialog);
        View sheet = current().requireView();
        // The sheet is drawn in the dialog's window, not the activity's, so that window is laid
        // out for its cabin and fare rows to get sizes and positions.
        View sheetWindow = ((androidx.fragment.app.DialogFragment) current()).requireDialog().getWindow().getDecorView();
        layout(sheetWindow);
        ((View) findText(sheet, "Economy").getParent()).performClick();
        // Choosing Economy shows its fare bundles, so the sheet's window is laid out again before
        // the Basic bundle is looked for.
        idleUntil(() -> true);
        layout(sheetWindow);
        ((View) findText(sheet, "Basic").getParent().getParent()).findViewById(R.id.fareBundleSelectButton).performClick();
        // With a bundle selected, this confirms the fare for the way out, which leads to the
        // returning flights.
        sheet.findViewById(R.id.fareSelectButton).performClick();
        idleUntil(() -> current() instanceof com.solvilio.views.nbook.flightsearch.FlightAvailabilityFragment
            && findText(current().requireView(), "Returning flight") != null);
        // with the way out and its fare chosen, the flights back from Toronto are offered under the way out's summary and
        // date, which the header shows whole (long airport names too) with nothing of its expanded form below them
        View back = current().requireView();
        // The way out's summary with both airport codes and times heads the returning results.
        assertNotNull(findText(back, "(YVR) 07:00 → (YYZ) 14:25"));
        View toolbar = (View) back.findViewById(R.id.collapsedFlightSearchDetailsContainer).getParent();
        // Both sides are bottoms in window coordinates: the collapsed date must end inside the
        // toolbar, and the overlay header's top (its bottom minus its height) must sit exactly at
        // the toolbar's bottom.
        assertTrue(bottom(back.findViewById(R.id.collapsedDepartureDate)) <= bottom(toolbar));
        assertEquals(bottom(toolbar), bottom(back.findViewById(R.id.overlayHeader)) - back.findViewById(R.id.overlayHeader).getHeight());
    }

    /** A flight with its fare and detail, in the arguments of its detail screen, is saved and read back whole. */
    @Test public void aFlightWithItsFareAndDetailIsSavedInItsScreensArguments() {
        // A fare of "120" with a null second argument and empty FlightDetails is enough to check
        // that the option survives parcelling.
        FlightOption option = new FlightOption(new AdultFare("120", null), new FlightDetails());
        Parcel parcel = Parcel.obtain();
        // The detail action's arguments Bundle is written to a Parcel and read back from position
        // 0, as when the screen's arguments are saved and restored.
        FlightAvailabilityDirections.actions.INSTANCE.flightOptionDetails(option).getArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle saved = Bundle.CREATOR.createFromParcel(parcel);
        // The class loader lets the read-back Bundle resolve FlightOption and its parts when the
        // serialized value is unparcelled; the assertion then relies on FlightOption's equality.
        saved.setClassLoader(FlightOption.class.getClassLoader());
        assertEquals(option, saved.getSerializable("flightOption"));
    }

    /**
     * Bottom edge in window coordinates; a view whose top is at y = 300 with height 120 gives 420.
     */
    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    /**
     * Runs after each test, including those that never signed in, so a session opened by the
     * voucher test does not reach the next test.
     */
    @org.junit.After public void signOut() {
        ApiSession.instance.signOut(false);
    }

    /** A signed-in member's companion voucher is chosen on the voucher sheet and shown selected on the form. */
    @Test public void aCompanionVoucherIsChosenOnItsSheet() throws Exception {
        // The sign-in is awaited before the form opens, so the header can show the member's
        // vouchers.
        SessionManager.getInstance().signIn("600123456", "Maple-Leaf-42").blockingFirst();
        openBooking();
        View header = form().requireView().findViewById(R.id.headerView);
        // "Select" is taken as the sign that the member's vouchers have loaded into the header.
        idleUntil(() -> texts(header).contains("Select"));
        assertTrue(texts(header).toString(), texts(header).contains("1 companion voucher available"));
        header.findViewById(R.id.voucherHeaderButton).performClick();
        idleUntil(() -> current() instanceof com.solvilio.views.nbook.bottomsheets.VoucherBottomSheetDialog);
        View sheet = current().requireView();
        layout(((androidx.fragment.app.DialogFragment) current()).requireDialog().getWindow().getDecorView());
        // The sheet's confirm button stays disabled until a voucher row is chosen.
        assertFalse(sheet.findViewById(R.id.confirmationButton).isEnabled());
        ((View) findText(sheet, "Companion voucher").getParent().getParent()).performClick();
        idleUntil(() -> sheet.findViewById(R.id.confirmationButton).isEnabled());
        sheet.findViewById(R.id.confirmationButton).performClick();
        // Confirming closes the sheet; the header then names the chosen voucher, and the view
        // model holds the same number.
        idleUntil(() -> current() instanceof NativeBookFragment && texts(header).contains("Voucher CV-1001 selected"));
        assertEquals("CV-1001", form().getBookingViewModel().getTrip().getVoucher().getNumber());
    }

    /** A recent search tapped opens the web booking page on the URL that BookingService.getBookingUrl builds for it. */
    @Test public void aRecentSearchOpensTheWebBookingPage() throws Exception {
        // A round trip YYC → YVR for two adults, saved so that it appears as a row in the form's
        // recent list.
        call(app, "com.solvilio/bookingTrip", "saveRecentSearch", args("bookingTrip",
            "{\"bookingType\":\"ROUND_TRIP\",\"segments\":[{\"originCity\":\"YYC\",\"destinationCity\":\"YVR\",\"departingDate\":\""
                + day(30) + "\",\"returningDate\":\"" + day(37) + "\"}],\"adults\":2}"));
        openBooking();
        // Tapping a recent search starts another activity, whose intent is then built into
        // BookingWebActivity here.
        tapRow(form().requireView().findViewById(R.id.recentSearchList), "YYC → YVR");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // a device's WebView starts the cookie sync manager, which Robolectric's WebView does not
        android.webkit.CookieSyncManager.createInstance(activity);
        BookingWebActivity web = Robolectric.buildActivity(BookingWebActivity.class, started).setup().get();
        // The page loads asynchronously, so this waits until the WebView's shadow records a loaded
        // URL.
        idleUntil(() -> shadowOf(web.webView).getLastLoadedUrl() != null);
        // The expected URL is built by the same BookingService call for the first recent trip, so
        // the loaded URL must match it exactly; the second assertion checks its host, path, route
        // and adult count.
        String url = BookingService.INSTANCE.getBookingUrl(BookingService.INSTANCE.getRecentTrips().get(0)).blockingFirst();
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(url, url.startsWith("http://127.0.0.1:8087/web/bookingMenuFlightsWebseal?") && url.contains("origin=YYC&destination=YVR")
            && url.contains("adults=2"));
    }
}
