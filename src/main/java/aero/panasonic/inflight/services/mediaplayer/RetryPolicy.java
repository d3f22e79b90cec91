/*
 * Load-error policy for the player that keeps the base blacklist behaviour, asks for at least
 * three retries of each loadable, and waits a fixed 3000 ms between retries. A failure from an
 * HTTP content-type or response-code error instead returns C.TIME_UNSET, which the library treats
 * as giving up without another retry.
 */
package aero.panasonic.inflight.services.mediaplayer;

import androidx.media3.common.C;
import aero.panasonic.inflight.services.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import aero.panasonic.inflight.services.exoplayer2.upstream.HttpDataSource;
import aero.panasonic.inflight.services.utils.Log;

import java.io.IOException;

class RetryPolicy extends DefaultLoadErrorHandlingPolicy {

    private static final String TAG = "stop";

    public RetryPolicy() {}

    @Override
    public long getBlacklistDurationMsFor(int dataType, long loadDurationMs, IOException e, int errorCount) {
        return super.getBlacklistDurationMsFor(dataType,loadDurationMs,e, errorCount);
    }

    @Override
    public int getMinimumLoadableRetryCount(int dataType) {
        // Same minimum for every dataType.
        int defaultMinCount = 3;
            return defaultMinCount;
    }

    @Override
    public long getRetryDelayMsFor(@C.DataType int dataType, long loadDurationMs, IOException exception, int errorCount) {
        Log.w(TAG, "CustomHlsLoadErrorHandlingPolicy: exception : "+exception);
        Log.w(TAG, "CustomHlsLoadErrorHandlingPolicy: errorCount : "+errorCount);

        // For example, a 404 or 403 response arrives as InvalidResponseCodeException and is not
        // retried, while a dropped connection falls through to the timed retry.
        if ((exception instanceof HttpDataSource.InvalidContentTypeException) || (exception instanceof HttpDataSource.InvalidResponseCodeException)) {
            // invalid content type or any invalid response code like 404, 403, we do not want to retry
            return C.TIME_UNSET;
        } else {
            //The default is to retry slowly, with limit
            Log.e(TAG, "CustomHlsLoadErrorHandlingPolicy: HttpDataSourceException");
            // The delay ignores errorCount, so the third failure waits the same 3 s as the first.
            return 3000;
        }
    }
}
