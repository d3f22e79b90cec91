/*
 * Broadcast receiver that posts an entry-requirements notification whose title and subtitle come
 * from ConfigurationManager, when that configuration is present. Tapping it starts
 * OpenEntryRequirementsService. A fixed tag and id mean each new post replaces the previous one,
 * and a display event is recorded after posting.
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

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.data.config.LocalizedConfigContent;

import app.core.analytics.AnalyticsTracker;
import app.core.services.AppFeatures;

public final class CreateEntryRequirementsNotificationService extends BroadcastReceiver {
    private final static String NOTIFICATION_TAG = "EntryRequirementsNotification";
    /**
     * Together with the tag, this fixed id makes each notify replace the notification already
     * shown.
     */
    private final static int NOTIFICATION_ID = 1;

    public final ConfigurationManager configurationManager;

    public CreateEntryRequirementsNotificationService() {
        this.configurationManager = ConfigurationManager.getInstance();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || !AppFeatures.INSTANCE.isEnabled()) {
            return;
        }

        LocalizedConfigContent content= configurationManager.getEntryRequirementsNotification();
        // Without configured content nothing is posted and nothing is tracked.
        if (content != null) {
            String title = content.getLocalizedTitle();
            String subtitle = content.getLocalizedSubtitle();

            Intent intentResume = new Intent(context, OpenEntryRequirementsService.class);
            // A fixed request code with FLAG_UPDATE_CURRENT reuses a single pending intent and
            // refreshes it on each post.
            PendingIntent pendingIntentResume = PendingIntent.getService(context, 3, intentResume, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "PRIMARY_NOTIFICATION_CHANNEL_ID")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(subtitle)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLights(ContextCompat.getColor(context, R.color.primary), 2000, 2000)
                    .setColor(ContextCompat.getColor(context, R.color.primary))
                    .setContentIntent(pendingIntentResume)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle));

            Notification notification = notificationBuilder.build();
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

            // From API 26 on, notifications need an existing channel, so the shared channel id is
            // created before posting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = context.getString(R.string.settings_trip_notification_title);
                NotificationChannel notificationChannel = new NotificationChannel("PRIMARY_NOTIFICATION_CHANNEL_ID",
                        name,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManagerCompat.createNotificationChannel(notificationChannel);
            }
            notificationManagerCompat.notify(NOTIFICATION_TAG, NOTIFICATION_ID, notification);

            AnalyticsTracker.INSTANCE.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "notification:entryrequirementsNotificationDisplayed");
        }
    }
}
