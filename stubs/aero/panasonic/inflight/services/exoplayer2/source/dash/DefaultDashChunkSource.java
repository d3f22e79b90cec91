/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; the chunk source factory of a DASH source.
 */
package aero.panasonic.inflight.services.exoplayer2.source.dash;

import aero.panasonic.inflight.services.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {
    public static final class Factory {
        final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
