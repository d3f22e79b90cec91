/*
 * Service started when the entry-requirements notification is tapped. It records the tap, then, if
 * configuration content exists, opens its localized URL with an ACTION_VIEW intent. The service
 * returns START_STICKY after each start.
 */
package com.solvilio.notifications;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.data.config.LocalizedConfigContent;

import app.core.analytics.AnalyticsTracker;

public final class OpenEntryRequirementsService
        extends Service {
    public final ConfigurationManager configurationManager;

    public OpenEntryRequirementsService() {
        this.configurationManager = ConfigurationManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = "notification:entryrequirementsNotificationTapped";

        // Recorded before the content lookup, so taps are counted even when no URL is configured.
        AnalyticsTracker.INSTANCE.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, action);

        LocalizedConfigContent content= configurationManager.getEntryRequirementsNotification();
        if (content != null) {
            String url = content.getLocalizedUrl();
            Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a service context needs a new task.
            linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(linkIntent);
        }

        return START_STICKY;
    }
}
