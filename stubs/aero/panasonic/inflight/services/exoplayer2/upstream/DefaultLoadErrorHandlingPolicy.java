/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; the default policy retries a failed load three times, one second apart more each time, up to
 * five seconds, and blacklists a track for a minute after HTTP 404/410.
 */
package aero.panasonic.inflight.services.exoplayer2.upstream;

import androidx.media3.common.C;

import java.io.IOException;

public class DefaultLoadErrorHandlingPolicy {
    public long getBlacklistDurationMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
        if (exception instanceof HttpDataSource.InvalidResponseCodeException) {
            int code = ((HttpDataSource.InvalidResponseCodeException) exception).responseCode;
            return code == 404 || code == 410 ? 60000 : C.TIME_UNSET;
        }
        return C.TIME_UNSET;
    }

    public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
        return Math.min((errorCount - 1) * 1000, 5000);
    }

    public int getMinimumLoadableRetryCount(int dataType) {
        return 3;
    }
}
