/*
 * Turns each queued request message into one call on a SystemEventProxy, chosen by msg.what. The
 * handler runs on the main looper, so proxy calls from here happen one at a time, in the order
 * messages were sent. Kinds with per-caller listeners pass arg1, and some also pass the callback
 * from obj. The broad subscribe codes carry nothing and call a parameterless proxy method. An
 * exception from any case is logged and swallowed, so one failed request does not stop later
 * messages.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Carries IfeService's subscribe and unsubscribe requests to the event server's proxy, on the main
 * thread. The what codes are IfeService's: thousands give the kind of event, 1 subscribes and 2
 * unsubscribes; arg1 is the caller's id, obj its callback, and the data's "subscribedEvents" or
 * "unsubscribedEvents" the event ids. Without ids an unsubscribe drops all of the caller's events.
 */
final class SystemEventHandler extends Handler {
    private static final String TAG = SystemEventHandler.class.getSimpleName();
    /**
     * Performs each request; calls to it from this class happen on the main thread.
     */
    private final SystemEventProxy proxy;

    SystemEventHandler(SystemEventProxy proxy) {
        // Binding to the main looper makes handleMessage run on the main thread, whichever thread
        // built the handler or sends to it.
        super(Looper.getMainLooper());
        this.proxy = proxy;
    }

    @Override
    public void handleMessage(Message msg) {
        // Both lists are read up front for each message. Either is null when the sender put no
        // list under that key, and most cases ignore them.
        ArrayList<Integer> subscribed = msg.getData().getIntegerArrayList("subscribedEvents");
        ArrayList<Integer> unsubscribed = msg.getData().getIntegerArrayList("unsubscribedEvents");
        try {
            switch (msg.what) {
                // A subscribe passes the ids, possibly null, and casts obj to the kind's callback
                // interface; an obj of another type throws ClassCastException, caught below.
                case 5001: proxy.addSystemEventListener(msg.arg1, subscribed, (ISystemEventCallback) msg.obj); break;
                // System events are removed with the list as it is, even when null, unlike 5004
                // and 6002, which switch to the remove-everything overload on null.
                case 5002: proxy.removeSystemEventListener(msg.arg1, unsubscribed); break;
                case 5003: proxy.addSeatPairingListener(msg.arg1, subscribed, (ISeatEventCallback) msg.obj); break;
                case 5004:
                    // A null list means no ids were sent, so the caller's whole seat-pairing
                    // subscription goes; an empty list still takes the per-id path.
                    if (unsubscribed != null) {
                        proxy.removeSeatPairingListener(msg.arg1, unsubscribed);
                    } else {
                        proxy.removeSeatPairingListener(msg.arg1);
                    }
                    break;
                case 6001: proxy.addFlightDataListener(msg.arg1, subscribed, (IFlightDataEventCallback) msg.obj); break;
                case 6002:
                    if (unsubscribed != null) {
                        proxy.removeFlightDataListener(msg.arg1, unsubscribed);
                    } else {
                        proxy.removeFlightDataListener(msg.arg1);
                    }
                    break;
                // Flight map images have no event ids, so the caller's id and callback are the
                // whole request.
                case 7001: proxy.addFlightMapImageListener(msg.arg1, (IFlightMapImageEventCallback) msg.obj); break;
                case 7002: proxy.removeFlightMapImageListener(msg.arg1); break;
                // From here on, subscribe codes ignore arg1 and obj; the matching unsubscribe
                // codes pass arg1 for some kinds and nothing for others.
                case 8001: proxy.subscribeSystemService(); break;
                case 8002: proxy.removeSystemServiceListener(msg.arg1); break;
                case 9001: proxy.subscribeInventoryAdjst(); break;
                case 9002: proxy.removeInventoryAdjstListener(msg.arg1); break;
                case 10001: proxy.subscribeComponentActivation(); break;
                case 10002: proxy.unsubscribeComponentActivation(); break;
                case 11001: proxy.subscribeServiceDiscovery(); break;
                case 11002: proxy.removeServiceDiscoveryListener(msg.arg1); break;
                case 12001: proxy.subscribeLiveTextNews(); break;
                case 12002: proxy.unsubscribeLiveTextNews(); break;
                case 13001: proxy.subscribeStationListing(); break;
                case 13002: proxy.unsubscribeStationListing(); break;
                case 14001: proxy.subscribeShopping(); break;
                case 14002: proxy.unsubscribeShopping(); break;
                case 15001: proxy.subscribeConnectingGate(); break;
                case 15002: proxy.unsubscribeConnectingGate(); break;
                case 16001: proxy.subscribeCrewOrder(); break;
                case 16002: proxy.unsubscribeCrewOrder(); break;
                case 17001: proxy.subscribeExConnect(); break;
                case 17002: proxy.unsubscribeExConnect(); break;
                case 18001: proxy.subscribeSurveys(); break;
                case 18002: proxy.unsubscribeSurveys(); break;
                case 19001: proxy.subscribeEpg(); break;
                case 19002: proxy.unsubscribeEpg(); break;
                // An unknown code is logged and the message is otherwise dropped.
                default: Log.e(TAG, "Unknown request " + msg.what);
            }
        } catch (Exception e) {
            // Catching Exception keeps a failed proxy call or a bad cast from escaping the main
            // thread's message loop; the request is lost after logging.
            Log.exception(e);
        }
    }
}
