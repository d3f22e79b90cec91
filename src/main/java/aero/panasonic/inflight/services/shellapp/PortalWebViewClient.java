package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * WebViewClient that reports the portal page loading events.
 */
class PortalWebViewClient extends WebViewClient {
    private Context context;
    /** Used for logging */
    private static String TAG = "getState";
    private long lastErrorTimeMillis = 0;
    private String currentUrl = "";
	private PageTimeoutHandler timeoutHandler = new PageTimeoutHandler();


    public PortalWebViewClient(Context context) {
       this.context = context;
    }

    /**
     * Reports that the page finished loading.
     *
     * @param webView the WebView
     * @param url the URL for this page
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        // Skip the completion event when an error was reported within the last 300 ms.
        if(lastErrorTimeMillis < System.currentTimeMillis() - 300) {
            PortalWebView portalWeb = (PortalWebView)webView;
            if(portalWeb != null){
                Log.i(TAG, "Portal ACK.." + portalWeb.isPortalAcknowledged());
                if (portalWeb.isPortalAcknowledged() == false) {
                    Log.i(TAG, "onPageFinished() :  " + url);
                    Bundle bundle = new Bundle();
                    bundle.putString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_URL.getKeyName(), url);
                    EventBroadcaster.broadcastEvent(ShellAppV1Events.PORTAL_LOADING_COMPLETE.name(), bundle, context);
                }
            }
        }

        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1);
        }

        super.onPageFinished(webView, url);
    }

    /**
     * Reports that the page started loading and starts the load timeout.
     *
     * @param webView the WebView
     * @param url the URL of the resource the WebView will load
     * @param favicon the fav icon of the page being loaded
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Log.i(TAG, "onPageStarted() :  " + url);
        currentUrl  = url;

        if (timeoutHandler != null) {
            timeoutHandler.sendEmptyMessageDelayed(1, 10000);
        }

        Bundle bundle = new Bundle();
        bundle.putString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_URL.getKeyName(), url);
        EventBroadcaster.broadcastEvent(ShellAppV1Events.PORTAL_LOADING_STARTED.name(), bundle, context);
        super.onPageStarted(webView, url, favicon);
    }

    /**
     * Reports a loading error for the failing URL.
     * @param webView the WebView
     * @param errorCause the error code
     * @param description description of the error
     * @param errorURL the URL that failed to load
     */
    @Override
    public void onReceivedError(WebView webView, int errorCause, String description, String errorURL) {
        super.onReceivedError(webView, errorCause, description, errorURL);
        lastErrorTimeMillis = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_URL.getKeyName(), errorURL);
        EventBroadcaster.broadcastEvent(ShellAppV1Events.PORTAL_LOADING_ERROR.name(), bundle, context);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        Log.i(TAG, "Webview scale changed from " + oldScale + " to " + newScale);
        PortalWebView portalWeb = (PortalWebView)view;
        if(portalWeb != null){
            portalWeb.onWebScaleChanged(newScale);
        }
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    /** Cleanup */
    public final void clearTimeoutHandler() {
        try {
            if(timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler = null;
            }

        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while clearing WebviewClient. "), TAG);
        }
    }

    public final class PageTimeoutHandler extends Handler {

        private PortalWebViewClient owner;

        private PageTimeoutHandler() {
            owner = PortalWebViewClient.this;
        }

        @Override
        final public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the page load timeout
            switch (msg.what) {
                case 1: {
                    Log.i(TAG,"We did not received an error or finish within 10 seconds of page started, going to simulate an error");
                    Bundle bundle = new Bundle();
                    bundle.putString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_URL.getKeyName(), owner.currentUrl);
                    EventBroadcaster.broadcastEvent(ShellAppV1Events.PORTAL_LOADING_ERROR.name(), bundle, owner.context);
                    break;
                }
                default: {
                    Log.w(TAG,"Warning received unrecognised message, "+msg.what);
                    break;
                }
            }

        }
    }

}
