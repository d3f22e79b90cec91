/*
 * Drives the app's cached Flutter engine through PluginChannels.call as if Dart were invoking the
 * legacy method channels, then checks what the Android side does. The navigation test builds
 * MainActivity first so that started screens have a host, follows the RootActivity it launches,
 * and feeds that screen's result back so the engine can forward it to Dart on the "legacy"
 * channel. The wallet test writes passes into the Room database on a worker thread and reads them
 * back as plain maps through the boardingPass channel.
 */
package com.solvilio.legacy;

import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.solvilio.MainActivity;
import com.solvilio.PluginChannels.Reply;
import com.solvilio.persistence.rdb.AppDatabaseProviderKt;
import com.solvilio.persistence.rdb.BoardingPassInfo;
import com.solvilio.persistence.rdb.BoardingPassInfoDao;
import com.solvilio.views.RootActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The legacy channels on the app's engine, as the launcher activity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPluginTest {
    /**
     * The field is read when each test instance is built, so the cache must already hold an engine
     * under this key by then; if it does not, every call below fails on a null engine.
     */
    private final FlutterEngine engine = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");

    @Test public void navigationRouteOpensRootActivityWhoseResultGoesBackToDart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<MethodCall> toDart = new ArrayList<>();
        // The handler records each call that the app sends to Dart on "legacy" and never answers
        // it, so the test can inspect the route that comes back.
        engine.getDartExecutor().setDartMethodCallHandler("legacy", (call, result) -> toDart.add(call));

        Reply reply = call(engine, "com.solvilio/navigation", "trips/detail",
            new HashMap<>(Collections.singletonMap("pnr", "ABC123")));
        // The channel call completes right away; the route itself reaches Dart only later, after
        // the started screen returns its result.
        assertTrue(reply.done);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Request code 101 is how the navigation call's result is told apart when it comes back to
        // MainActivity.
        assertEquals(101, started.requestCode);
        assertEquals(RootActivity.class.getName(), started.intent.getComponent().getClassName());

        // the route names no screen of the app: RootActivity hands it back at once
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class, started.intent).setup();
        assertTrue(root.get().isFinishing());
        // Handing RootActivity's result code and intent to MainActivity acts as if the screen had
        // closed, which is what triggers forwarding to Dart.
        shadowOf(main).receiveResult(started.intent, shadowOf(root.get()).getResultCode(), shadowOf(root.get()).getResultIntent());
        // The forwarded call uses the route as its method name and the original map as its
        // arguments.
        assertEquals("trips/detail", toDart.get(0).method);
        assertEquals(Collections.singletonMap("pnr", "ABC123"), toDart.get(0).arguments);

        // a route of a screen keeps RootActivity open (the bridge waits for the wallet's PNR) and sends Dart nothing
        call(engine, "com.solvilio/navigation", "navToBoardingPass", null);
        Intent screen = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(!Robolectric.buildActivity(RootActivity.class, screen).setup().get().isFinishing());
    }

    @Test public void boardingPassWalletServesStoredPasses() throws InterruptedException {
        // The wallet directory is returned as a path string whose last segment is app_dbp_wallet.
        assertTrue(((String) call(engine, "com.solvilio/boardingPass", "getBoardingPassDirectory", null).value)
            .endsWith("app_dbp_wallet"));
        // Calling without a PNR argument fails with the error code illegalArguments instead of
        // returning an empty list.
        assertEquals("illegalArguments", call(engine, "com.solvilio/boardingPass", "fetchTripBoardingPasses", null).code);

        BoardingPassInfoDao dao = AppDatabaseProviderKt.getAppDatabase(RuntimeEnvironment.getApplication()).getBoardingPassInfoDao();
        // Room refuses the main thread, as the check-in screen's writes run on a worker
        Thread writer = new Thread(() -> {
            // The last argument, DateTime(1000L), is the field that later comes back as
            // updatedDateTime.
            dao.insert(new BoardingPassInfo("ABC123", "1.1", "YYC", "YVR", "WS", "101", "bp1.png", "image", "k1", "2026-12-20T08:00:00", new DateTime(1000L)));
            dao.insert(new BoardingPassInfo("XYZ789", "1.1", "YVR", "YYZ", "WS", "702", "bp2.png", "image", "k2", "2026-12-21T09:00:00", new DateTime(2000L)));
        });
        writer.start();
        // Joining makes sure both rows are written before the channel reads them.
        writer.join();

        List<?> trip = (List<?>) call(engine, "com.solvilio/boardingPass", "fetchTripBoardingPasses",
            Collections.singletonMap("pnr", "ABC123")).value;
        assertEquals(1, trip.size());
        assertEquals("bp1.png", ((Map<?, ?>) trip.get(0)).get("fileName"));
        // updatedDateTime is sent to Dart as epoch milliseconds in a Long, so 1000L is returned
        // unchanged.
        assertEquals(1000L, ((Map<?, ?>) trip.get(0)).get("updatedDateTime"));

        // The map is keyed by PNR, and each value is a list of pass maps, so the two passes stored
        // under two PNRs give two entries.
        Map<?, ?> all = (Map<?, ?>) call(engine, "com.solvilio/boardingPass", "fetchAllBoardingPasses", null).value;
        assertEquals(2, all.size());
        assertEquals("702", ((Map<?, ?>) ((List<?>) all.get("XYZ789")).get(0)).get("flightNumber"));
    }
}
