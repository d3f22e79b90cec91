/*
 * Broadcast receiver for the trip-imminent alarm. getImminentAlarmMillis gives the trigger time,
 * two hours before departure. On receipt, the PNR, the flight number and an OriginDestination
 * serialized as JSON are read from the extras and the JSON is rebuilt with Gson. The notification
 * it posts opens RootActivity at the boarding pass wallet destination, with the PNR and that
 * OriginDestination as navigation arguments.
 */
package com.solvilio.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.solvilio.R;
import com.solvilio.data.json.Json;
import com.solvilio.model.trip.OriginDestination;
import com.solvilio.views.RootActivity;

import app.core.analytics.AnalyticsTracker;

import org.joda.time.DateTime;

public class CreateTripImminentNotificationService extends BroadcastReceiver {

    /**
     * 120 minutes before the given departure in epoch milliseconds; a 14:30 departure gives 12:30
     * on the same day.
     */
    public static long getImminentAlarmMillis(DateTime departureTimeDateTime) {
        return departureTimeDateTime.minusMinutes(120).getMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Without the PNR key the broadcast is ignored.
        if (!bundle.containsKey("TRIP_IMMINENT_NOTIFICATION_TRIP")) {
            return;
        }

        String pnr = bundle.getString("TRIP_IMMINENT_NOTIFICATION_TRIP");
        String flightNumber = bundle.getString("TRIP_IMMINENT_NOTIFICATION_FLIGHT_NUMBER");
        String originDestinationJson = bundle.getString("TRIP_IMMINENT_NOTIFICATION_ORIGIN_DESTINATION");
        OriginDestination originDestination = null;
        // The origin-destination is needed for the navigation arguments and the ids, so the
        // broadcast is dropped when its JSON is missing.
        if (originDestinationJson == null) {
            return;
        } else {
            Gson gson = Json.getGson();
            originDestination = gson.fromJson(originDestinationJson, OriginDestination.class);
        }
        if (pnr != null) {
            AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;

            String title = context.getResources().getString(R.string.flights_numbers_navigation_title);
            String message = String.format(context.getResources().getString(R.string.notification_trip_imminent_message), flightNumber);

            Intent intentPassInWallet = new Intent(context, RootActivity.class);
            // RootActivity reads nav_route and nav_args to open the wallet screen with the PNR and
            // the origin-destination.
            intentPassInWallet.putExtra("nav_route", com.solvilio.R.id.boardingPassWalletFragment);
            Bundle bundlePassInWallet = new Bundle();
            bundlePassInWallet.putString("pnr", pnr);
            bundlePassInWallet.putSerializable("origindestination", originDestination);
            intentPassInWallet.putExtra("nav_args", bundlePassInWallet);
            // The identifier serves as both the request code and, below, the notification id.
            // Notifications for different legs therefore keep separate pending intents, and a
            // repeat for the same leg replaces its earlier notification.
            PendingIntent pendingIntentOpenPassInWallet = PendingIntent.getActivity(context, originDestination.getUniqueIntegerIdentifier(pnr), intentPassInWallet, PendingIntent.FLAG_UPDATE_CURRENT);

            // Unlike the check-in and entry-requirements notifications, no auto-cancel is set, so
            // the notification stays after it is tapped.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "PRIMARY_NOTIFICATION_CHANNEL_ID")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setLights(context.getResources().getColor(R.color.primary), 2000, 2000)
                    .setColor(context.getResources().getColor(R.color.primary))
                    .setContentIntent(pendingIntentOpenPassInWallet);

            Notification notification = notificationBuilder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                // From API 26 on, notifications need an existing channel, so it is created before
                // notify.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String name = context.getString(R.string.settings_trip_notification_title);
                    NotificationChannel channel = new NotificationChannel("PRIMARY_NOTIFICATION_CHANNEL_ID", name, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(originDestination.getUniqueIntegerIdentifier(pnr), notification);
            }
            tracker.trackFlight("tripnotify:display", flightNumber);
        }
    }
}
