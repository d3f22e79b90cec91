package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.exoplayer2.upstream.DataSource;

import android.content.Context;

/**
 * Makes the data sources that MediaSourceFactory loads media with: HTTP, with the player's
 * settings.
 */
final class DataSourceHelper {
    private final Context context;

    DataSourceHelper(Context context) {
        this.context = context;
    }

    DataSource.Factory buildDataSourceFactory() {
        return new HttpDataSourceFactoryProvider(context).buildHttpDataSourceFactory(PlayerConfig.get());
    }
}
