package e.o.m0;

import com.solvilio.data.config.ConfigurationManager;

import core.app.services.InflightWifiChecker;

/** The in-flight mode: in-flight entertainment is on in the configuration and the device is on the aircraft's Wi-Fi. */
public final class IfeSettings {
    private IfeSettings() {
    }

    public static boolean isIfeEnabled() {
        return "true".equalsIgnoreCase(ConfigurationManager.getInstance().getIfeConfiguration().getIsIfeEnabled())
                && InflightWifiChecker.instance.isConnected();
    }
}
