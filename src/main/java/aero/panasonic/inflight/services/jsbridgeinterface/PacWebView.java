/*
 * A WebView set up for pages that call into native code. Each constructor runs initialise, which
 * enables JavaScript, extends the user agent, installs its own Chrome and page clients, clears
 * history and cache, and registers a BridgeInterface under the JavaScript name "BridgeInterface".
 * Handlers are attached through mBridgeInterface after construction. clearBridge releases the
 * clients and the bridge reference. The view also records an id and a parent web view, and its
 * JavaScript callbacks only log what they receive.
 */
package aero.panasonic.inflight.services.jsbridgeinterface;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.utils.Log;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

public class PacWebView extends WebView implements IJsCallbacks, GestureDetector.OnDoubleTapListener
{
    protected PacWebViewClient mWebViewClient;
    protected PacChromeClient mChromeClient;
    protected BridgeInterface mBridgeInterface;
    private static final String TAG = PacWebView.class.getSimpleName();
    private String initialUrl = "";
    private String viewUId = null;
    private PacWebView parentView;
    private Activity activity;

    public PacWebView(Context context)
    {
        super(context);
        // The context is cast, so it must be an Activity; its package info supplies the app
        // version in the user agent.
        activity = (Activity) context;
        initialise();
    }

    public PacWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        activity = (Activity) context;
        initialise();
    }

    @Deprecated
    public PacWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing)
    {
        // This constructor leaves activity null, so the version lookup in initialise throws, is
        // caught, and the default user agent is kept.
        super(context, attrs, defStyleAttr, privateBrowsing);
        initialise();
    }

    public PacWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        initialise();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PacWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        activity = (Activity) context;
        initialise();
    }

    public void clearBridge()
    {
        try
        {
            if (mWebViewClient != null)
            {
                // The page client is cleared before its reference is dropped.
                mWebViewClient.clear();
            }
            mChromeClient = null;
            mWebViewClient = null;
            mBridgeInterface = null;
        }
        catch (Exception e)
        {
            DebugLog.logException(e, new StringBuilder("Error while clearing bridge. "), TAG);
        }
    }

    public void close()
    {

    }

    public String getViewUId()
    {
        return viewUId;
    }

    public PacWebView getWebViewParent()
    {
        return parentView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initialise()
    {
        getSettings().setJavaScriptEnabled(true);
        getSettings();
        try
        {
            // Takes the SDK version after its first dot and strips letters: "3.12.4b" becomes
            // "12.4", giving " InFlight/12.4 ShellApp/" plus the app's versionName. With no dot,
            // indexOf gives -1 and the whole version is kept.
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " InFlight/" + InFlight.getSDKVersion().substring(InFlight.getSDKVersion()
                    .indexOf(".", 0) + 1).replaceAll("[a-zA-Z]*", "").trim() + " ShellApp/" + activity.getPackageManager().getPackageInfo(
                                                         activity.getPackageName(), 0).versionName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        mChromeClient = new PacChromeClient();
        mWebViewClient = new PacWebViewClient(getContext());

        setWebChromeClient(mChromeClient);
        setWebViewClient(mWebViewClient);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        this.clearHistory();
        this.clearCache(true);
        // The setting is static, so remote debugging is turned off for every WebView in the
        // process.
        WebView.setWebContentsDebuggingEnabled(false);
        // 0 means the default scale, which then follows the wide-viewport and overview-mode
        // settings above.
        setInitialScale(0);
        // initialUrl is only ever "", so no page loads here.
        if (this.initialUrl != null)
        {
            if (initialUrl.length() > 0)
            {
                loadUrl(initialUrl);
            }
        }
        mBridgeInterface = new BridgeInterface(this);
        // Pages see a newly added JavaScript object only after the next page load.
        addJavascriptInterface(mBridgeInterface, "BridgeInterface");
    }

    @Override
    public void loadHyperlinkUrl(String URL)
    {
    }

    @Override
    public void onAppWakeUp()
    {
    }

    @Override
    public void onCallback(String message, String parameters)
    {
        Log.i(TAG, "onCallback received : " + message + " : " + parameters);
    }

    @Override
    public void onDispatchEvent(String event, String message, JSONObject parameters)
    {
        Log.i(TAG, DebugLog.concat("onDispatchEvent received : ", event, " : ", message, " : ").append(parameters).toString());
    }

    @Override
    public void onDispatchEvent(String message, JSONObject parameters)
    {
        Log.i(TAG, "onDispatchEvent received : " + message + " : " + parameters);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        return false;
    }

    /**
     * Clears history and cache but keeps the current page, the clients and the bridge.
     */
    public void reset()
    {
        this.clearHistory();
        this.clearCache(true);
    }

    /**
     * Stores the values that getViewUId and getWebViewParent return; neither is checked for null.
     */
    public void setUIdandParent(String uid, PacWebView parent)
    {
        viewUId = uid;
        parentView = parent;
    }
}
