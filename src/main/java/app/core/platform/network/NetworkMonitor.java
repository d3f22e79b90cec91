/*
 * Checks connectivity through the capabilities of ConnectivityManager's active network, using the
 * application context so any caller can ask.
 */
package app.core.platform.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.solvilio.ApplicationContext;

/**
 * Tells whether the device has a network that reaches the internet.
 */
public final class NetworkMonitor {
    public static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        // A missing service, no active network or no capabilities all give false, and so does a
        // network without the internet capability.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
