package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.ifedataservice.aidl.PayPerViewRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Base class of the pay-per-view requests.
 */
abstract class PayPerViewRequestBase {

    private static final String TAG = "PayPerViewRequestBase";
    protected PayPerViewController controller;
    protected PayPerViewV1.Listener listener;
    protected String ppvToken;
    protected String paymentToken;
    private RequestType requestType;
    private String requestId;
    private Handler handler;

    /**
     * The controller must be non-null. With null, the constructor returns before reading the
     * tokens or creating the handler, so post cannot be used.
     */
    public PayPerViewRequestBase(PayPerViewController controller, RequestType requestType, PayPerViewV1.Listener listener) {
        this.controller = controller;
        this.requestType = requestType;
        this.listener = listener;
        if (controller == null) {
            Log.e(TAG, "PayPerViewController cannot be null!");
            return;
        }

        if (controller != null) {
            // fetch the ppv and payment tokens from the controller
            ppvToken = controller.getPpvToken();
            paymentToken = controller.getPaymentToken();
        } else {
            Log.w(TAG, "PayPerViewController is null!");
            return;
        }

        // Callbacks run on the constructing thread's looper when it has one, otherwise on the main
        // thread.
        if (handler == null) {
            if (Looper.myLooper() != null) {
                handler = new Handler();
            } else {
                handler = new Handler(Looper.getMainLooper());
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * This abstract method is to be handled by the child class to process the result string.
     *
     * @param jsonString - json response string of the request
     * @return - the parsed result, which need not be a json object.
     */
    public abstract Object parsingJson(String jsonString);

    public abstract void onPayPerViewDataReceived(final Bundle resultData);

    public abstract void onStop();

    /**
     * Every request type will have its own format to convert its object into PayPerViewRequestParcelable.
     * This abstract method is used to convert the derived Request into the general format of
     * PayPerViewRequestParcelable that can be sent in Binder through AIDL.
     */
    public abstract PayPerViewRequestParcelable toPayPerViewRequestParcelable();

    public void cancel() {
        controller.cancelRequest(this);
    }

    /**
     * Runs onStop when the request is collected.
     */
    @Override
    public void finalize() throws Throwable {
        Log.v(TAG, "finalized called: ");
        onStop();
        super.finalize();
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void executeAsync() {
        controller.executeRequest(this);
    }

    /**
     * The error is delivered on the handler thread. A null listener there is only logged.
     */
    public void onPayPerViewError(final PayPerViewV1.Error error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Log.e(TAG, "error received: " + error.name());
                    listener.onPayPerViewError(error);
                } else {
                    Log.e(TAG, "error received, but the listener is null. error: "+error.toString());
                }
            }
        });
    }

    /**
     * 500, 501 and 502 all map to service not found, 407 maps to server error, and any other code
     * maps to unknown error. Delivery goes through post(Error), which skips a null listener
     * when the runnable runs.
     */
    public void handleError(int errorCode) {
        switch (errorCode) {
            case 400:
                post(PayPerViewV1.Error.ERROR_REQUIRED_FIELD_MISSING);
                break;
            case 404:
                post(PayPerViewV1.Error.ERROR_MEDIA_NOT_FOUND);
                break;
            case 405:
                post(PayPerViewV1.Error.ERROR_INVALID_PARAMETER_VALUE);
                break;
            case 406:
                post(PayPerViewV1.Error.ERROR_PURCHASE_DECLINED);
                break;
            case 407:
                post(PayPerViewV1.Error.ERROR_SERVER_ERROR);
                break;
            case 408:
                post(PayPerViewV1.Error.ERROR_PURCHASE_NOT_ALLOWED_FOR_CARD_TYPE);
                break;
            case 500:
                post(PayPerViewV1.Error.ERROR_SERVICE_NOT_FOUND);
                break;
            case 501:
                post(PayPerViewV1.Error.ERROR_SERVICE_NOT_FOUND);
                break;
            case 502:
                post(PayPerViewV1.Error.ERROR_SERVICE_NOT_FOUND);
                break;
            default:
                post(PayPerViewV1.Error.UNKNOWN_ERROR);
                break;
        }
    }

    /**
     * Returns the payment token received from {@link #controller}
     *
     * @return - return the payment token received from {@link #controller}
     * else empty string if the payment token is null
     */
    public String getPaymentToken() {
        // A null token is returned as "", never null.
        return paymentToken == null ? "" : paymentToken;
    }

    /**
     * Returns the ppv token received from the {@link #controller}
     *
     * @return - return the ppv token, else return empty string if the ppv token is null
     */
    public String getPpvToken() {
        // A null token is returned as "", never null.
        return ppvToken == null ? "" : ppvToken;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Like onPayPerViewError, this skips the listener when it is null.
     */
    public void post(final PayPerViewV1.Error error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayPerViewError(error);
                }
            }
        });
    }
}
