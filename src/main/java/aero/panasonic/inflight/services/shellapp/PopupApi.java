package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * JavaScript API for opening and closing popups.
 */
class PopupApi implements IIfApi {
    /**
     * TAG for debugging.
     */
    private static final String TAG = "next";

    /**
     * The view group that holds the popups.
     */
    private ViewGroup container;

    /**
     * Constructs the Popup API instance.
     *
     * @param container The view group that holds the popups.
     */
    public PopupApi(ViewGroup container) {
        this.container = container;
    }

    /**
     * Returns the debug tag.
     *
     * @return the debug tag
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Opens a popup.
     *
     * @param url     The URL to open in the popup.
     * @param width   The width of the popup.
     * @param height  The height of the popup.
     * @param offsetX The X offset of the popup.
     * @param offsetY The Y offset of the popup.
     * @param uid     The popup unique ID.
     * @param parent  The parent of this window.
     * @return a confirmation message
     */
    @Override
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    public String openPopup(final String url, final int width, final int height, final int offsetX, final int offsetY, final String uid, final PortalWebView parent) {
        DebugLog.v(url, "Open Popup called ", TAG);

        container.post(new Runnable() {

            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void run() {

                if (ShellAppV1.getParentActivity() == null || ShellAppV1.getParentActivity().isFinishing()) {
                    Log.e(TAG, "Activity is finishing. Don't add a popup: ");
                    return;
                }

                PortalWebView newPopup = new PortalWebView(ShellAppV1.getParentActivity());
                newPopup.getSettings().setJavaScriptEnabled(true);
                newPopup.setWebViewClient(new PopupWebViewClient());

                ViewGroup.MarginLayoutParams layoutParams;

                if (width < 0 && height < 0) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.MarginLayoutParams.FILL_PARENT, ViewGroup.MarginLayoutParams.FILL_PARENT);
                } else {
                    int newWidth = Utils.convertSizeToDeviceDependent(width, ShellAppV1.getParentActivity());
                    int newHeight = Utils.convertSizeToDeviceDependent(height, ShellAppV1.getParentActivity());
                    layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
                }

                int fixedOffsetX = Utils.convertSizeToDeviceDependent(offsetX, ShellAppV1.getParentActivity());
                int fixedOffsetY = Utils.convertSizeToDeviceDependent(offsetY, ShellAppV1.getParentActivity());

                layoutParams.setMargins(fixedOffsetX, fixedOffsetY, fixedOffsetX, fixedOffsetY);

                newPopup.setId(container.getChildCount() + 109950);
                newPopup.setLayoutParams(layoutParams);
                container.addView(newPopup);

                Log.i(TAG, "Loading URL: " + url);
                newPopup.loadUrl(url);
                newPopup.setUIdandParent(uid, parent);

            }

        });

        return "Open popup called";
    }

    /**
     * Opens a popup.
     *
     * @param url    The URL to open in the popup.
     * @param width  The width of the popup.
     * @param height The height of the popup.
     * @param uid    The popup unique ID.
     * @param parent The parent of this window.
     * @return a confirmation message
     */
    @Override
    @JavascriptInterface
    public String openPopup(String url, final int width, final int height, String uid, final PortalWebView parent) {
        return openPopup(url, width, height, 0, 0, uid, parent);
    }

    /**
     * Opens a popup.
     *
     * @param url The URL to open in the popup.
     * @param uid The popup unique ID.
     * @param parent The parent of this window.
     * @return a confirmation message
     */
    @Override
    @JavascriptInterface
    public String openPopup(String url, String uid, final PortalWebView parent) {
        return openPopup(url, 200, 200, 0, 0, uid, parent);
    }

    /**
     * Closes a popup.
     *
     * @param popup The popup to close.
     */
    @Override
    @JavascriptInterface
    public void closePopup(final PortalWebView popup) {
        popup.post(new PortalWebViewCallbackTask(popup));

        container.post(new Runnable() {
            @Override
            public void run() {
                container.removeView(popup);
                popup.loadUrl("about:blank");
                popup.clearHistory();
            }
        });
    }

    @Override
    @JavascriptInterface
    public boolean hasEventSupport(String eventName) {
        if (eventName.equalsIgnoreCase("inflight.app.pa_state"))
            return true;

        if (eventName.equalsIgnoreCase("inflight.app.network_connection"))
            return true;

        if (eventName.equalsIgnoreCase("inflight.app.decompression"))
            return true;

        if (eventName.equalsIgnoreCase("inflight.app.weight_on_wheels"))
            return true;

        if (eventName.equalsIgnoreCase("inflight.app.wakeup"))
            return true;

        return false;
    }

    @Override
    @JavascriptInterface
    public boolean hasFeatureSupport(String featureName) {
        if (featureName.equalsIgnoreCase("inflight.app.feature.avod.fixed_position"))
            return true;

        return false;
    }

    /**
     * Removes all popups.
     */
    @Override
    public void reset() {
        container.removeAllViews();
    }

}
