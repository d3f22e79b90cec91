/*
 * Hosts the portal page in a WebView with JavaScript and DOM storage enabled, and links page
 * script to native code in both directions. Script calls arrive through one object registered as
 * BridgeInterface, which passes them to three bridge implementors built in initialise. Native
 * events and callbacks go back to the page by loading javascript: URLs that call
 * window.InFlight.dispatchEvent, window.InFlight.AVOD.dispatchEvent or
 * InFlight.SDK.V1.AppBridge.callback. PortalWebViewClient reports page loads and scale changes
 * back into this view, and reads the acknowledged flag to decide whether to broadcast load
 * completion. After release, the forwarding methods do nothing, because each one checks its bridge
 * for null.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Custom WebView for the portal.
 */
class PortalWebView extends WebView implements IJsCallbacks, GestureDetector.OnDoubleTapListener{

    /** Used for logging */
    private static final String TAG;
    /** WebViewClient reporting the page loading events. */
    private PortalWebViewClient portalClient;
    /** WebChromeClient of this view. */
    private ShellWebChromeClient chromeClient;

    private String initialUrl =  "";
    /**
     * Single object exposed to page script; it holds the three implementors below that answer the
     * script's calls.
     */
    private BridgeInterface jsBridge;
    /**
     * Shared IfApiBridge instance; release destroys it through the static IfApiBridge.destroy, not
     * through this reference.
     */
    private IfApiBridge durationHelper;
    private PortalBridge seekableChecker;
    /**
     * Service connector obtained in initialise; it is not added to the script bridge and is only
     * used here to unbind on release.
     */
    private IfeServiceConnector trackTypeHandler;
    /**
     * Shared AVOD bridge for this view and activity; it receives media views, scale changes,
     * orientation changes and full-screen mode from this class.
     */
    private IfapiAvodBridge playbackController;

    /**
     * Context given to the constructor, cast to Activity; used for package info, for starting the
     * download viewer and for getting the singleton bridges.
     */
    private Activity activity;
    /**
     * Tells if portal received ACK
     */
    private boolean portalAcknowledged;
    /**
     * Event name sent during construction and again from onAppWakeUp; it passes through
     * EventNameMapper before reaching the page.
     */
    private static String WAKEUP_EVENT = "inflight.app.wakeup";

    // UI id of this view and the portal view that created it
    String uiId = null;
    /**
     * Portal view that created this one, set together with uiId through setUIdandParent.
     * PortalWebViewCallbackTask sends an empty callback carrying uiId to it, and does nothing when
     * it is null.
     */
    PortalWebView parentView = null;

    static {
        TAG = "getStream";
    }

    /**
     * Every constructor casts the context to Activity, so a non-Activity context throws
     * ClassCastException before initialise runs.
     */
    public PortalWebView(final Context context) {
        super(context);
        activity = (Activity)context;
        initialise();
    }

