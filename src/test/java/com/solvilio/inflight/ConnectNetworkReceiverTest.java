/*
 * Feeds ConnectNetworkReceiver a Wi-Fi state-change broadcast by hand and passes if onReceive
 * returns without throwing.
 */
package com.solvilio.inflight;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectNetworkReceiverTest {
    /** A broadcast of a connected Wi-Fi network is taken without a crash. */
    @Test public void aConnectedNetworkIsTaken() {
        // A connected and available Wi-Fi NetworkInfo, made through Robolectric's
        // ShadowNetworkInfo with subtype 0.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent broadcast = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi);
        // onReceive is called directly with the application as context, so no receiver
        // registration is involved.
        new ConnectNetworkReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
    }
}
