package com.solvilio.views.activities;

import static com.solvilio.PluginChannels.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.main.services.TripsService;
import com.google.gson.JsonParser;
import com.solvilio.MainActivity;
import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.airline.Store;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.StartInitializationEvent;
import com.solvilio.notifications.CreateCheckinNotificationService;
import com.solvilio.notifications.OpenCheckinService;
import com.solvilio.views.RootActivity;
import com.solvilio.views.Screens;

import e.o.m0.AppState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** The launcher, opened by a link, a notification or the app, and the version screens that it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherActivityTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screens opened leave the bus (other tests of this sandbox post to it). */
    @After public void close() throws Exception {
        opened.forEach(screen -> screen.pause().stop().destroy());
        Start.forgetTrips();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** The app, once its own start-up is done (created here, so that no start-up of it comes after a test's). */
    private static Application started() throws Exception {
        Start.online();
        AppState.ready = false;
        Application app = RuntimeEnvironment.getApplication();
        Start.airline();
        // trips that another test of this sandbox kept would be stale for the launcher
        Start.forgetTrips();
        await(() -> AppState.ready);
        return app;
    }

    private static Intent launcher(Context app, String link) {
        return new Intent(app, LauncherActivity.class).setData(Uri.parse(link));
    }

    @Test public void addTripLinkAddsTheBookingAndAnUnknownOneIsTold() throws Exception {
        Application app = started();
        open(LauncherActivity.class, launcher(app, "solvilio://trips?intenttype=addtrip&pnr=TUV789&lastname=Haddad"));
        await(() -> TripsService.getInstance().getTrip("TUV789") != null);

        open(LauncherActivity.class, launcher(app, "solvilio://trips?intenttype=addtrip&pnr=ZZZ999&lastname=Haddad"));
        await(() -> ShadowToast.showedToast(app.getString(R.string.service_failure_message)));
        assertNull(TripsService.getInstance().getTrip("ZZZ999"));
        TripsService.getInstance().removeTrip(TripsService.getInstance().getTrip("TUV789"));
    }

    @Test public void checkInReminderOpensTheLauncherOnCheckIn() throws Exception {
        Application app = started();
        TripsService.getInstance().addTrip("QRS456", "Tremblay").blockingFirst();
        Intent reminder = new Intent(app, CreateCheckinNotificationService.class)
            .putExtra("CHECK_IN_NOTIFICATION_FIRST_NAME", "Claire").putExtra("CHECK_IN_NOTIFICATION_LAST_NAME", "Tremblay")
            .putExtra("CHECK_IN_NOTIFICATION_PNR", "QRS456").putExtra("CHECK_IN_NOTIFICATION_AIRPORT", "YYC")
            .putExtra("CHECK_IN_NOTIFICATION_FLIGHT_NUMBER", "123").putExtra("CHECK_IN_NOTIFICATION_CITY_NAME", "Vancouver");
        app.sendBroadcast(reminder);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Flight 123: check-in is open", shadowOf(notification).getContentTitle().toString());

        // the tap starts the check-in service, which opens the launcher, which opens check-in on the booking
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(OpenCheckinService.class, tap).create().startCommand(0, 1);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        open(LauncherActivity.class, launch);
        Intent checkIn = shadowOf(app).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), checkIn.getComponent().getClassName());
        assertEquals(R.id.navToCheckIn, checkIn.getIntExtra("nav_route", 0));
        assertEquals("&pnr=QRS456&lastName=Tremblay&guests=2", checkIn.getBundleExtra("nav_args").getString("urlParameters"));
        TripsService.getInstance().removeTrip(TripsService.getInstance().getTrip("QRS456"));
    }

    /** The app starts again with the app-version service reporting the versions below these as unsupported, deprecated. */
    private static void starts(Store store, int unsupportedBelow, int deprecatedBelow) {
        store.write("appVersions", JsonParser.parseString("{\"android\":{\"unsupportedBelow\":" + unsupportedBelow
            + ",\"deprecatedBelow\":" + deprecatedBelow + "}}"));
        AppState.ready = false;
        EventBusWrapper.bus.postSticky(new StartInitializationEvent(42));
        await(() -> AppState.ready);
    }

    /** The methods that native code sends to Dart on the channel, as they come. */
    private static List<String> toDart(String channel) {
        List<String> sent = new ArrayList<>();
        io.flutter.embedding.engine.FlutterEngineCache.getInstance().get("solvilioFlutterEngine").getDartExecutor()
                .setDartMethodCallHandler(channel, (call, result) -> sent.add(call.method));
        return sent;
    }

    /** The screens started since the last call, by class name. */
    private static List<String> startedScreens(Application app) {
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) started.add(next.getComponent().getClassName());
        return started;
    }

    /** Each launch of an unsupported or deprecated version opens its screen once. */
    @Test public void versionScreensOpenOnceFromTheReportedState() throws Exception {
        Application app = started();
        Store store = Start.airline().getStore();
        try {
            // unsupported: the launcher leaves for the unsupported screen
            starts(store, 2147483647, 2147483647);
            startedScreens(app);
            open(LauncherActivity.class, null);
            List<String> launch = startedScreens(app);
            assertEquals(java.util.Collections.singletonList(AppVersionUnsupportedActivity.class.getName()), launch);
            AppVersionUnsupportedActivity screen = open(AppVersionUnsupportedActivity.class, new Intent(app, AppVersionUnsupportedActivity.class));
            await(() -> screen.findViewById(R.id.secondaryUnsupportedCta).getVisibility() == android.view.View.VISIBLE);
            Screens.save(screen, "AppVersionUnsupported");
            close();
            opened.clear();

            // deprecated: the launch goes on to the main screen, and the update is told
            starts(store, 0, 2147483647);
            startedScreens(app);
            open(LauncherActivity.class, null);
            launch = startedScreens(app);
            assertTrue(launch.contains(MainActivity.class.getName()));
            assertEquals(1, java.util.Collections.frequency(launch, AppVersionDeprecatedActivity.class.getName()));
            AppVersionDeprecatedActivity notice = open(AppVersionDeprecatedActivity.class, new Intent(app, AppVersionDeprecatedActivity.class));
            await(() -> notice.findViewById(R.id.secondaryDeprecatedCta).getVisibility() == android.view.View.VISIBLE);
            assertEquals(0, startedScreens(app).size());
            Screens.save(notice, "AppVersionDeprecated");
        } finally {
            store.write("appVersions", JsonParser.parseString("{\"android\":{\"unsupportedBelow\":0,\"deprecatedBelow\":0}}"));
        }
    }

    /**
     * From the start command, Continue on the unsupported screen finishes it and opens the in-flight launcher, which stays
     * on top: the start opens the screens that a step started before the one below resumes (the launcher, which routes).
     */
    @Test public void theStartLeavesTheInFlightLauncherOnTopOfTheUnsupportedScreensContinue() throws Exception {
        started();
        Store store = Start.airline().getStore();
        starts(store, 2147483647, 2147483647);
        String contexts = System.getProperty("robolectric.createActivityContexts");
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(printed, true));
        System.setProperty("solvilio.start.calls", String.join("\u0000", "tap", "secondaryUnsupportedCta", "{}"));
        java.util.Deque<?> screens = (java.util.Deque<?>) field(Start.class, null, "screens");
        try {
            new Start().start();
        } finally {
            System.setOut(out);
            System.clearProperty("solvilio.start.calls");
            if (contexts == null) System.clearProperty("robolectric.createActivityContexts");
            // the start's screens leave the bus too
            for (Object screen : screens) {
                java.lang.reflect.Method stop = screen.getClass().getDeclaredMethod("stop");
                stop.setAccessible(true);
                stop.invoke(screen);
                ((ActivityController<?>) field(screen.getClass(), screen, "controller")).destroy();
            }
            screens.clear();
            starts(store, 0, 0);
        }
        // (the applications of this sandbox's earlier tests hand the event on too: each opens the in-flight launcher)
        String afterTap = printed.toString().split("tap secondaryUnsupportedCta -> taken")[1];
        assertEquals(java.util.Arrays.asList("activity " + RootActivity.class.getName(), "activity " + AppVersionUnsupportedActivity.class.getName() + " finished"),
            afterTap.lines().filter(line -> line.startsWith("activity ")).distinct().collect(java.util.stream.Collectors.toList()));
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The app's icon, its links and its shortcuts open the launcher; the icon's launch goes on to the main screen. */
    @Test public void theIconLinksAndShortcutsOpenTheLauncherWhichOpensTheMainScreen() throws Exception {
        Application app = started();
        android.content.pm.PackageManager packages = app.getPackageManager();
        Intent icon = packages.getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), icon.getComponent().getClassName());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("solvilio://trips?intenttype=addtrip")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(LauncherActivity.class.getName(), packages.resolveActivity(link, 0).activityInfo.name);
        // the shortcuts of the launcher's meta-data open it on the destinations that its routing reads
        int shortcuts = packages.getActivityInfo(icon.getComponent(), android.content.pm.PackageManager.GET_META_DATA).metaData.getInt("android.app.shortcuts");
        android.content.res.XmlResourceParser xml = app.getResources().getXml(shortcuts);
        List<String> destinations = new ArrayList<>();
        for (int event; (event = xml.next()) != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; ) {
            if (event == org.xmlpull.v1.XmlPullParser.START_TAG && xml.getName().equals("extra")) {
                destinations.add(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "value"));
            }
        }
        assertEquals(java.util.Arrays.asList("BookShortcut", "CheckInShortcut", "FlightStatusShortcut", "TripListShortcut"), destinations);

        startedScreens(app);
        open(LauncherActivity.class, icon);
        assertEquals(java.util.Collections.singleton(MainActivity.class.getName()), new java.util.HashSet<>(startedScreens(app)));
    }

    /** Flight status is Dart's: opened from its shortcut (as from the help menu and the search), the Flutter screen tells Dart. */
    @Test public void flightStatusTellsDartItsRoute() throws Exception {
        Application app = started();
        List<String> toDart = toDart("com.solvilio/navigation");
        open(LauncherActivity.class, new Intent(app, LauncherActivity.class).putExtra("SHORTCUT_DESTINATION", "FlightStatusShortcut"));
        Intent shortcut = shadowOf(app).getNextStartedActivity();
        assertEquals(R.id.navToFlightStatus, shortcut.getIntExtra("nav_route", 0));
        open(RootActivity.class, shortcut);
        assertEquals(java.util.Collections.singletonList("navToFlightStatus"), toDart);
    }

    /**
     * The trip list's shortcut opens the bridge for the Flutter screen's result, which hands navToTrips to Dart; on a cold
     * start (no Flutter screen yet) the main screen opens first and opens the bridge.
     */
    @Test public void theTripListShortcutHandsItsRouteToDartColdOrNot() throws Exception {
        Application app = started();
        List<String> toDart = toDart("legacy");
        Intent tripList = new Intent(app, LauncherActivity.class).putExtra("SHORTCUT_DESTINATION", "TripListShortcut");
        open(LauncherActivity.class, tripList);
        assertEquals(java.util.Collections.singleton(MainActivity.class.getName()), new java.util.HashSet<>(startedScreens(app)));
        MainActivity flutter = open(MainActivity.class, new Intent(app, MainActivity.class));
        for (int launch = 0; launch < 2; launch++) {
            if (launch == 1) open(LauncherActivity.class, tripList);
            org.robolectric.shadows.ShadowActivity.IntentForResult bridge = shadowOf(flutter).getNextStartedActivityForResult();
            assertEquals(101, bridge.requestCode);
            RootActivity root = open(RootActivity.class, bridge.intent);
            shadowOf(flutter).receiveResult(bridge.intent, shadowOf(root).getResultCode(), shadowOf(root).getResultIntent());
        }
        assertEquals(java.util.Arrays.asList("navToTrips", "navToTrips"), toDart);
        // the second launch found the main screen open and opened no other
        assertEquals(java.util.Collections.singleton(RootActivity.class.getName()), new java.util.HashSet<>(startedScreens(app)));
    }
}
