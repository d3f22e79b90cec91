/*
 * Drives pay-per-view purchases for one activity by binding to the IFE data service and an AOD
 * service connection, attaching a headless payment form fragment, and turning public calls into
 * request objects. Requests handed to executeRequest wait in pendingRequests until the data
 * service is bound, then go to RequestThread, whose RequestHandler calls IFEConnection on a
 * background looper to send or cancel them over the binder. Answers arrive through the
 * IPayPerViewCallback stub and are matched to their request by the service-assigned id in
 * activeRequests. They are then posted back through the same handler to that request's callbacks.
 * Purchase state such as the chosen bundle, payment status and tokens is read from and written to
 * the AOD service connection rather than kept here. Errors found locally go through notifyError
 * with the payment flag set, so they map through payment error ids instead of data error ids.
 */
package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IPayPerViewCallback;
import aero.panasonic.inflight.services.payperview.PayPerViewV1.CancelPaymentTransactionListener;
import aero.panasonic.inflight.services.payperview.PayPerViewV1.CompletePaymentTransactionListener;
import aero.panasonic.inflight.services.payperview.PayPerViewV1.Error;
import aero.panasonic.inflight.services.payperview.PayPerViewV1.PaymentStatus;
import aero.panasonic.inflight.services.payperview.PayPerViewV1.PurchaseInfoListener;
import aero.panasonic.inflight.services.payperview.PayPerViewV1.StartPaymentTransactionListener;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.strings.decoder.DecoderState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * PayPerViewController implementation.
 */
class PayPerViewController implements IfePayPerViewServiceConnection.IAodConnectionListener {

    /**
     * Log tag; also used by the nested RequestThread and RequestHandler, which are static and
     * reach it through the outer class.
     */
    private static final String TAG = "PayPerViewController";
    /**
     * Shared by every controller in the process, so form ids built by buildRequestKey keep rising
     * across instances; the first id handed out is 1.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger();
    /**
     * Static, so each new controller overwrites it; it is both the fragment tag in ensureFragment
     * and the prefix of every payment form id.
     */
    private static String packageHash;
    // state of the string decoder
    private static int decodeShift;
    /**
     * Lookup table for decodeString; each input element, adjusted by the offset, indexes into it.
     */
    private static char[] decodeTable;
    /**
     * When true, decodeString reads its bytes argument and ignores the other inputs.
     */
    private static boolean useByteInput;
    /**
     * Consulted only when useByteInput is false; selects the chars argument over the codes array.
     */
    private static boolean useCharInput;
    /**
     * Written by the checkPurchaseRequired listeners when an answer or error arrives; false until
     * then.
     */
    private boolean purchasable;
    /**
     * Copied into the payment form request by startPaymentTransaction; null until setThemeId is
     * called.
     */
    private String themeId;
    /**
     * Copied into the payment form request as its language code; null until setFormLanguage is
     * called.
     */
    private String formLanguage;

    static {
        // Runs once at class load; the tables must be set before decodeString runs, because it
        // reads them under the shared lock. The decoded result is interned and otherwise
        // discarded.
        initStringDecoder();
        decodeString(127 - (ViewConfiguration.getDoubleTapTimeout() >> 16), null, null,
                "")
                .intern();
    }

    /**
     * Ready Listener
     */
    public interface IPayPerViewReadyListener {
        /**
         * on PayPerView Ready.
         */
        void onPayPerViewReady();
    }

    /**
     * Binder connection to the IFE data service; it holds the remote API once bound and is also
     * the callback target for answers.
     */
    private IFEConnection ifeConnection;
    /**
     * Background looper that serialises sending, cancelling and answer delivery; set to null by
     * onStop.
     */
    private RequestThread handlerThread;
    /**
     * Requests issued before the data service is bound; IFEConnection.onServiceConnected sends
     * them in insertion order and then clears the list.
     */
    private ArrayList<PayPerViewRequestBase> pendingRequests;
    /**
     * Maps the id the data service returned for a sent request back to that request, so binder
     * callbacks can find it; entries are removed when an answer or error arrives.
     */
    private Map<String, PayPerViewRequestBase> activeRequests;
    /**
     * Id of the thread that constructed this controller.
     */
    private long threadId;
    /**
     * Connection to the AOD service, which holds the purchasable bundle, payment status, tokens
     * and MCS data; null checks guard most uses.
     */
    private IfePayPerViewServiceConnection serviceConnection = null;
    private PaymentFormFragment paymentFormFragment;
    private Context context;
    private Activity activity;
    private IPayPerViewReadyListener readyListener;
    /**
     * Identity of this controller towards the data service; the same value is passed on register,
     * send, cancel and unregister so the service can route callbacks here.
     */
    private int controllerHash;
    /**
     * Parent view handed to the payment form fragment, kept so showPaymentForm can recreate the
     * fragment later.
     */
    private View view;

