/*
 * Packs an event name and its Bundle into an intent with the shell-app event action and sends it
 * through LocalBroadcastManager, so only receivers registered in this app's process get it.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

class EventBroadcaster
{
    private static final String TAG = "getCapabilities";

    public static void broadcastEvent(String name, Bundle event, Context pContext)
    {
        Intent intent = new Intent();
        intent.setAction(InFlightIntentActions.ACTION_SHELLAPP_EVENT.getIntentAction());

        intent.putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), name);
        intent.putExtra(InFlightIntentExtras.EVENT_DATA.getKeyName(), event);

        // With a null context the intent is built but neither logged nor sent.
        if (pContext != null) {
            Log.i(TAG, "Broadcast " + intent.getStringExtra("eventName"));
            LocalBroadcastManager.getInstance(pContext).sendBroadcast(intent);
        }
    }
}
