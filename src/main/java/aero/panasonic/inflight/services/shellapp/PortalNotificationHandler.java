/*
 * Turns notifications from the portal web page's JavaScript into broadcast events. Each call packs
 * the message and value strings into one Bundle and broadcasts a generic PORTAL_NOTIFICATION
 * event. It then sends a second event picked by the message: exit, version, or the message text
 * itself. The Context given at construction is passed to every broadcast.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

final class PortalNotificationHandler implements IPortal
{
    private Context context;

    public PortalNotificationHandler(Context context)
    {
        this.context = context;
    }

    @Override
    @JavascriptInterface
    public final void notification(String message, String value)
    {
        Log.i("PORTAL", "notification recieved. message: " + message + ", value: " + value);
        Bundle  bundle=new Bundle();
        bundle.putString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE.getKeyName(), message);
        bundle.putString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_VALUE.getKeyName(), value);
        EventBroadcaster.broadcastEvent(ShellAppV1Events.PORTAL_NOTIFICATION.name(), bundle, context);

        // The message is matched case-insensitively against the key names, so it must be non-null;
        // a null one throws here after the first broadcast.
        if(message.equalsIgnoreCase(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_EXIT.getKeyName()))
        {
            Log.d("PORTAL", "Received portal notification: exit, value: " + value);
            EventBroadcaster.broadcastEvent(ShellAppV1Events.PORTAL_EXIT.name(), bundle, context);
        }
        else if ((message.equalsIgnoreCase(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_VERSION.getKeyName())))
        {
            Log.d("PORTAL", "Received portal version: " + value);
            EventBroadcaster.broadcastEvent(ShellAppV1Events.PORTAL_VERSION.name(), bundle, context);
        }
        else
        {
            // Any unrecognised message is used directly as the event name.
            EventBroadcaster.broadcastEvent(message, bundle, context);
        }
    }
}
