/*
 * Turns system broadcasts into app actions: a media-button key press posts a play/pause event on
 * the event bus, a locale change posts a locale event, and a package replacement calls the browser
 * launcher.
 */
package com.solvilio.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.solvilio.event.LocaleChangedEvent;
import com.solvilio.event.ife.PlayPauseEvent;

import com.solvilio.data.EventBusWrapper;
import core.app.helpers.BrowserLauncher;

public class SolviLioBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction() != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the key-down half of a press posts, so one button press yields one event rather
            // than two.
            if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                EventBusWrapper.INSTANCE.post(new PlayPauseEvent());
            }
        } else if (intent.getAction() != null && Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            EventBusWrapper.INSTANCE.post(new LocaleChangedEvent());
        } else if (intent.getAction() != null && Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            BrowserLauncher.INSTANCE.launch(context);
        }
    }
}