    public PortalWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity)context;
        initialise();
    }

    public PortalWebView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity)context;
        initialise();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialise() {
        // JavaScript must be on for the bridge interface and the javascript: URLs used by the
        // dispatch methods to have any effect.
        getSettings().setJavaScriptEnabled(true);
        getSettings();
        // The user agent gets " InFlight/" plus the SDK version text after its first dot with all
        // letters removed, then " ShellApp/" plus this package's version name. For example,
        // major.minor.patch followed by letters yields minor.patch. With no dot, indexOf gives -1
        // and the whole version is used. Any failure is printed and the default user agent is
        // kept.
        try {
            getSettings().setUserAgentString(getSettings().getUserAgentString()
                    + " InFlight/" + InFlight.getSDKVersion().substring(
                    InFlight.getSDKVersion().indexOf(".",0) +1).replaceAll("[a-zA-Z]*", "").trim()
                    + " ShellApp/"+ activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        chromeClient = new ShellWebChromeClient();
        // The client gets this view's context for its broadcasts, and calls back into this view on
        // scale changes and when a page finishes.
        portalClient = new PortalWebViewClient(getContext());

        setWebChromeClient(chromeClient);
        setWebViewClient(portalClient);

        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setDomStorageEnabled(true);

        // Every instance starts with no back stack and an empty cache; the true flag clears the
        // disk cache as well.
        this.clearHistory();
        this.clearCache(true);

        // Force WebView to auto adapt to the current screen resolution
        setInitialScale(0);

        if (null != initialUrl && initialUrl.length() > 0) {
            this.loadUrl(initialUrl);
        }

        PortalWebView webView = this;

        // The WebView does not save downloads; the URL goes to whatever activity handles
        // ACTION_VIEW, and when none does, only a warning is logged.
        setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,  String contentDisposition, String mimetype,  long contentLength) {
                Uri path = Uri.parse(url);
                Intent browserLaunchIntent = new Intent(Intent.ACTION_VIEW,path);
                try {
                    webView.activity.startActivity(browserLaunchIntent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "No activity to handle download: " + url);
                }
            }
        });

        // All three implementors are added before addJavascriptInterface, so the exposed object
        // already routes to each of them when page script calls BridgeInterface.
        jsBridge = new BridgeInterface(this);
        durationHelper = IfApiBridge.getInstance(activity);
        jsBridge.addBridgeImplementor(durationHelper);
        seekableChecker = new PortalBridge(this, getContext());
        jsBridge.addBridgeImplementor(seekableChecker);

		playbackController = IfapiAvodBridge.getInstance(this, activity);
		jsBridge.addBridgeImplementor(playbackController);
		addJavascriptInterface(jsBridge, "BridgeInterface");

        // Obtained after the bridges are built; the wakeup dispatch that follows is the last step
        // of construction and runs after the script interface is registered.
        trackTypeHandler = IfeServiceConnector.getInstance(activity);
        // emit a wakeup intent.
        onDispatchEvent(WAKEUP_EVENT, new JSONObject());
    }

     /** Cleanup */
    public final void release() {
        // Stops playback, destroys the shared IfApiBridge, cancels the page-load timeout, releases
        // the portal bridge and unbinds the service, then drops every reference. An exception in
        // any step skips the remaining steps and the nulling, and is only logged.
        try {

            if(playbackController != null) {
                playbackController.destroy();
            }
            if ( durationHelper != null) {
                IfApiBridge.destroy();
            }
            if( portalClient != null) {
                portalClient.clearTimeoutHandler();
            }
            if( seekableChecker != null) {
                seekableChecker.release();
            }
            if( trackTypeHandler != null) {
                trackTypeHandler.unbindService();
            }
            chromeClient = null;
            portalClient = null;
            jsBridge = null;
            playbackController = null;
            durationHelper = null;
            seekableChecker = null;
            trackTypeHandler = null;
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while clearing bridge. "), TAG);
        }
    }

    /**
     * Returns true only when a forward entry existed and navigation was started.
     */
    public final boolean goForwardIfPossible(){
        boolean status =false;
        if(canGoForward()){
            goForward();
            status = true;
        }
        return status;
    }

    public final String getUiId() {
        return uiId;
    }

    /**
     * Returns true only when a back entry existed; false means the history was left as it was.
     */
    public final boolean goBackIfPossible(){
        boolean status =false;
        if(canGoBack()){
            goBack();
            status = true;
        }
        return status;
    }
	
	/**
	 * Forwards an orientation change to the AVOD bridge; after release it does nothing.
	 */
	public final void notifyMetadataRenderer() {
        if (playbackController != null) {
            playbackController.onOrientationChanged();
        }
    }

	/**
     * Reset the history of webview
     **/
    public final void resetState(){
        // Clears navigation and all cached files and resets two bridges, but keeps them
        // registered, unlike release.
        clearHistory();
        clearCache(true);
        if( playbackController != null) {
            playbackController.reset();
        }
        if(durationHelper != null){
            durationHelper.reset();
        }
    }

    /**
     * Sets whether the portal has acknowledged.
     * @param portalAcknowledged
     */
    public final void setAudioEnabled(boolean portalAcknowledged) {
        // This value controls PortalWebViewClient's page-finished handling: while it is false,
        // each finished page broadcasts PORTAL_LOADING_COMPLETE, and once it is true, no
        // completion is broadcast.
        this.portalAcknowledged = portalAcknowledged;
    }

    /**
     * Called when the page scale has changed.
     * @param curValue the new scale
     */
    public final void onWebScaleChanged( float curValue) {
        // Called by PortalWebViewClient.onScaleChanged with the new scale, which is passed to the
        // AVOD bridge's scaleMediaView.
        Log.w(TAG, "Webview Scale changed. New scale facetor is :" + curValue );
        if(playbackController != null)
            playbackController.scaleMediaView(curValue);
    }

    @Override
    public void loadHyperlinkUrl(String hyperlinkStr) {
        DebugLog.logWithValue(hyperlinkStr, "Webview loadHyperlinkUrl() called: ", TAG);
        // A null link is ignored rather than loaded.
        if (null != hyperlinkStr) {
            this.loadUrl(hyperlinkStr);
        }
    }

    /**
     * The track popups of the native skin report a click on their title; the portal is not told.
     */
    @Override
    public void onTitleClickListener(String view, String title, HashMap<String, String> items) {
        Log.v(TAG, "Track list title clicked: " + view + ", " + title);
    }

    /**
     * Sends the wakeup event to the portal again.
     */
    @Override
    public void onAppWakeUp() {
        // Sends the same event with the same empty data as construction does.
        onDispatchEvent(WAKEUP_EVENT, new JSONObject());
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Returning false reports each tap as not handled.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public void onDispatchEvent (final String theEventType, JSONObject theEventDataArg) {
        Log.i(TAG, "onDispatchEvent received : " + theEventType + " : " + theEventDataArg);
        // Null data is sent as an empty JSON object, so the page always gets a data field.
        String extra = "{}";
        if (theEventDataArg != null) {
            extra = theEventDataArg.toString();
        } else {
            Log.w(TAG, "warning extra data was null on dispatch event");
        }
        String eventTypeMapped = EventNameMapper.createForSource(theEventType);
        Log.v(TAG,"Event getting dispatched after mapping is :"+eventTypeMapped);
        // Builds window.InFlight.dispatchEvent('type', '{"type":"type","data":data}'). The second
        // argument is JSON inside a single-quoted literal, so the mapped name and the data are
        // escaped. For example, data {"t":"it's"} is sent as {"t":"it\'s"}, and the page reads the
        // quote back unchanged.
        StringBuilder javascriptEvent = new StringBuilder();
        javascriptEvent.append("javascript:window.InFlight.dispatchEvent('");
        javascriptEvent.append(escapeJsString(eventTypeMapped));
        javascriptEvent.append("', '{\"type\":\"");
        javascriptEvent.append(escapeJsString(eventTypeMapped));
        javascriptEvent.append("\",\"data\":");
        javascriptEvent.append(escapeJsString(extra));
        javascriptEvent.append("}');");
        String loadingUrl = javascriptEvent.toString();
        Log.i(TAG, "loadingUrl:" + loadingUrl);
        if( loadingUrl != null && !loadingUrl.isEmpty())
            loadUrl(loadingUrl);
    }

    @Override
    public void onDispatchEvent(String uuid, String eventType, JSONObject theEventDataArg) {

        Log.i(TAG, "onDispatchEvent received : " + uuid + " : " + eventType + " : " + theEventDataArg);
        String extra = "{}";
        if (theEventDataArg != null) {
            extra = theEventDataArg.toString();
        } else {
            Log.w(TAG, "warning extra data was null on dispatch event");
        }
        String eventTypeMapped = EventNameMapper.createForSource(eventType);
        Log.v(TAG,"Event getting dispatched after mapping is :"+eventTypeMapped);
        // Same shape as the other overload, but it calls window.InFlight.AVOD.dispatchEvent and
        // passes the uuid as the first argument instead of the event name.
        StringBuilder javascriptEvent = new StringBuilder();
        javascriptEvent.append("javascript:window.InFlight.AVOD.dispatchEvent('");
        javascriptEvent.append(escapeJsString(uuid));
        javascriptEvent.append("\', '{\"type\":\"");

        javascriptEvent.append(escapeJsString(eventTypeMapped));
        javascriptEvent.append("\",\"data\":");
        javascriptEvent.append(escapeJsString(extra));
        javascriptEvent.append("}');");

        String loadingUrl = javascriptEvent.toString();
        Log.i(TAG, "loadingUrl:" + loadingUrl);
        loadUrl(loadingUrl);
    }

    /**
     * @return whether the portal has acknowledged
     */
    public final boolean isPortalAcknowledged() {
        Log.i(TAG, "Portal ACK.." + portalAcknowledged);
        return portalAcknowledged;
    }

    /**
     * Hands both containers and this view to the AVOD bridge; after release the call is dropped.
     */
    public void setMediaViewGroup(ViewGroup mediaView, ViewGroup customView) {
        if(playbackController != null) {
            playbackController.setViews(mediaView, this, customView);
        }
    }

    /**
     * The container is passed to IfApiBridge's setPopupContainer; after release the call is
     * ignored.
     */
    public void setPopupViewGroup(ViewGroup layout) {
        if(durationHelper != null){
            durationHelper.setPopupContainer(layout);
        }
    }

    public void setVideoFullScreenMode(VideoFullScreenOrientationMode mode) {
        if (playbackController != null) {
            playbackController.setVideoFullScreenMode(mode);
        }
    }

    @Override
    public void onCallback(String theTag, String theEventDataArg) {
        Log.i(TAG, "onCallback received : " + theTag + " : " + theEventDataArg);
        // Calls InFlight.SDK.V1.AppBridge.callback('tag', 'data') with both values escaped.
        // PortalWebViewCallbackTask calls this on a parent view with the child's uiId and empty
        // data.
        final StringBuilder javascriptCallback = new StringBuilder();
        javascriptCallback.append("javascript:InFlight.SDK.V1.AppBridge.callback('");
        javascriptCallback.append(escapeJsString(theTag));
        javascriptCallback.append("', '");
        javascriptCallback.append(escapeJsString(theEventDataArg));
        javascriptCallback.append("');");
        loadUrl(javascriptCallback.toString());
    }

    /** Escapes a value for use inside a single-quoted script string literal. */
    private static String escapeJsString(String value) {
        // Null passes through; when appended to a StringBuilder, it becomes the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again. For example, a'b becomes a\'b, whereas the reverse order would give a\\'b and end
        // the literal early.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public void setUIdandParent(String uiId, PortalWebView parentPortalWebView){
        this.uiId = uiId;
        parentView = parentPortalWebView;
    }

    /**
     * Key matching ignores case, and key must not be null; keys other than the version and exit
     * keys are ignored.
     */
    public final void handlePortalNotification(final String key, final String value) {

        if (key.equalsIgnoreCase(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_VERSION.getKeyName())) {
            Log.i("PORTAL", "PORTAL_VERSION: value: " + value);
            Log.setPortalVersion(value);
        } else if (key.equalsIgnoreCase(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_EXIT.getKeyName())) {
            Log.i("PORTAL", "PORTAL_EXIT: value: " + value);
            // Clearing the cache and history is posted to the main looper, and release is called
            // right after posting, without waiting for that work to run.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    clearCache(true);
                    clearHistory();
                }
            };
            mainHandler.post(myRunnable);
            release();
        }
    }

}
