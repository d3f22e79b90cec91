package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlight;

import android.content.Context;

/**
 * The HTTP settings of the player's media and license requests: the SDK's user agent and the
 * connect and read timeouts.
 */
final class PlayerConfig {
    private static PlayerConfig config;
    final String userAgent;
    final int connectTimeoutMs = 8000;
    final int readTimeoutMs = 8000;

    private PlayerConfig(String userAgent) {
        this.userAgent = userAgent;
    }

    static synchronized void init(Context context) {
        if (config == null) {
            config = new PlayerConfig(InFlight.getUserAgentString(context));
        }
    }

    static synchronized PlayerConfig get() {
        return config;
    }
}
