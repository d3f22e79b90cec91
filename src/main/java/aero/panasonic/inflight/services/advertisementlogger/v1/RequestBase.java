/*
 * Base for requests sent through AdLoggerController. Subclasses supply the parcelable for the
 * remote call and handle the reply bundle, while executeAsync resubmits the request through the
 * controller.
 */
package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.AdLoggerRequestParcelable;

import android.os.Bundle;

import java.lang.ref.WeakReference;

abstract class RequestBase<ListenerType extends AdvertisementLogger.Listener> {


    private String contentType;
    /**
     * A weak reference, so a queued request does not keep its controller from being collected.
     */
    private WeakReference<AdLoggerController> mControllerRef;

    public RequestBase(AdLoggerController controller) {
        mControllerRef = new WeakReference<>(controller);
    }

    public void executeAsync() {
        AdLoggerController controller = mControllerRef.get();

        // If the controller has been collected, the request is silently dropped.
        if (controller != null) {
            controller.sendRequest(this);
        }
    }

    public abstract void onResponse(Bundle response);

    public String getContentType() {
        return contentType;
    }

    /**
     * A plain holder.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public abstract AdLoggerRequestParcelable toParcelable();

}
