/*
 * Builds a playback source for a URI. It picks DASH, HLS or generic extractor loading from the
 * content type, inferred from an explicit extension or, failing that, from the URI itself. Every
 * source shares the one data source factory made in the constructor and reports its events to the
 * handler and listener given there. The inferred type is stored before the switch, so getType
 * reports the last attempted type, even one that was rejected.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.exoplayer2.source.ExtractorMediaSource;
import aero.panasonic.inflight.services.exoplayer2.source.MediaSource;
import aero.panasonic.inflight.services.exoplayer2.source.dash.DashMediaSource;
import aero.panasonic.inflight.services.exoplayer2.source.dash.DefaultDashChunkSource;
import aero.panasonic.inflight.services.exoplayer2.source.hls.HlsMediaSource;
import aero.panasonic.inflight.services.exoplayer2.upstream.DataSource;
import androidx.media3.common.C;
import androidx.media3.common.util.Util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

final class MediaSourceFactory {
    private Handler handler;
    private PlayerEventListener listener;
    private DataSource.Factory dataSourceFactory;
    /**
     * Holds -1 until createMediaSource is first called, then the type code of the latest call.
     */
    private int type = -1;

    public MediaSourceFactory(Context context, Handler handler, PlayerEventListener listener) {
        this.handler = handler;
        this.listener = listener;
        this.dataSourceFactory = (new DataSourceHelper(context)).buildDataSourceFactory();
    }

    public final MediaSource createMediaSource(String uri, String extension) {
        Uri mediaUri = Uri.parse(uri);
        // A null or empty extension falls back to inferring from the parsed URI. Otherwise a dot
        // is prepended, so an extension such as "m3u8" is matched as the name ".m3u8".
        int inferredType = TextUtils.isEmpty(extension) ? Util.inferContentType(mediaUri) : Util.inferContentType("." + extension);
        this.type = inferredType;
        MediaSource mediaSource;
        // 0 is DASH, 2 is HLS and 4 (any other file) goes through the extractor source. Types 1
        // and 3 share the default branch and throw IllegalStateException.
        switch(inferredType) {
            case C.CONTENT_TYPE_DASH:
                mediaSource = (new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(this.dataSourceFactory), this.dataSourceFactory)).createMediaSource(mediaUri);
                // Load events are delivered through the supplied handler, so listener callbacks
                // run on that handler's thread.
                mediaSource.addEventListener(this.handler, this.listener);
                return mediaSource;
            case C.CONTENT_TYPE_SS:
            default:
                throw new IllegalStateException("Unsupported type: " + this.type);
            case C.CONTENT_TYPE_HLS:
                // Only HLS sources get RetryPolicy; the others use the library's default
                // handling.
                mediaSource = (new HlsMediaSource.Factory(this.dataSourceFactory)).setLoadErrorHandlingPolicy(new RetryPolicy()).createMediaSource(mediaUri);
                mediaSource.addEventListener(this.handler, this.listener);
                return mediaSource;
            case C.CONTENT_TYPE_OTHER:
                mediaSource = (new ExtractorMediaSource.Factory(this.dataSourceFactory)).createMediaSource(mediaUri);
                mediaSource.addEventListener(this.handler, this.listener);
                return mediaSource;
        }
    }

    public final int getType() {
        return this.type;
    }
}
