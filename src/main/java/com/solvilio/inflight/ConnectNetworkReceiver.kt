package com.solvilio.inflight

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager

/**
 * Reads network state broadcasts; of a connected network it reads the extra info, and nothing
 * more is done with it.
 */
class ConnectNetworkReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        @Suppress("DEPRECATION")
        val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
        // Broadcasts without network info, or for a network that is not yet connected, are
        // ignored.
        if (networkInfo != null && networkInfo.isConnected) {
            @Suppress("DEPRECATION")
            networkInfo.extraInfo
        }
    }
}
