/*
 * Feeds push messages to the messaging service and checks the notifications it posts. A message is
 * shown only when its type is one the app knows and its flight belongs to a trip kept through
 * TripsService. The notification id is the collapse key's hash code, and the tap intent opens
 * RootActivity with the matching trip, which the test then launches to confirm that the trip's PNR
 * appears.
 */
package com.solvilio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.main.services.TripsService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvilio.Start;
import com.solvilio.views.RootActivity;
import com.solvilio.views.models.TripDetailViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message about a flight of a kept trip posts a notification that opens that trip. */
@RunWith(RobolectricTestRunner.class)
public class SolvilioFcmListenerServiceTest {
    /**
     * The helper builds a data message carrying the given collapse key and notification type, with
     * flight 123 departing YYC and a body text; the flight number is what matches it to the kept
     * trip.
     */
    private static RemoteMessage message(String collapseKey, String type) {
        return new RemoteMessage.Builder("push@solvilio").setCollapseKey(collapseKey)
            .addData("notificationType", type).addData("flightNumber", "123")
            .addData("scheduledDepartureTime", "2030-01-10T08:00:00-07:00").addData("departureAirportCode", "YYC")
            .addData("body", "Flight 123 now leaves from gate B12").build();
    }

    @Test public void tripMessagePostsNotificationThatOpensTheTrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The airline's services must be running before addTrip, and the first element of the
        // emitted pair being true confirms that the trip was stored.
        Start.airline();
        assertTrue(TripsService.getInstance().addTrip("QRS456", "Tremblay").blockingFirst().getFirst());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SolvilioFcmListenerService service = Robolectric.buildService(SolvilioFcmListenerService.class).create().get();

        service.onMessageReceived(message("SV123_GATECHANGE_20300110", "GATE_CHANGED"));
        // The service uses collapseKey.hashCode() as the notification id, so the same key would
        // replace the earlier notification rather than add a new one.
        Notification notification = shadowOf(manager).getNotification("SV123_GATECHANGE_20300110".hashCode());
        assertEquals("Gate changed", shadowOf(notification).getContentTitle().toString());
        assertEquals("Flight 123 now leaves from gate B12", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RootActivity.class.getName(), open.getComponent().getClassName());
        // The trip reaches the tapped screen as a serializable view model that carries the PNR and
        // last name of the kept trip.
        TripDetailViewModel trip = (TripDetailViewModel) open.getSerializableExtra("TRIP_DETAILS_VIEW_MODEL_EXTRA");
        assertEquals("QRS456", trip.pnr);
        assertEquals("Tremblay", trip.lastname);
        // the tap shows the trip
        Start.providers(app);
        org.robolectric.android.controller.ActivityController<RootActivity> screen = Robolectric.buildActivity(RootActivity.class, open).setup();
        // The PNR view fills in asynchronously, so the test polls until it exists and shows
        // QRS456.
        com.solvilio.PluginChannels.await(() -> screen.get().findViewById(com.solvilio.R.id.pnrTextView) != null
            && "QRS456".equals(((android.widget.TextView) screen.get().findViewById(com.solvilio.R.id.pnrTextView)).getText().toString()));
        screen.pause().stop().destroy();

        // a kind of message that the app does not know posts nothing, nor does a flight of no kept trip
        service.onMessageReceived(message("SV123_SEATCHANGE_20300110", "SEAT_CHANGED"));
        service.onMessageReceived(new RemoteMessage.Builder("push@solvilio").setCollapseKey("SV999_GATECHANGE_20300110")
            .addData("notificationType", "GATE_CHANGED").addData("flightNumber", "999")
            .addData("scheduledDepartureTime", "2030-01-10T08:00:00-07:00").addData("departureAirportCode", "YYC").build());
        // Neither the unknown SEAT_CHANGED type nor flight 999, which matches no kept trip, posted
        // anything, so only the gate-change notification remains.
        assertEquals(1, shadowOf(manager).size());
        // a message without a collapse key, as data messages come, is handled
        service.onMessageReceived(message(null, "GATE_CHANGED"));
    }
}
