/*
 * Sends the trip-imminent alarm broadcast with a PNR, a flight number and the leg as JSON. It then
 * finds the posted notification by the same id the service derives from the leg and the PNR, and
 * checks its text and the RootActivity intent that opens the wallet. It also checks that an alarm
 * with no leg posts nothing.
 */
package com.solvilio.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.solvilio.R;
import com.solvilio.data.json.Json;
import com.solvilio.model.trip.OriginDestination;
import com.solvilio.views.RootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trip-imminent alarm posts a notification that opens the boarding pass wallet of the leg. */
@RunWith(RobolectricTestRunner.class)
public class CreateTripImminentNotificationServiceTest {
    @Test public void alarmPostsNotificationThatOpensTheWalletOfTheLeg() {
        Application app = RuntimeEnvironment.getApplication();
        // The leg has a single segment, and its flight number and departure time feed the
        // notification id.
        String leg = "{\"segments\":[{\"flightNumber\":\"101\",\"departureDateTime\":\"2030-01-10T14:00:00-0700\"}]}";
        Intent alarm = new Intent(app, CreateTripImminentNotificationService.class)
            .putExtra("TRIP_IMMINENT_NOTIFICATION_TRIP", "ABC123")
            .putExtra("TRIP_IMMINENT_NOTIFICATION_FLIGHT_NUMBER", "WS101")
            .putExtra("TRIP_IMMINENT_NOTIFICATION_ORIGIN_DESTINATION", leg);
        new CreateTripImminentNotificationService().onReceive(app, alarm);

        // The id is recomputed from the parsed leg and the PNR in the same way, so a different leg
        // or PNR would look up a different, missing notification.
        int id = Json.getGson().fromJson(leg, OriginDestination.class).getUniqueIntegerIdentifier("ABC123");
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals("Flight WS101 departs in two hours. Your boarding pass is in your wallet.",
            shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RootActivity.class.getName(), open.getComponent().getClassName());
        // nav_route carries the destination id of the wallet fragment, which RootActivity opens.
        assertEquals(R.id.boardingPassWalletFragment, open.getIntExtra("nav_route", 0));
        // The PNR travels inside the nav_args bundle so that the wallet shows only the passes for
        // that trip.
        assertEquals("ABC123", open.getBundleExtra("nav_args").getString("pnr"));

        // an alarm without its leg posts nothing
        alarm.removeExtra("TRIP_IMMINENT_NOTIFICATION_ORIGIN_DESTINATION");
        alarm.putExtra("TRIP_IMMINENT_NOTIFICATION_TRIP", "XYZ789");
        new CreateTripImminentNotificationService().onReceive(app, alarm);
        // Only the first alarm's notification exists; the second alarm, with no leg and a
        // different PNR, added none.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
