/*
 * Exercises check-in from two entry points. The first test asks the cached Flutter engine's
 * navigation channel for navToCheckIn with every URL and option given, then checks the started
 * RootActivity's WebView loads the page. It fetches that page itself, feeds its first pass link to
 * the WebView client, waits for the wallet to show the pass, and reads the Room rows for the PNR.
 * The second starts from a trip segment view whose check-in button launches RootActivity on
 * navToCheckIn, and expects the configured URL with the booking's query parameters. Both clear
 * Room afterwards.
 */
package com.solvilio.views.checkin;

import static com.solvilio.PluginChannels.args;
import static com.solvilio.PluginChannels.await;
import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import app.main.services.TripsService;
import com.solvilio.MainActivity;
import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.airline.AirlineServer;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.model.trip.OriginDestination;
import com.solvilio.model.trip.Trip;
import com.solvilio.persistence.rdb.AppDatabaseProviderKt;
import com.solvilio.persistence.rdb.BoardingPassInfo;
import com.solvilio.views.RootActivity;
import core.app.util.TripFormatter;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Flutter's navToCheckIn opens the check-in page, the app's own screens the configured one; its boarding-pass link saves
 * the pass the airline draws into the wallet.
 */
// in the sandbox of ApplicationTest, which starts the same airline services (one per process)
@RunWith(RobolectricTestRunner.class)
public class CheckInFragmentTest {
    @Test public void boardingPassLinkOfTheCheckInPageSavesThePassIntoTheWallet() throws Exception {
        AirlineServer airline = Start.airline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");
        engine.getDartExecutor().setDartMethodCallHandler("com.solvilio/trips", (c, result) -> result.success(true));
        // All endpoints share the local server's root, and only the path differs for each service.
        String base = "https://127.0.0.1:" + airline.getPort() + "/";
        String page = base + "checkin/?pnr=QRS456&lastName=Tremblay";

        call(engine, "com.solvilio/navigation", "navToCheckIn", args("checkInUrl", page, "baseCheckInUrl", base + "checkin/",
            "authBaseUrl", base + "api/", "checkInApiBaseUrl", base + "checkin-api/", "checkInTimeout", 30,
            "paymentApiBaseUrl", base + "payment-api/", "cookies", new ArrayList<>(Collections.singletonList("session=s1")),
            "boardingPassPath", "boardingpass", "paymentReceiptPath", "receipt"));
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        RootActivity root = Robolectric.buildActivity(RootActivity.class, started).setup().get();
        WebView web = root.findViewById(R.id.checkinWebview);
        // The page URL is loaded exactly as given, with its query intact.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // the first boarding-pass link of the page, tapped
        String html = new String(new URL(page).openStream().readAllBytes(), "UTF-8");
        // The pattern takes the link up to the closing quote of its attribute, so group() yields
        // the whole URL with its query.
        Matcher link = Pattern.compile("airlineapp://dci/pass/jpg\\?[^\"]+").matcher(html);
        assertTrue(link.find());
        // Returning true means the client handled the custom-scheme link itself instead of letting
        // the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group()));

        // The list starts empty, so if the reader thread never sets it, the size check fails
        // cleanly instead of throwing.
        AtomicReference<List<BoardingPassInfo>> rows = new AtomicReference<>(Collections.emptyList());
        Context app = RuntimeEnvironment.getApplication();
        await(() -> {
            ImageView image = root.findViewById(R.id.passImage);
            return image != null && image.getDrawable() != null;
        });
        // The query runs on its own thread because Room refuses the main thread; blockingFirst
        // takes the first emission, and join waits for it before the asserts.
        Thread reader = new Thread(() -> rows.set(AppDatabaseProviderKt.getAppDatabase(app).getBoardingPassInfoDao().observeByPnr("QRS456").blockingFirst()));
        reader.start();
        reader.join();
        assertEquals(R.id.boardingPassWalletFragment, root.navController.getCurrentDestination().getId());
        assertEquals(1, rows.get().size());
        BoardingPassInfo pass = rows.get().get(0);
        // The flight number can only come from the pass link the page served, because the Dart
        // arguments above carry none.
        assertEquals("123", pass.getFlightNumber());
        // A non-zero length shows that the image was written into the wallet folder under the
        // stored name.
        assertTrue(new File(app.getDir("dbp_wallet", 0), pass.getFileName()).length() > 0);
        // the app's database outlives the test in this sandbox: the next test starts with an empty wallet
        Thread clear = new Thread(() -> AppDatabaseProviderKt.getAppDatabase(app).clearAllTables());
        clear.start();
        clear.join();
    }

    /**
     * The trip detail's check-in button (a flight of the booking leaves within a day) opens check-in without Dart's
     * arguments: the configured page with the booking's parameters, whose boarding-pass link works as from Dart's.
     */
    @Test public void tripCheckInButtonOpensTheConfiguredPageOnTheBooking() throws Exception {
        Start.airline();
        // The test blocks on addTrip so the trip exists before getTrip reads it.
        TripsService.getInstance().addTrip("TUV789", "Haddad").blockingFirst();
        Trip trip = TripsService.getInstance().getTrip("TUV789");
        RootActivity detail = Robolectric.buildActivity(RootActivity.class).setup().get();
        LinearLayout container = new LinearLayout(detail);
        OriginDestination leg = trip.getOriginDestinations().get(0);
        // Builds the first segment's view into a plain container, so its check-in button can be
        // clicked without opening the trip detail screen.
        TripFormatter.addSegmentView(leg.getSegments()[0], leg, trip, container, detail, null, true, null);
        container.findViewById(R.id.btn_segment_checkin).performClick();

        Intent started = shadowOf(detail).getNextStartedActivity();
        // The button's intent carries the navToCheckIn id as its route, which the rebuilt
        // RootActivity reads.
        assertEquals(R.id.navToCheckIn, started.getIntExtra("nav_route", 0));
        RootActivity root = Robolectric.buildActivity(RootActivity.class, started).setup().get();
        WebView web = root.findViewById(R.id.checkinWebview);
        // The booking's PNR, last name and a guest count of one are appended with a leading &, so
        // the configured URL is expected to hold a query already.
        String page = ConfigurationManager.getInstance().getDCIConfiguration().getCheckinUrl() + "&pnr=TUV789&lastName=Haddad&guests=1";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The configured page is fetched here, so the local airline server must serve it too.
        Matcher link = Pattern.compile("airlineapp://dci/pass/jpg\\?[^\"]+").matcher(new String(new URL(page).openStream().readAllBytes(), "UTF-8"));
        assertTrue(link.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group()));
        await(() -> {
            ImageView image = root.findViewById(R.id.passImage);
            return image != null && image.getDrawable() != null;
        });
        Context app = RuntimeEnvironment.getApplication();
        Thread clear = new Thread(() -> AppDatabaseProviderKt.getAppDatabase(app).clearAllTables());
        clear.start();
        clear.join();
        Start.forgetTrips();
    }
}
