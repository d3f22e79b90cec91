/*
 * A WebView player that gets its page client and JavaScript bridge at construction and hides a
 * payment form when the page asks to close. Each constructor casts its Context to Activity, so the
 * view has to be created with an Activity context or the cast throws ClassCastException.
 * initialise installs a PageWatchdogClient and registers an IfApiBridge with the bridge interface.
 * release drops the activity and form references and destroys that bridge.
 */
package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.jsbridgeinterface.IfApiBridge;
import aero.panasonic.inflight.services.jsbridgeinterface.PacWebView;
import aero.panasonic.inflight.services.utils.Log;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

class BasePlayer extends PacWebView {

    private static final String TAG = BasePlayer.class.getSimpleName();
    private Activity activity;
    private PaymentFormFragment paymentFormFragment;
    private IfApiBridge apiBridge;

    public BasePlayer(final Context context) {
        super(context);
        activity = (Activity) context;
        // Called after the activity is assigned, because initialise passes the activity to both
        // the page client and the bridge.
        initialise();
    }

    public BasePlayer(final Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initialise();
    }

    public BasePlayer(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        initialise();
    }

    public final void setPaymentFormFragment(final PaymentFormFragment FormFragment) {
        this.paymentFormFragment = FormFragment;
    }

    @Override
    public void initialise() {
        super.initialise();
        Log.v(TAG, "initialise(): ");
        mWebViewClient = new PageWatchdogClient(activity);
        setWebViewClient(mWebViewClient);
        apiBridge = IfApiBridge.getInstance(activity);
        mBridgeInterface.addBridgeImplementor(apiBridge);
    }

    public final void release() {
        activity = null;
        paymentFormFragment = null;
        // Once this runs the bridge is null, so setPopupViewGroup does nothing afterwards.
        clearBridge();
    }

    @Override
    public void clearBridge() {
        if (this.apiBridge != null) {
            // The bridge is destroyed and dropped before the superclass clears its own bridge
            // state.
            this.apiBridge.destroy();
            this.apiBridge = null;
        }
        super.clearBridge();
    }

    @Override
    public void close() {
        // With no form set, or after release, a close request from the page is ignored.
        if (paymentFormFragment == null) {
            return;
        }
        paymentFormFragment.hide();
    }

    public final void setPopupViewGroup(ViewGroup popupHostingViewGroup) {
        if (apiBridge != null) {
            apiBridge.setPopupViewGroup(popupHostingViewGroup);
        }
    }
}
