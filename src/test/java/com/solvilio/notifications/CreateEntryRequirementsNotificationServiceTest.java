/*
 * Runs the entry-requirements broadcast receiver, reads the notification it posts from the shadow
 * notification manager, then starts the service stored in the notification's tap intent and checks
 * that this service opens the configured page as a VIEW activity.
 */
package com.solvilio.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The entry-requirements notification shows the configured content and its tap opens the configured page. */
@RunWith(RobolectricTestRunner.class)
public class CreateEntryRequirementsNotificationServiceTest {
    @Test public void notificationFromConfigurationOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty intent is enough, because the title and the target page come from configuration
        // and not from the broadcast.
        new CreateEntryRequirementsNotificationService().onReceive(app, new Intent());

        // The notification is looked up by its tag, "EntryRequirementsNotification", together with
        // the id 1.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
            .getNotification("EntryRequirementsNotification", 1);
        assertEquals("Entry requirements", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OpenEntryRequirementsService.class.getName(), tap.getComponent().getClassName());

        // Starting the service with the tap intent runs the same handling that a real tap would
        // run through the pending intent.
        Robolectric.buildService(OpenEntryRequirementsService.class, tap).create().startCommand(0, 1);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:8087/entry-requirements/", page.getDataString());
    }
}
