/*
 * Broadcast receiver that turns a scheduled check-in alarm into a system notification. It reads
 * passenger, booking and flight details from the intent extras and looks up the trip by PNR to get
 * its guest count. It asks CheckinService for URL parameters, then posts a notification whose tap
 * starts OpenCheckinService with those parameters, a key, the flight number and the member id.
 * Finally it records the display with AnalyticsTracker.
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

import com.solvilio.R;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.model.profile.Profile;
import com.solvilio.model.trip.Trip;
import com.solvilio.service.checkin.CheckinService;

import app.common.services.SessionManager;
import app.core.analytics.AnalyticsTracker;
import app.core.notification.NotificationIds;
import app.core.services.AppFeatures;
import app.main.services.TripsService;

import org.joda.time.DateTime;

public class CreateCheckinNotificationService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is shown while the app features flag is off or when there is no intent or no
        // extras.
        if (!AppFeatures.INSTANCE.isEnabled() || intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        String firstName = bundle.getString("CHECK_IN_NOTIFICATION_FIRST_NAME");
        String lastName = bundle.getString("CHECK_IN_NOTIFICATION_LAST_NAME");
        String pnr = bundle.getString("CHECK_IN_NOTIFICATION_PNR");
        String originAirportCode = bundle.getString("CHECK_IN_NOTIFICATION_AIRPORT");
        String flightNumber = bundle.getString("CHECK_IN_NOTIFICATION_FLIGHT_NUMBER");
        String destinationCityName = bundle.getString("CHECK_IN_NOTIFICATION_CITY_NAME");
        Profile profile = SessionManager.getInstance().getProfile();
        // Stays an empty string when no profile is in session, so the extra and the analytics call
        // still receive a value.
        String ffId = "";
        if (profile != null) {
            ffId = profile.getSolvilioId();
        }

        Trip trip = TripsService.getInstance().getTrip(pnr);

        // The trip supplies the guest count for the check-in parameters, so without a stored trip
        // for this PNR no notification is posted.
        if (trip == null) {
            return;
        }

        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        ConfigurationManager.getInstance();
        int guestCount = trip.getGuests().size();
        String urlParams = CheckinService.getInstance().buildUrlParams(lastName, pnr, guestCount);
        // The four values joined by hyphens, in the form first-last-pnr-origin.
        String notificationKey = String.format("%s-%s-%s-%s", firstName, lastName, pnr, originAirportCode);

        Intent intentOpenCheckinService = new Intent(context, OpenCheckinService.class);
        intentOpenCheckinService.putExtra("CHECK_IN_URL_PARAMS", urlParams);
        intentOpenCheckinService.putExtra("CHECK_IN_KEY", notificationKey);
        intentOpenCheckinService.putExtra("FLIGHT_NUMBER", flightNumber);

        intentOpenCheckinService.putExtra("SOLVILIO_ID", ffId);
        // Pending intents are matched by intent equality, which counts the action but not the
        // extras. A fresh millisecond action keeps each notification from reusing an earlier
        // pending intent with request code 0 and its stale extras.
        String action = "" + (DateTime.now().getMillis());
        intentOpenCheckinService.setAction(action);


        PendingIntent pendingIntentOpenCheckinService = PendingIntent.getService(context, 0, intentOpenCheckinService, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "PRIMARY_NOTIFICATION_CHANNEL_ID")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(String.format(context.getResources().getString(R.string.notification_mci_title), flightNumber))
                .setContentText(context.getResources().getString(R.string.notification_mci_body))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setLights(context.getResources().getColor(R.color.primary), 2000, 2000)
                .setColor(context.getResources().getColor(R.color.primary))
                .setContentIntent(pendingIntentOpenCheckinService)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(context.getResources().getString(R.string.notification_mci_body_big), destinationCityName)));

        Notification notification = notificationBuilder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // From API 26 on, a notification is only shown on an existing channel, so the channel
            // is created, or left as is if it already exists, before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = context.getString(R.string.settings_trip_notification_title);
                NotificationChannel channel = new NotificationChannel("PRIMARY_NOTIFICATION_CHANNEL_ID", name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // The id comes from the PNR, flight number and origin, and posting again with the same
            // id replaces the earlier notification.
            notificationManager.notify(NotificationIds.create(pnr, flightNumber, originAirportCode), notification);
        }
        tracker.track("notification:notificationDisplayed", ffId, flightNumber);
    }
}
