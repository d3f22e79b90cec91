/*
 * Compares the SSID of the current Wi-Fi connection with the in-flight SSID from the
 * configuration, answering directly or through a deferred Observable.
 */
package core.app.services;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.solvilio.ApplicationContext;
import com.solvilio.data.config.ConfigurationManager;

import io.reactivex.Observable;

/** Whether the device is on the aircraft's Wi-Fi: the network whose SSID the configuration names. */
public final class InflightWifiChecker {
    public static final InflightWifiChecker instance = new InflightWifiChecker();

    public Observable<Boolean> isOnInflightWifi() {
        // fromCallable runs the check only on subscription, so each subscriber reads the Wi-Fi
        // state at that moment.
        return Observable.fromCallable(this::isConnected);
    }

    public boolean isConnected() {
        WifiManager wifi = (WifiManager) ApplicationContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = ConfigurationManager.getInstance().getIfeConfiguration().getIfeSSID();
        // WifiInfo.getSSID reports a named network wrapped in double quotes, so a configured "abc"
        // is compared as "\"abc\"". The result is false when there is no WifiManager, no
        // connection info or no configured SSID.
        return info != null && ssid != null && ("\"" + ssid + "\"").equals(info.getSSID());
    }
}
