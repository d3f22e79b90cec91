package aero.panasonic.inflight.services.mediaplayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells MediaController whether the device has a network, before it asks the media manager for
 * anything.
 */
final class ConnectivityChecker {
    private final ConnectivityManager manager;

    private ConnectivityChecker(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static ConnectivityChecker getInstance(Context context) {
        return new ConnectivityChecker(context);
    }

    boolean isDisconnected() {
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
