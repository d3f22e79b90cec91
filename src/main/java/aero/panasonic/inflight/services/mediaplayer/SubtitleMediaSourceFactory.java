/*
 * Stores a context, handler, subtitle path and player listener, then on request wraps that path in
 * an ExtractorMediaSource whose data comes through a DataSourceHelper factory.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.exoplayer2.source.ExtractorMediaSource;
import aero.panasonic.inflight.services.exoplayer2.source.MediaSource;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

/**
 * Makes the media source of a side-loaded subtitle file, whose load events go to the player's
 * listener.
 */
final class SubtitleMediaSourceFactory {
    private final Context context;
    private final Handler handler;
    private final String path;
    private final PlayerEventListener listener;

    SubtitleMediaSourceFactory(Context context, Handler handler, String path, PlayerEventListener listener) {
        this.context = context;
        this.handler = handler;
        this.path = path;
        this.listener = listener;
    }

    MediaSource createSubtitleSource() {
        // Each call builds a new DataSourceHelper and data source factory, so every returned
        // source is separate.
        MediaSource source = new ExtractorMediaSource.Factory(new DataSourceHelper(context).buildDataSourceFactory())
                .createMediaSource(Uri.parse(path));
        // Load events from this source are posted through the given handler, so listener callbacks
        // run on that handler's thread.
        source.addEventListener(handler, listener);
        return source;
    }
}
