/*
 * Binds to IfeAodService at construction and wraps its pay-per-view token, bundle and
 * payment-status calls. The service object arrives asynchronously in onServiceConnected through a
 * LocalBinder cast, which works only when the service runs in the same process. Until then, or
 * after a disconnect, every wrapper either does nothing or returns a default: an empty
 * PurchasableBundle or "" for tokens. A listener set before the connection completes is told once
 * the connection is made.
 */
package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.ifeaodservice.IfeAodService;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import aero.panasonic.inflight.services.utils.DebugLog;

final class IfePayPerViewServiceConnection implements ServiceConnection {

    private static final String TAG = IfePayPerViewServiceConnection.class.getSimpleName();
    private IfeAodService ifeAodService = null;
    private IAodConnectionListener connectionListener;
    private Context context;
    private boolean userAgreedIptv;
    private String mcsData = "";
    private String customIpAddress;
    private String playbackListenerId;

    public IfePayPerViewServiceConnection(Context context) {
        this.context = context;
        Log.v(TAG, "Binding to IfeAodService");
        // The bind flags ask Android to create the service if needed and to treat it as important,
        // ranking it above this client.
        new ServiceUtil(context).bindToIfeAodService(IfeAodService.AOD_SERVICE_ACTION,
                this, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    public final void unbind() {
        try {
            Log.v(TAG, "Unbinding the service connection");
            // Unbinds whether or not the service object is held. The listener is cleared either way.
            if(context != null){
                // Android throws IllegalArgumentException if this connection is not registered;
                // the catch below logs it. The ifeAodService reference is not cleared here.
                context.unbindService(this);
            }
            connectionListener = null;
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error in OnDestroy(): "), TAG);
        }
    }

    public final boolean isServiceBound() {
        return ifeAodService != null;
    }

    public final PurchasableBundle getPurchasableBundle() {
        try {
            if (isServiceBound()) {
                // An exception from the service or from parsing falls through to the empty bundle
                // below instead of reaching the caller.
                return PurchasableBundle.fromJson(ifeAodService.getPurchasableBundle());
            }
        } catch (Exception e) {
        }
        return new PurchasableBundle();
    }

    public final void setPurchasableBundle(final PurchasableBundle purchasableBundle) {
        try {
            if (isServiceBound()) {
                ifeAodService.setPurchasableBundle(purchasableBundle.toJson());
            }
        } catch (Exception e) {
        }
    }

    public final void updatePaymentStatus(PayPerViewV1.PaymentStatus paymentStatus) {
        if (isServiceBound()) {
            // Unlike the other wrappers there is no try block, so an exception from the service
            // reaches the caller. The service receives the enum ordinal, not its name.
            ifeAodService.updatePaymentStatus(paymentStatus.ordinal());
        }
    }

    public final String getPpvToken() {
        try {
            if (isServiceBound()) {
                return ifeAodService.getPpvToken();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public final String getPaymentToken() {
        try {
            if (isServiceBound()) {
                return ifeAodService.getPaymentToken();
            }
        } catch (Exception e) {
        }
        return "";
    }


    public final void completePayment(final String ppvToken) {
        try {
            if (isServiceBound()) {
                // The token is updated before the status is set to completed. If the token update
                // throws, the status call is skipped.
                ifeAodService.updatePpvToken(ppvToken);
                ifeAodService.updatePaymentStatus(PayPerViewV1.PaymentStatus.PAYMENT_COMPLETED.ordinal());
            }
        } catch (Exception e) {
        }
    }

    public final void updatePpvToken(String ppvToken) {
        try {
            if (isServiceBound()) {
                ifeAodService.updatePpvToken(ppvToken);
            }
        } catch (Exception e) {
        }
    }

    public final void updatePaymentToken(String token) {
        try {
            if (isServiceBound()) {
                ifeAodService.updatePaymentToken(token);
            }
        } catch (Exception e) {
        }
    }

    /** Set by no caller: this connection has no IPTV agreement to report. */
    public final boolean isUserAgreedIptv() {
        return userAgreedIptv;
    }

    /** Set by no caller, so purchase info takes the fallback request. */
    public final String getMcsData() {
        return mcsData;
    }

    public final void setCustomIpAddress(String customIpAddress) {
        this.customIpAddress = customIpAddress;
    }

    public final void setPlaybackListenerId(String playbackListenerId) {
        this.playbackListenerId = playbackListenerId;
    }

    public final void setConnectionListener(IAodConnectionListener listener) {
        this.connectionListener = listener;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Calling toString on the binder would throw if Android passed a null binder.
        Log.v(TAG, "onServiceConnected(" + name + ", " + service.toString() + ")");
        IfeAodService.LocalBinder binder = (IfeAodService.LocalBinder) service;
        this.ifeAodService = binder.getService();
        // Only a listener registered before this point hears about the connection; one set later
        // should check isServiceBound instead.
        if (this.connectionListener != null) {
            this.connectionListener.onAodServiceConnected();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        DebugLog.logConcatenated("onServiceDisconnected(", name, ")", TAG);
        // Nulling the service makes every wrapper fall back to its default. The connection
        // listener is not notified.
        ifeAodService = null;
    }

    public interface IAodConnectionListener {
        void onAodServiceConnected();
    }

}
