package aero.panasonic.inflight.services.service;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that carries the data service's requests; it is started by the first
 * request that is sent.
 */
final class BroadcastMapCallbackManager {

    private static com.android.volley.RequestQueue queue;

    private BroadcastMapCallbackManager() {
    }

    public static synchronized void start() {
        if (queue == null) {
            queue = Volley.newRequestQueue(IfeDataService.getAppContext());
        }
    }

    public static void add(Request<?> request) {
        start();
        queue.add(request);
    }

    public static synchronized void cancel(Object tag) {
        if (queue != null && tag != null) {
            queue.cancelAll(tag);
        }
    }
}
