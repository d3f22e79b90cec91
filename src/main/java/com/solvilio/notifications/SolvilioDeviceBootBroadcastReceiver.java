package com.solvilio.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvilio.event.ResetTripAlarmsEvent;

import com.solvilio.data.EventBusWrapper;

/**
 * Boot completed broadcast receiver
 *
 * When the device has booted, posts an event asking for the trip alarms to be reset.
 */

public class SolvilioDeviceBootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms set through AlarmManager do not survive a reboot, so trip alarms must be
        // scheduled again here.
        EventBusWrapper.bus.post(new ResetTripAlarmsEvent());
    }
}
