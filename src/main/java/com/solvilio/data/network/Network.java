package com.solvilio.data.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solvilio.ApplicationContext;

import app.core.platform.network.NetworkMonitor;
import io.reactivex.Observable;

/**
 * The device's connectivity, as the screens ask for it: whether a network reaches the internet
 * now, and its changes. Java callers also reach it as {@link #UrlValidator}.
 */
public class Network {
    public static final Network INSTANCE = new Network();
    public static final Network instance = INSTANCE;
    public static final Network UrlValidator = INSTANCE;

    public static Network getInstance() {
        return INSTANCE;
    }

    /** Whether a page's failure to load this URL is not the page's failure: nothing in the tree names such a URL. */
    public static boolean isIgnoredUrl(String url) {
        return false;
    }

    public boolean isConnected() {
        return NetworkMonitor.INSTANCE.isConnected();
    }

    public boolean isOnline() {
        return isConnected();
    }

    public boolean isAvailable() {
        return isConnected();
    }

    /** Whether a network reaches the internet: now, then on each change of the default network. */
    public Observable<Boolean> observeNetworkAvailability() {
        return Observable.create(emitter -> {
            ConnectivityManager cm = (ConnectivityManager) ApplicationContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(android.net.Network network) {
                    emitter.onNext(true);
                }

                @Override
                public void onLost(android.net.Network network) {
                    emitter.onNext(isConnected());
                }
            };
            emitter.onNext(isConnected());
            cm.registerDefaultNetworkCallback(callback);
            emitter.setCancellable(() -> cm.unregisterNetworkCallback(callback));
        });
    }
}
