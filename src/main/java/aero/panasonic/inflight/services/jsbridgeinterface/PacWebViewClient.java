/*
 * A WebViewClient that keeps every navigation in the same web view and watches page loads with a
 * delayed message. onPageStarted queues message 1 ten seconds ahead and onPageFinished removes it,
 * so TimeoutHandler only logs when a page has not finished in that time. clear() drops pending
 * messages and the handler, after which both hooks skip the timer.
 */
package aero.panasonic.inflight.services.jsbridgeinterface;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import aero.panasonic.inflight.services.utils.DebugLog;

public class PacWebViewClient extends WebViewClient {

    private static String TAG = PacWebViewClient.class.getSimpleName();

    //  A Handler implementation to catch when a page is not loading
    private TimeoutHandler handler = new TimeoutHandler();

    //  A handler used to report pages that did not finish loading in time
    public final class TimeoutHandler extends Handler {
        /**
         * Logs a warning when a page has not finished loading in time
         *
         * @param msg
         *      The {@link Message} object
         */
        @Override
        public final void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // what 1 is the load timeout queued by onPageStarted; handling it only writes a log
            // line.
            switch(msg.what) {
                case 1:
                    Log.i(TAG, "We did not received an error or finish within 10 seconds of page started, going to simulate an error");
                    break;
                default:
                    Log.w(TAG, "Warning received unrecognised message, " + msg.what);
            }
        }
    }

    //  CONSTRUCTOR
    public PacWebViewClient(final Context context) {
        super();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Clears all the resources associated with this instance
     */
    public void clear() {
        try {
            if (handler != null) {
                // A null token removes every pending message and callback, so no timeout line is
                // logged after clearing.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
        catch(final Exception e) {
            DebugLog.log(e, new StringBuilder("Error while clearing WebviewClient. "), TAG);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
        // Loading the URL in this same view and returning true keeps links from being handed to
        // another app; every URL takes this path.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onScaleChanged(
            final WebView view,
            final float oldScale,
            final float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onPageFinished(final WebView view, final String url)
    {
        Log.i(TAG, "onPageFinished() :  " + url);
        // removeMessages removes all queued messages with what 1, so if several loads were
        // started, one finish cancels all their timeouts.
        if (handler != null) {
            handler.removeMessages(1);
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(
            final WebView view,
            final int errorCode,
            final String description,
            final String failingUrl
    ) {
        // Errors are passed to the base class and do not remove message 1; only onPageFinished
        // cancels the timeout.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon)
    {
        Log.i(TAG, "onPageStarted() :  " + url);

        if (handler != null) {
            // Example: a page starts at 0 s and finishes at 12 s, so the timeout line is logged at
            // 10 s and the finish removes nothing.
            handler.sendEmptyMessageDelayed(1, 10000); // 10 seconds
        }

        super.onPageStarted(view, url, favicon);
    }
}
