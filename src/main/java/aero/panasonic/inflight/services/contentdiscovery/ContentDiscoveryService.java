package aero.panasonic.inflight.services.contentdiscovery;

import android.content.Context;
import android.os.Binder;

/**
 * Binder of the content discovery service, handed out by the data service for CONTENT_DISCOVERY.
 * No client in the app calls it yet, so it offers no methods.
 */
public class ContentDiscoveryService extends Binder {
    private static ContentDiscoveryService INSTANCE = null;

    private ContentDiscoveryService() {
    }

    public static synchronized ContentDiscoveryService getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ContentDiscoveryService();
        }
        return INSTANCE;
    }
}
