/*
 * Service started when the check-in notification is tapped. It reads the member id, the flight
 * number and the check-in URL parameters from the extras, falling back to slicing them out of a
 * full CHECK_IN_URL. When the flight number is not blank it opens LauncherActivity with the
 * parameters and records the click. A foreground app gets a single new-task launch, otherwise a
 * back stack is built.
 */
package com.solvilio.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.TaskStackBuilder;

import com.solvilio.views.activities.LauncherActivity;

import app.core.AppLifecycle;
import app.core.analytics.AnalyticsTracker;

import org.apache.commons.lang3.StringUtils;

public class OpenCheckinService extends Service {
    public OpenCheckinService() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public String extractUrlParams(Intent intent) {
        String url = intent.getExtras().getString("CHECK_IN_URL");
        // Keeps the URL from "&departureCity&" onward, so "x?a=1&departureCity&b=2" gives
        // "&departureCity&b=2".
        return url != null ? url.substring(url.indexOf("&departureCity&")) : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // START_STICKY lets the system restart the service with a null intent, which is simply
            // ignored here.
            return START_STICKY;
        }

        String ffid = intent.getExtras().getString("SOLVILIO_ID");
        String flightNumber = intent.getExtras().getString("FLIGHT_NUMBER");
        String urlParams = intent.getExtras().getString("CHECK_IN_URL_PARAMS");
        // Intents from CreateCheckinNotificationService carry CHECK_IN_URL_PARAMS; only when those
        // are absent is CHECK_IN_URL consulted.
        if (urlParams == null) {
            urlParams = extractUrlParams(intent);
        }

        if (!StringUtils.isBlank(flightNumber)) {
            Intent intentOpenApp = new Intent(OpenCheckinService.this, LauncherActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("CHECK_IN_URL_PARAMS", urlParams);
            intentOpenApp.putExtras(bundle);

            AppLifecycle appLifecycle = AppLifecycle.getInstance();
            // A service is not an activity context, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (appLifecycle.isInForeground(OpenCheckinService.this)) {
                intentOpenApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentOpenApp, bundle);
            } else {
                // When the app is not in the foreground, the stack gets a plain LauncherActivity
                // below the one carrying the parameters, so the parameter-carrying one ends up on
                // top.
                Intent intentOpenNotification = new Intent(OpenCheckinService.this, LauncherActivity.class);
                intentOpenNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(OpenCheckinService.this);
                stackBuilder.addNextIntent(intentOpenNotification);
                stackBuilder.addNextIntent(intentOpenApp);
                stackBuilder.startActivities();
            }
            AnalyticsTracker.INSTANCE.track("notification:notificationClicked", ffid, flightNumber);
        }
        return START_STICKY;

    }
}
