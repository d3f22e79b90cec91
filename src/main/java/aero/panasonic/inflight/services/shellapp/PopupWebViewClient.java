/*
 * WebView client for popups: it logs each finished page load under the popup API's debug tag and
 * keeps link navigation inside the popup.
 */
package aero.panasonic.inflight.services.shellapp;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 *  Popup Web view client.
 */
final class PopupWebViewClient extends WebViewClient {
        @Override
        public final void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            DebugLog.v(url, "Finished loading page: ", PopupApi.getTag());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Loading the URL here and returning true keeps navigation in this popup view instead
            // of leaving it to the default handling.
            view.loadUrl(url);
            return true;
        }
    }
