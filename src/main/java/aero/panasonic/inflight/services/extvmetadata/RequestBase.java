package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the asynchronous metadata requests. Results and errors reach the listener through post,
 * on the handler chosen in the constructor.
 */
abstract class RequestBase {
    
    private static final String TAG = "RequestBase";
    private RequestType mRequestType;
    private String mRequestId;
    private Handler mClientHandler;
    protected ExtvMetadataV1.Listener listener;
    private ExtvMetadataController controller;

    /**
     * Get the request's TAG
     *
     * @return Request's TAG
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Constructs a request of the given type that reports to <b>listener</b>.
     *
     * @param controller Controller that executes the request
     * @param requestType Type of the request
     * @param listener A Listener object to respond asynchronously.
     */
    public RequestBase(ExtvMetadataController controller, RequestType requestType, ExtvMetadataV1.Listener listener) {
        this.controller = controller;
        mRequestType = requestType;
        this.listener = listener;

        // Both early returns leave mClientHandler unset. post therefore works only for requests
        // built with a non-null controller and listener.
        if (controller == null) {
            Log.e(TAG, "ExtvMetadataController cannot be null!");
            return;
        }

        if (listener == null) {
            Log.w(TAG, "ExtvMetadataListener is null!");
            return;
        }

        if (mClientHandler == null) {
            // Callbacks run on the looper of the thread that built the request. A thread without a
            // looper falls back to the main thread.
            if (Looper.myLooper() == null) {
                mClientHandler = new Handler(Looper.getMainLooper());
            } else {
                mClientHandler = new Handler(Looper.myLooper());
            }
        }
    }

    /**
     * Cancel this request
     */
    public void cancel() {
        controller.cancelRequest(this);
    }

    /**
     * Execute this request asynchronously
     *
     */
    public void executeAsync() {
        controller.sendRequest(this);
    }

    /**
     * Parse the JSON data
     *
     */
    public abstract Object parsingJson (String value);

    /**
     * Called to deliver a data error. Does nothing by default.
     *
     * @param error Type of error
     */
    public void onDataError(int error) {
    }

    /**
     * Called to deliver received data to clients.
     *
     * @param response Received response data
     */
    public abstract void onExtvMetadataReceived(Bundle response);

    /**
     * Delivers an error to the listener on the callers' thread.
     *
     * @param error Type of error
     */
    public void onExtvMetadataError(final ExtvMetadataV1.Error error) {
        // Posted so that the error reaches the listener on the same thread as a successful result.
        // With a null listener, the error is only logged.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExtvMetadataError(error);
                } else {
                    Log.e(getTag(), "error received, but the listener is null. error: " + error.toString());
                }
            }
        });
    }

    /**
     * Get the request ID of the Request.
     *
     * @return Request's ID as String
     */
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Get the request type of the Request.
     *
     * @return requestType Request type
     */
    public RequestType getRequestType() {
        return mRequestType;
    }

    /**
     * Posts a Runnable object same place/thread as the caller was executed.
     *
     * @param r Runnable object to deliver
     */
    public void post(Runnable r) {
        mClientHandler.post(r);
    }

    /**
     * Set the Id of the Request
     *
     * @param id Request ID
     */
    public void setRequestId(String id) {
        // A null id is stored as "", so getRequestId returns null only before this setter is first
        // called.
        mRequestId = id == null ? "" : id;
    }

    /**
     * Parse the body of request object to parcelable object
     *
     * @return Parcelable ExtvMetadataRequestParcelable object
     */
    public abstract ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable();
}
