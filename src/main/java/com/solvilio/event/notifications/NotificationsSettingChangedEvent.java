/*
 * Carries one flag telling listeners whether notifications are now enabled.
 */
package com.solvilio.event.notifications;

public class NotificationsSettingChangedEvent {
    public boolean notificationsEnabled;

    public NotificationsSettingChangedEvent(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public boolean areNotificationsEnabled(){
        return notificationsEnabled;
    }
}
