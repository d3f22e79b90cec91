/*
 * Builds HTTP data source factories using the user agent and timeouts from PlayerConfig;
 * constructing the provider initializes PlayerConfig.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import aero.panasonic.inflight.services.exoplayer2.upstream.HttpDataSource;

import android.content.Context;

/**
 * Makes the HTTP data sources of the player from its PlayerConfig.
 */
final class HttpDataSourceFactoryProvider {
    HttpDataSourceFactoryProvider(Context context) {
        // Java evaluates the call target before its arguments, so the PlayerConfig.get() call in
        // DataSourceHelper runs after this init.
        PlayerConfig.init(context);
    }

    HttpDataSource.Factory buildHttpDataSourceFactory(PlayerConfig config) {
        return new DefaultHttpDataSourceFactory(config.userAgent, config.connectTimeoutMs, config.readTimeoutMs);
    }
}
