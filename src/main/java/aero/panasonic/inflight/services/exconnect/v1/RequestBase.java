package aero.panasonic.inflight.services.exconnect.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExConnectRequestParcelable;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One ExConnect request. It is sent through the controller's request thread, and its listener is
 * called on the thread that created it (the main thread if that one has no looper).
 */
abstract class RequestBase {
    private final ExConnectController controller;
    private final RequestType requestType;
    protected final ExConnect.Listener listener;
    private final Handler clientHandler;

    RequestBase(ExConnectController controller, RequestType requestType, ExConnect.Listener listener) {
        this.controller = controller;
        this.requestType = requestType;
        this.listener = listener;
        this.clientHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public ExConnectRequestParcelable toParcelable() {
        return new ExConnectRequestParcelable(requestType);
    }

    public void executeAsync() {
        controller.sendRequest(this);
    }

    public void postCallback(Runnable runnable) {
        clientHandler.post(runnable);
    }

    /**
     * Parses the service's answer; runs on the request thread.
     */
    public abstract void onResponse(Bundle data);

    /**
     * Tells the listener of a failed request; the service's error bundle is not passed on.
     */
    static final class ErrorNotifier implements Runnable {
        private final RequestBase request;

        ErrorNotifier(RequestBase request, Bundle data) {
            this.request = request;
        }

        @Override
        public void run() {
            if (request.listener != null) {
                request.listener.onExConnectError(ExConnect.Error.EXCONNECT_ERROR_BAD_RESPONSE);
            }
        }
    }
}