    /**
     * Constructor.
     * @param activity Activity
     * @param view View
     * @param readyListener IPayPerViewReadyListener
     */
    public PayPerViewController(Activity activity, View view, IPayPerViewReadyListener readyListener) {
        // The application context, not the activity, is used for binding so the bindings are not
        // tied to the activity's own context.
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.view = view;
        this.controllerHash = this.hashCode();
        this.readyListener = readyListener;

        // The tag is the decimal hash of the package name, for example the string form of
        // getPackageName().hashCode(); the else branch only runs when no context or package name
        // is available.
        if (this.context != null && this.context.getPackageName() != null) {
            packageHash = Integer.toString(PayPerViewController.this.context.getPackageName().hashCode());
        } else {
            packageHash = String.valueOf(decodeString(TextUtils.lastIndexOf("", '0') + 128, null, null,
                    "")
                    .intern().hashCode());
        }
        // The connection and request thread are created before any binding, because
        // onServiceConnected uses both to flush queued requests.
        ifeConnection = new IFEConnection();
        handlerThread = new RequestThread(ifeConnection, this);
        serviceConnection = new IfePayPerViewServiceConnection(this.context.getApplicationContext());
        serviceConnection.setConnectionListener(this);
        // Starting the thread lets onLooperPrepared create its handler; messages sent before that
        // are buffered in the thread's pendingMessages.
        handlerThread.start();
        pendingRequests = new ArrayList<>();
        activeRequests = new HashMap<>();

        // With the marker at -1 the following check always passes for a real thread, so the block
        // runs on every construction.
        threadId = -1;

        if (Thread.currentThread().getId() != threadId) {
            // The no-argument Handler constructor requires a Looper on the calling thread and
            // throws otherwise, so the controller must be built on a looper thread such as the
            // main thread.
            new Handler();

            threadId = Thread.currentThread().getId();
        }
        // Binding comes after the request lists exist, since onServiceConnected iterates
        // pendingRequests.
        bindIfeService();
        // The fragment lookup depends on packageHash, which was set just above.
        ensureFragment(PayPerViewController.this.view);
    }

    /**
     * Sets up the tables used by {@link #decodeString(int, int[], String, String)}.
     */
    public static void initStringDecoder() {
        useCharInput = true;
        useByteInput = true;
        decodeShift = 159;
        decodeTable = new char[]{};
    }

