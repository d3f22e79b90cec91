package com.solvilio.views.activities;

import static com.solvilio.PluginChannels.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.main.services.TripsService;
import com.google.gson.JsonParser;
import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.airline.Store;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.StartInitializationEvent;
import com.solvilio.event.navigation.NavigateToCheckinEvent;
import com.solvilio.notifications.CreateCheckinNotificationService;
import com.solvilio.notifications.OpenCheckinService;
import com.solvilio.views.Screens;

import e.o.m0.AppState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The launcher, opened by a link, a notification or the app, and the version screens that it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherActivityTest {
    private final List<NavigateToCheckinEvent> checkins = new ArrayList<>();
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

    @Subscribe public void on(NavigateToCheckinEvent event) { checkins.add(event); }

    private static Application started() throws Exception {
        Start.online();
        Start.airline();
        Application app = RuntimeEnvironment.getApplication();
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

        // the tap starts the check-in service, which opens the launcher on check-in
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(OpenCheckinService.class, tap).create().startCommand(0, 1);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        EventBusWrapper.bus.register(this);
        open(LauncherActivity.class, launch);
        EventBusWrapper.bus.unregister(this);
        assertEquals("?pnr=QRS456&lastName=Tremblay&guests=2", checkins.get(0).getAdditionalInformation());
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

    @Test public void versionScreensOpenFromTheReportedState() throws Exception {
        Application app = started();
        Store store = Start.airline().getStore();
        try {
            // unsupported: the launcher leaves for the unsupported screen
            starts(store, 2147483647, 2147483647);
            LauncherActivity launcher = open(LauncherActivity.class, null);
            Intent unsupported = shadowOf(launcher).getNextStartedActivity();
            assertEquals(AppVersionUnsupportedActivity.class.getName(), unsupported.getComponent().getClassName());
            AppVersionUnsupportedActivity screen = open(AppVersionUnsupportedActivity.class, unsupported);
            await(() -> screen.findViewById(R.id.secondaryUnsupportedCta).getVisibility() == android.view.View.VISIBLE);
            Screens.save(screen, "AppVersionUnsupported");

            while (shadowOf(app).getNextStartedActivity() != null) { }
            // deprecated: once launched, the next screen tells of the update
            starts(store, 0, 2147483647);
            open(LauncherActivity.class, null);
            LauncherActivity next = open(LauncherActivity.class, null);
            Intent deprecated = shadowOf(next).getNextStartedActivity();
            assertEquals(AppVersionDeprecatedActivity.class.getName(), deprecated.getComponent().getClassName());
            AppVersionDeprecatedActivity notice = open(AppVersionDeprecatedActivity.class, deprecated);
            await(() -> notice.findViewById(R.id.secondaryDeprecatedCta).getVisibility() == android.view.View.VISIBLE);
            Screens.save(notice, "AppVersionDeprecated");
        } finally {
            store.write("appVersions", JsonParser.parseString("{\"android\":{\"unsupportedBelow\":0,\"deprecatedBelow\":0}}"));
        }
    }
}