    /**
     * Builds a string by walking the chosen input from its last element to its first: each
     * element, adjusted by offset, indexes decodeTable, and decodeShift is subtracted from the
     * entry. Bytes are taken as ISO-8859-1, one byte per char. The loop index and length live in
     * the shared DecoderState, so the whole walk holds DecoderState.lock. Any failure, checked or
     * not, is rethrown unchanged through sneakyThrow.
     */
    private static String decodeString(int offset, int[] codes, String chars, String bytes) {
        try {
            byte[] byteData = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charData = chars != null ? chars.toCharArray() : null;
            // The lock guards DecoderState.index and length, which every call overwrites; without
            // it two threads would corrupt each other's loop.
            synchronized (DecoderState.lock) {
                char[] table = decodeTable;
                int shift = decodeShift;
                if (useByteInput) {
                    // The result has one char per input byte, and byteData[n - 1 - i] fills
                    // result[i], so the output is the input reversed before lookup.
                    char[] result = new char[DecoderState.length = byteData.length];
                    DecoderState.index = 0;
                    while (true) {
                        int i = DecoderState.index;
                        int n = DecoderState.length;
                        if (i >= n) {
                            return new String(result);
                        }
                        result[i] = (char) (table[byteData[n - 1 - i] + offset] - shift);
                        DecoderState.index = i + 1;
                    }
                }
                if (useCharInput) {
                    char[] result = new char[DecoderState.length = charData.length];
                    DecoderState.index = 0;
                    while (true) {
                        int i = DecoderState.index;
                        int n = DecoderState.length;
                        if (i >= n) {
                            return new String(result);
                        }
                        result[i] = (char) (table[charData[n - 1 - i] - offset] - shift);
                        DecoderState.index = i + 1;
                    }
                }
                char[] result = new char[DecoderState.length = codes.length];
                DecoderState.index = 0;
                while (true) {
                    int i = DecoderState.index;
                    int n = DecoderState.length;
                    if (i >= n) {
                        return new String(result);
                    }
                    result[i] = (char) (table[codes[n - 1 - i] - offset] - shift);
                    DecoderState.index = i + 1;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to the type parameter is erased at run time, so a checked exception leaves a method
     * that does not declare it; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Binds with the "catalog" key; ifeConnection receives the connected and disconnected events.
     */
    private void bindIfeService() {
        ServiceUtil serviceUtil = new ServiceUtil(context);
        serviceUtil.bindToIfeDataService("catalog", ifeConnection);
    }

    /**
     * A fragment already registered under packageHash, for example one kept across an activity
     * re-creation, is reused and re-pointed at the new view and controller; otherwise a new one is
     * added without a container.
     */
    private void ensureFragment(final View v) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager != null) {
            paymentFormFragment = (PaymentFormFragment) fragmentManager.findFragmentByTag(packageHash);
            if (paymentFormFragment == null) {
                paymentFormFragment = new PaymentFormFragment();
                paymentFormFragment.setParentView(v);
                paymentFormFragment.setPayPerViewController(this);
                if (activity != null && !activity.isFinishing()) {
                    // Adding is skipped for a finishing activity; commitAllowingStateLoss avoids a
                    // throw if the activity state was already saved.
                    fragmentManager.beginTransaction().add(paymentFormFragment, packageHash).commitAllowingStateLoss();
                }
                // Posting to the main looper runs executePendingTransactions later on the UI
                // thread, so the commit is applied before the form is shown, and the finishing
                // check is repeated then because state may have changed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isFinishing()
                                && activity.getFragmentManager() != null) {
                            activity.getFragmentManager().executePendingTransactions();
                        }
                    }
                });
            } else {
                paymentFormFragment.setParentView(v);
                paymentFormFragment.setPayPerViewController(this);
            }
        }
    }

    /**
     * checkPurchaseRequired.
     * @param callback callback.
     * @return purchasable
     */
    public final boolean checkPurchaseRequired(final PaymentTransactionRequest callback) {
        // Marks the callback with the check-purchase type before any answer or error is routed to
        // it.
        callback.setRequestType(RequestType.REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED);
        if (serviceConnection != null) {
            // Always uses the fallback request, keyed by the bundle id the AOD service currently
            // holds, regardless of MCS data.
            sendPurchaseInfoFallback(serviceConnection.getPurchasableBundle().getBundleId(),
                    new PurchaseInfoListener() {
                        @Override
                        public void itemPurchaseInfo(boolean purchaseRequired, List<PurchasableBundle> list) {
                            Log.v(TAG, "startPaymentTransaction(): Item purchasable ? " + String.valueOf(purchaseRequired));
                            // When a purchase is required the AOD service records the payment as
                            // initiated, which completePaymentTransaction later requires, and the
                            // callback gets the service's current bundle.
                            if (purchaseRequired) {
                                purchasable = true;
                                serviceConnection.updatePaymentStatus(PaymentStatus.PAYMENT_INITIATED);
                                callback.dispatchPaymentStarted(getPurchasableBundle());
                            } else {
                                // An answer with purchaseRequired false but a non-empty bundle
                                // list matches neither branch and produces no callback.
                                if (!purchaseRequired && list.size() == 0) {
                                    // The purchasable is false and the bundle list size is 0.
                                    purchasable = false;
                                    callback.onPayPerViewError(Error.ERROR_PURCHASE_NOT_REQUIRED);

                                }
                            }
                        }

                        @Override
                        public void onPayPerViewError(Error error) {
                            purchasable = false;
                            callback.onPayPerViewError(error);

                        }
                    });
        } else {
            callback.onPayPerViewError(Error.UNKNOWN_ERROR);
        }
        // Returns the flag as it stands when the call returns; the listener above updates it only
        // when its answer arrives.
        return purchasable;
    }

    /**
     * Asks through PaymentRequiredRequest. A null or empty bundle id or a null listener yields
     * ERROR_REQUIRED_FIELD_MISSING, posted through the request thread, so the listener is notified
     * on that thread.
     */
    private void sendPurchaseInfoFallback(String bundleId, PurchaseInfoListener purchaseInfoListener) {
        PaymentRequiredRequest request = new PaymentRequiredRequest(this,
                purchaseInfoListener);
        if ((bundleId == null) || bundleId.isEmpty() || (purchaseInfoListener == null)) {
            handlerThread.notifyError(request,
                    Error.ERROR_REQUIRED_FIELD_MISSING.getErrorId(),
                    Error.ERROR_REQUIRED_FIELD_MISSING.name(), true);
        } else {
            request.setBundleId(bundleId);
            request.executeAsync();
        }
    }

    /**
     * Same checks as the fallback, but sends a PurchaseInfoRequest; requestPurchaseInfo picks
     * between the two.
     */
    private void sendPurchaseInfo(String bundleId, PurchaseInfoListener purchaseInfoListener) {
        PurchaseInfoRequest request = new PurchaseInfoRequest(this,
                purchaseInfoListener);
        if ((bundleId == null) || bundleId.isEmpty() || (purchaseInfoListener == null)) {
            handlerThread.notifyError(request,
                    Error.ERROR_REQUIRED_FIELD_MISSING.getErrorId(),
                    Error.ERROR_REQUIRED_FIELD_MISSING.name(), true);
        } else {
            request.setBundleId(bundleId);
            request.executeAsync();
        }
    }

    /**
     * requestPurchaseInfo.
     * @param bundleId String
     * @param purchaseInfoListener PurchaseInfoListener
     */
    public final void requestPurchaseInfo(String bundleId, PurchaseInfoListener purchaseInfoListener) {
        // without MCS data the fallback request is used
        if (getMcsData() == null || getMcsData().isEmpty()) {
            // getMcsData returns an empty string without an AOD connection, so that case also
            // takes the fallback.
            sendPurchaseInfoFallback(bundleId, purchaseInfoListener);
        } else {
            sendPurchaseInfo(bundleId, purchaseInfoListener);
        }
    }

    /**
     * startRequest.
     * @param request PaymentTransactionRequest
     */
    public final void startRequest(PaymentTransactionRequest request) {
        // The request is tagged as a payment-transaction check before it runs.
        if (request != null) {
            request.setRequestType(RequestType.REQUEST_PAYPER_VIEW_CHECK_PAYMENT_TRANSACTION);
            request.executeAsync();
        } else {
            // notifyError returns at once for a null request, so a null argument here produces no
            // callback at all.
            handlerThread.notifyError(
                    request, Error.ERROR_REQUIRED_FIELD_MISSING.getErrorId(),
                    Error.ERROR_REQUIRED_FIELD_MISSING.name(), true);
        }
    }

    /**
     * If the fragment is missing it is recreated from the stored view before the form is shown.
     */
    private void showPaymentForm(PaymentTransactionRequest request) {
        if (paymentFormFragment != null) {
            paymentFormFragment.showPaymentForm(request);
        } else {
            ensureFragment(view);
            paymentFormFragment.showPaymentForm(request);
        }
    }

    /**
     * cancelPaymentTransaction.
     * @param cancelPaymentListener CancelPaymentTransactionListener
     */
    public final void cancelPaymentTransaction(CancelPaymentTransactionListener cancelPaymentListener) {
        // The request is built even when the listener is null so notifyError has a request to
        // carry the error; its error callback then goes to that request's own handling.
        PayPerViewRequestBase request = new CancelPaymentRequest(this, cancelPaymentListener);
        if (cancelPaymentListener != null) {
            request.executeAsync();
        } else {
            handlerThread.notifyError(request,
                    Error.ERROR_REQUIRED_FIELD_MISSING.getErrorId(),
                    Error.ERROR_REQUIRED_FIELD_MISSING.name(), true);
        }
    }

    /**
     * completePaymentTransaction.
     * @param completePaymentListener CompletePaymentTransactionListener
     */
    public final void completePaymentTransaction(CompletePaymentTransactionListener completePaymentListener) {
        CompletePaymentRequest request = new CompletePaymentRequest(
                this, completePaymentListener);
        // Completion is only attempted while the AOD service holds a bundle whose status is
        // PAYMENT_INITIATED, the status checkPurchaseRequired sets when a purchase is required.
        if (serviceConnection != null
                && serviceConnection.getPurchasableBundle() != null
                && serviceConnection.getPurchasableBundle().getPaymentStatus()
                == PaymentStatus.PAYMENT_INITIATED) {
            if (completePaymentListener == null) {
                handlerThread.notifyError(
                        request, Error.ERROR_REQUIRED_FIELD_MISSING.getErrorId(),
                        Error.ERROR_REQUIRED_FIELD_MISSING.name(), true);
            } else if (serviceConnection != null) {
                // Bundle, payment token and MCS data are read from the AOD service at this moment
                // and copied into the request before it runs.
                request.setPurchasableBundle(serviceConnection.getPurchasableBundle());
                request.setPaymentToken(getPaymentToken());
                request.setMcsData(getMcsData());
                request.executeAsync();
            } else {
                handlerThread.notifyError(
                        request,
                        Error.UNKNOWN_ERROR.getErrorId(),
                        Error.UNKNOWN_ERROR.name(), true);
            }
        } else if (serviceConnection != null
                && serviceConnection.getPurchasableBundle() != null
                && serviceConnection.getPurchasableBundle()
                .getPaymentStatus() != PaymentStatus.PAYMENT_INITIATED) {
            handlerThread.notifyError(
                    request,
                    Error.ERROR_PURCHASE_DECLINED.getErrorId(),
                    Error.ERROR_PURCHASE_DECLINED.name(), true);
        }
    }

    /**
     * Never returns null: without an AOD connection a fresh bundle marked PAYMENT_FAILED is
     * returned, so callers can read its status.
     */
    public final PurchasableBundle getPurchasableBundle() {
        if (this.serviceConnection != null) {
            return this.serviceConnection.getPurchasableBundle();
        }
        PurchasableBundle purchasableBundle = new PurchasableBundle();
        purchasableBundle.setPaymentStatus(PaymentStatus.PAYMENT_FAILED);
        return purchasableBundle;
    }

    /**
     * executeRequest.
     * @param request PayPerViewRequestBase
     */
    public final void executeRequest(PayPerViewRequestBase request) {
        // Requests made before the data service is bound are kept in pendingRequests and sent when
        // onServiceConnected runs; after onStop the thread is null and requests are only logged.
        if (handlerThread == null) {
            Log.e(TAG, "Request Handler Thread is not created.");
        } else if (ifeConnection.isBound()) {
            handlerThread.sendRequest(request);
        } else {
            pendingRequests.add(request);
        }
    }

    /**
     * cancelRequest.
     * @param request PayPerViewRequestBase
     */
    public final void cancelRequest(PayPerViewRequestBase request) {
        // Unlike executeRequest, a cancel issued before binding is not queued and is dropped.
        if (handlerThread == null) {
            Log.e(TAG, "Request Handler Thread is not created.");
        } else if (ifeConnection.isBound()) {
            handlerThread.cancelRequest(request);
        }
    }

    /**
     * onStop.
     */
    private void onStop() {
        Log.v(TAG, "onStop()");
        if (ifeConnection != null) {
            ifeConnection.unregister();
            context.unbindService(ifeConnection);
        }
        if (serviceConnection != null) {
            serviceConnection.unbind();
        }
        if (handlerThread != null) {
            // Queued messages are removed after quit, and clearing the handler makes later
            // RequestThread.sendRequest calls buffer into pendingMessages.
            handlerThread.quit();
            handlerThread.clearHandler();
            handlerThread = null;
        }
        ifeConnection = null;
        context = null;
    }

    @Override
    public void finalize() throws Throwable {
        onStop();
        super.finalize();
    }

    /**
     * onAodServiceConnected.
     */
    @Override
    public void onAodServiceConnected() {
        boolean userAgreedIptv = serviceConnection != null && serviceConnection.isUserAgreedIptv();
        DebugLog.appendAndLog(new StringBuilder("onAodServiceConnected. "), userAgreedIptv, TAG);
        if (readyListener != null) {
            readyListener.onPayPerViewReady();
        }
    }

    /**
     * setCustomIpAddress.
     * @param customIpAddress
     */
    public final void setCustomIpAddress(final String customIpAddress) {
        if (serviceConnection != null) {
            serviceConnection.setCustomIpAddress(customIpAddress);
        }
    }

    /**
     * setPlaybackListenerId.
     * @param playbackListenerID PlaybackListenerID
     */
    public final void setPlaybackListenerId(final String playbackListenerID) {
        if (serviceConnection != null) {
            serviceConnection.setPlaybackListenerId(playbackListenerID);
        }
    }

    /**
     * setFormLanguage.
     * @param language String
     */
    public final void setFormLanguage(final String language) {
        this.formLanguage = language;
    }
    /**
     * setThemeId.
     * @param theme String
     */
    public final void setThemeId(final String theme) {
        this.themeId = theme;
    }

    /**
     * getPaymentToken.
     * @return PaymentToken
     */
    public final String getPaymentToken() {
        // An empty string stands in for every value read from the AOD service when there is no
        // connection.
        return serviceConnection != null ? serviceConnection.getPaymentToken() : "";
    }

    public final String getPpvToken() {
        return serviceConnection != null ? serviceConnection.getPpvToken() : "";
    }

    /** A ppv token that a purchase-info answer carries is kept by the AOD service; the payment status stays. */
    public final void setPpvToken(String ppvToken) {
        if (serviceConnection != null) {
            serviceConnection.updatePpvToken(ppvToken);
        }
    }

    /** The completed transaction's ppv token is kept by the AOD service and the payment marked completed. */
    public final void completePayment(String ppvToken) {
        if (serviceConnection != null) {
            serviceConnection.completePayment(ppvToken);
        }
    }

    public final void setPaymentToken(String paymentToken) {
        if (serviceConnection != null) {
            serviceConnection.updatePaymentToken(paymentToken);
        }
    }

    /**
     * getMcsData.
     * @return mcsData
     */
    public final String getMcsData() {
        return serviceConnection != null ? serviceConnection.getMcsData() : "";
    }

    /**
     * A new form is opened only when the fragment exists and no form is visible; a missing
     * fragment or a visible form yields ERROR_PAYMENT_TRANSACTION_ALREADY_IN_PROGRESS, and a null
     * listener yields ERROR_REQUIRED_FIELD_MISSING.
     */
    public final void startPaymentTransaction(PurchasableBundle
            purchasableBundleRequest, final StartPaymentTransactionListener
            startPaymentTransactionListener) {
        final PaymentTransactionRequest request = new PaymentTransactionRequest(this,
                startPaymentTransactionListener);
        if (startPaymentTransactionListener != null) {
            DebugLog.appendAndLog(new StringBuilder("mPaymentFormFragment.isPaymentFormVisible(): "),
                    paymentFormFragment != null && paymentFormFragment.isFormVisible(), TAG);
            if (paymentFormFragment != null && !paymentFormFragment.isFormVisible()) {
                // first, set PurchasableBundleRequest object.
                if (serviceConnection != null) {
                    // The AOD service gets the chosen bundle first, so later reads such as the
                    // completion path see this bundle.
                    serviceConnection.setPurchasableBundle(purchasableBundleRequest);
                }
                // Each form gets a fresh id, for example package hash "12345" and counter value 7
                // give "123457".
                request.setFormId(buildRequestKey());
                request.setBundle(purchasableBundleRequest);
                request.
                        setThemeId(themeId);
                request.setLanguageCode(
                        formLanguage);
                request.setRequestType(
                        RequestType.REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM);
                // All fields are set before refreshUrl so whatever it derives uses this call's
                // values, and then the form fragment is handed the request.
                request.refreshUrl();
                showPaymentForm(request);
            } else {
                handlerThread.notifyError(
                        request,
                        Error
                                .ERROR_PAYMENT_TRANSACTION_ALREADY_IN_PROGRESS
                                .getErrorId(),
                        Error
                                .ERROR_PAYMENT_TRANSACTION_ALREADY_IN_PROGRESS
                                .name(), true);
            }
        } else {
            handlerThread.notifyError(
                    request,
                    Error.ERROR_REQUIRED_FIELD_MISSING.getErrorId(),
                    Error.ERROR_REQUIRED_FIELD_MISSING.name(), true);
        }
    }

    /**
     * Concatenates packageHash and the next counter value with no separator.
     */
    private static String buildRequestKey() {
        return new StringBuilder(packageHash).append(nextRequestId()).toString();
    }

    private static int nextRequestId() {
        return requestCounter.incrementAndGet();
    }

    /**
     * Holds the binder to the data service and the callback stub it registers. Requests sent here
     * are recorded in activeRequests, and answers are handed back to the request thread.
     */
    public class IFEConnection implements ServiceConnection {
        private final String tag = IFEConnection.class.getSimpleName();

        private IFEConnection() {
        }

        private IDataApi dataApi = null;
        /**
         * Binder callbacks arrive on a binder thread; they only look up and remove the request and
         * post to the request thread. An unknown or repeated id makes remove return null, which
         * notifyResponse and notifyError drop.
         */
        private IPayPerViewCallback callback = new IPayPerViewCallback.Stub() {
            @Override
            public void onPayPerViewRequestSuccess(String requestId, Bundle response) throws RemoteException {
                Log.v(tag, "onPayPerViewRequestSuccess: " + response);
                if (handlerThread != null) {
                    handlerThread.notifyResponse(activeRequests.remove(requestId),
                            response);
                }
            }

            @Override
            public void onPayPerViewRequestError(String requestId, int dataErrorId, String dataErrorMsg) throws RemoteException {
                Log.d(tag, "onPayPerViewRequestError: " + dataErrorMsg);
                if (handlerThread != null) {
                    handlerThread.notifyError(activeRequests.remove(requestId),
                            dataErrorId, dataErrorMsg, false);
                }
            }
        };

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DebugLog.logWrapped("onServiceConnected(", className, ")", tag);
            if (service != null) {
                dataApi = IDataApi.Stub.asInterface(service);
            }
            if (dataApi != null) {
                Log.v(tag, "Service bound succeed!");
                try {
                    dataApi.registerPayPerView(callback, controllerHash);
                    Iterator<PayPerViewRequestBase> iter = pendingRequests.iterator();
                    while (iter.hasNext()) {
                        handlerThread.sendRequest(iter.next());
                    }
                    pendingRequests.clear();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(tag, "aidl call error!");
                }
                Log.v(tag, "register callback succeed!");
            }
        }

        /**
         * Binding status is taken from whether the API proxy is held, not from the bind call;
         * onServiceDisconnected clears it so new requests queue again.
         */
        public final boolean isBound() {
            return dataApi != null;
        }

        public final void unregister() {
            Log.v(tag, "unregister()");
            if (dataApi != null) {
                try {
                    dataApi.unregisterPayPerView(controllerHash);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(tag, e.toString());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            DebugLog.logWrapped("onServiceDisconnected(", className, ")", tag);
            // Requests already in activeRequests stay there; nothing is re-sent when the service
            // comes back.
            dataApi = null;
        }

        /**
         * Runs on the request thread through RequestHandler; the id returned by the service
         * becomes the key its answer will carry. Remote failures are only logged and the request
         * gets no callback.
         */
        public final void sendRequest(PayPerViewRequestBase request) {
            if (request != null && isBound()) {
                Log.v(tag, "sendPayPerViewRequest..");
                try {
                    String requestId = dataApi.sendPayPerViewRequest(request
                            .toPayPerViewRequestParcelable(), controllerHash);
                    request.setRequestId(requestId);
                    activeRequests.put(requestId, request);
                } catch (RemoteException e) {
                    Log.e(tag, "Error in sendPayPerViewRequest.."
                            + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Cancels by the controller identity and the id stored when the request was sent; a
         * request never sent carries no id.
         */
        public final void cancelRequest(PayPerViewRequestBase request) {
            if (request != null && isBound()) {
                Log.v(tag, "cancelPayPerViewRequest..");
                try {
                    dataApi.cancelPayPerViewRequest(controllerHash, request
                            .getRequestId());
                } catch (Exception e) {
                    Log.e(tag, "Error in cancelPayPerViewRequest.."
                            + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Background thread that owns the RequestHandler. Messages created before its looper is
     * prepared are kept in pendingMessages and replayed in order once the handler exists.
     */
    public static final class RequestThread extends HandlerThread {
        private IFEConnection ifeConnection;
        private List<Message> pendingMessages;
        private RequestHandler handler;
        private PayPerViewController controller;

        public RequestThread(IFEConnection ifeConnection, PayPerViewController controller) {
            super(DebugLog.concat(new StringBuilder(), TAG, ".HandlerThread"), Process.THREAD_PRIORITY_BACKGROUND);
            this.ifeConnection = ifeConnection;
            this.controller = controller;
            this.pendingMessages = new ArrayList<>();
            if (ifeConnection == null) {
                Log.e(TAG, "ifeDataServiceConnection is null!");
            }
        }

        /**
         * Removes queued messages of all four kinds by their ordinal and drops the handler, so
         * nothing queued earlier reaches the connection after shutdown.
         */
        public final void clearHandler() {
            if (handler != null) {
                handler.removeMessages(RequestHandler.MessageId.MsgNotifyResponse.ordinal());
                handler.removeMessages(RequestHandler.MessageId.MsgCancelRequest.ordinal());
                handler.removeMessages(RequestHandler.MessageId.MsgSendRequest.ordinal());
                handler.removeMessages(RequestHandler.MessageId.MsgNotifyError.ordinal());
                handler = null;
            }
        }

        @Override
        public final void onLooperPrepared() {
            super.onLooperPrepared();
            handler = new RequestHandler(getLooper(), ifeConnection);
            Log.v(TAG, "onLooperPrepared().. " + handler + ": MessageQueue size: "
                    + pendingMessages.size());
            while (!pendingMessages.isEmpty()) {
                handler.sendMessage(pendingMessages.remove(0));
            }
        }

        /**
         * Wraps the raw response in a Bundle under JSON_KEY so RequestHandler can unwrap it. A
         * null request, for example an id no longer in activeRequests, is dropped.
         */
        public final void notifyResponse(PayPerViewRequestBase request, Bundle response) {
            Log.v(TAG, "notifyResponse()");
            if (request == null) {
                Log.v(TAG, "Request is null");
                return;
            }
            Message msg = new Message();
            msg.obj = request;
            Bundle bundle = new Bundle();
            bundle.putParcelable(RequestHandler.JSON_KEY, response);
            msg.setData(bundle);
            msg.what = RequestHandler.MessageId.MsgNotifyResponse.ordinal();
            handler.sendMessage(msg);
        }

        /**
         * The payment flag tells RequestHandler which id table to use: true for the controller's
         * own Error ids, false for ids from the data service.
         */
        public final void notifyError(PayPerViewRequestBase request, int errorId,
                               String errorMsg, boolean bPaymentError) {
            DebugLog.logPrefixed(errorMsg, "notifyError(): ", TAG);
            if (request == null) {
                return;
            }

            Message msg = new Message();
            msg.obj = request;
            Bundle bundle = new Bundle();
            bundle.putInt(RequestHandler.ERROR_ID_KEY, errorId);
            bundle.putString(RequestHandler.ERROR_MSG_KEY, errorMsg);
            bundle.putBoolean(RequestHandler.IS_PAYMENT_ERROR_KEY, bPaymentError);
            msg.setData(bundle);
            msg.what = RequestHandler.MessageId.MsgNotifyError.ordinal();
            handler.sendMessage(msg);
        }

        /**
         * Only the five listed request types are queued to be sent; any other type falls to the
         * default case and is dropped without a callback.
         */
        public final void sendRequest(PayPerViewRequestBase request) {
            Log.v(TAG, "sendPayPerViewRequest() " + request.getRequestType());
            Message msg = new Message();
            msg.obj = request;
            Bundle bundle = new Bundle();

            RequestType requestType = request.getRequestType();

            switch (requestType) {
                case REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED:
                case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED:
                case REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION:
                case REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION:
                case REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION:
                    Log.v(TAG, "sendPayPerViewRequest() " + handler);
                    msg.setData(bundle);
                    msg.what = RequestHandler.MessageId.MsgSendRequest.ordinal();
                    if (handler != null) {
                        Log.v(TAG, "sendPayPerViewRequest() to handler"
                                + request.getRequestType());
                        handler.sendMessage(msg);
                    } else {
                        pendingMessages.add(msg);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Uses the same five types as sendRequest; other types are ignored, and before the looper
         * is ready the cancel is buffered like a send.
         */
        public final void cancelRequest(PayPerViewRequestBase request) {
            Log.v(TAG, "sendPayPerViewCancelRequest() " + request.toString());
            Message msg = new Message();
            msg.obj = request;
            Bundle bundle = new Bundle();

            RequestType requestType = request.getRequestType();
            switch (requestType) {
                case REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED:
                case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED:
                case REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION:
                case REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION:
                case REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION:
                    msg.setData(bundle);
                    msg.what = RequestHandler.MessageId.MsgCancelRequest
                            .ordinal();
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        pendingMessages.add(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns each message back into an action on the request thread: sending or cancelling through
     * the connection, or delivering an answer or error to the request.
     */
    public static final class RequestHandler extends Handler {
        /**
         * The four keys must match the ones RequestThread writes into message data.
         */
        private static final String ERROR_MSG_KEY = "ERROR_MSG";
        private static final String ERROR_ID_KEY = "ERROR_ID";
        private static final String IS_PAYMENT_ERROR_KEY = "IS_PAYMENT_ERROR";
        private static final String JSON_KEY = "RESPONSE";

        private IFEConnection ifeConnection;

        public RequestHandler(Looper looper, IFEConnection ifeConnection) {
            super(looper);
            this.ifeConnection = ifeConnection;
        }

        @Override
        public final void handleMessage(Message msg) {
            Log.v(TAG, "handleMessage() " + msg.toString());

            // Messages carry the enum ordinal in what, so the order of MessageId must not change
            // and what must be a valid ordinal.
            MessageId messageId = MessageId.values()[msg.what];

            Bundle bundle = msg.getData();

            PayPerViewRequestBase request = (PayPerViewRequestBase) msg.obj;

            switch (messageId) {
                case MsgSendRequest:
                    ifeConnection.sendRequest(request);
                    break;
                case MsgCancelRequest:
                    ifeConnection.cancelRequest(request);
                    break;
                case MsgNotifyResponse:
                    Bundle json = bundle.getParcelable(JSON_KEY);
                    if (request != null) {
                        request.onPayPerViewDataReceived(json);
                    }
                    break;
                case MsgNotifyError:
                    if (request != null) {
                        int errorId = bundle.getInt(ERROR_ID_KEY);
                        boolean isPaymentError = bundle.getBoolean(IS_PAYMENT_ERROR_KEY);
                        // Locally raised errors pass through paymentErrorFrom, service errors
                        // through dataError, for example a data timeout id becoming
                        // ERROR_SERVER_ERROR.
                        if (isPaymentError) {
                            request.onPayPerViewError(
                                    paymentErrorFrom(errorId));
                        } else {
                            request.onPayPerViewError(
                                    dataError(errorId));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Position matters: the ordinals of these constants are the message codes used by
         * RequestThread and clearHandler.
         */
        public enum MessageId {
            MsgSendRequest, MsgNotifyResponse, MsgNotifyError, MsgCancelRequest,
        }
    }

    /**
     * dataError.
     * @param dataErrorId int
     * @return mapDataError(dataErrorId)
     */
    public static Error dataError(int dataErrorId) {
        return mapDataError(dataErrorId);
    }

    /**
     * paymentErrorFrom.
     * @param paymentErrorId int
     * @return mapPaymentError(paymentErrorId) payment Error
     */
    public static Error paymentErrorFrom(int paymentErrorId) {
        return mapPaymentError(paymentErrorId);
    }

    /**
     * Map data type of error to PayPerView type of error.
     * @param dataErrorId integer
     * @return PayPerView error
     */
    private static Error mapDataError(int dataErrorId) {
        switch (DataError.getDataErrorById(dataErrorId)) {
            case DATA_ERROR_UNKNOWN_ERROR:
                return Error.UNKNOWN_ERROR;
            case DATA_ERROR_NO_CONNECTION_ERROR:
            case DATA_ERROR_NETWORK_ERROR:
                return Error.ERROR_SERVER_ERROR;
            case DATA_ERROR_REQUIRED_FIELD_MISSING:
                return Error.ERROR_REQUIRED_FIELD_MISSING;
            case DATA_ERROR_SERVER_ERROR:
                return Error.ERROR_SERVER_ERROR;
            case DATA_ERROR_SERVICE_NOT_FOUND:
                return Error.ERROR_SERVICE_NOT_FOUND;
            case DATA_ERROR_TIMEOUT:
                return Error.ERROR_SERVER_ERROR;
            default:
                return Error.UNKNOWN_ERROR;
        }
    }

    /**
     * Map payment type of error to PayPerView type of error.
     * @param paymentErrorId integer
     * @return Payment error
     */
    private static Error mapPaymentError(int paymentErrorId) {
        return Error.getPaymentErrorById(paymentErrorId);
    }
}
