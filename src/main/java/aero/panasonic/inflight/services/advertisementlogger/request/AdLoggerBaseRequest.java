/*
 * Base for ad-logging JSON requests: the constructor registers one internal JsonRequestListener,
 * which turns each received JSON reply into a callback on the caller's AdLoggedListener. A reply
 * holding an "error" member goes to onError with its numeric code, and any other reply is passed
 * whole to onAdLogged. Subclasses supply the request path and HTTP method. While no
 * AdLoggedListener is set, replies and errors are dropped without any callback.
 */
package aero.panasonic.inflight.services.advertisementlogger.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONObject;

public abstract class AdLoggerBaseRequest extends JsonRequest {

    private static final String TAG = "AdLoggerBaseRequest";

    private AdLoggedListener adLoggedListener;

    private final JsonRequestListener receivedListener = new JsonRequestListener() {
        @Override
        public void onDataReceived(final Bundle headers, final JSONObject json) {
            Log.v(TAG, "onDataReceived: " + json.toString());
            if (adLoggedListener != null) {
                if (json.has(AdLoggerRequestConstants.ERROR)) {
                    final JSONObject error = json.optJSONObject(AdLoggerRequestConstants.ERROR);
                    // If the error member is not an object or has no "code", the fixed code 4098
                    // is reported instead, so an error reply still reaches onError.
                    if (error != null && error.has("code")) {
                        onError(error.optInt("code"));
                    } else {
                        onError(4098);
                    }
                } else {
                    adLoggedListener.onAdLogged(json);
                }
            }
        }

        @Override
        public void onError(final int errorCode) {
            if (adLoggedListener != null) {
                adLoggedListener.onError(errorCode);
            }
        }
    };

    public AdLoggerBaseRequest() {
        // Registered here so that every subclass instance routes its replies through
        // receivedListener without further setup.
        setListener(receivedListener);
    }

    @Override
    public abstract String getRequestPath();

    @Override
    public abstract int getMethod();

    /**
     * Returns this so the call can be chained after construction; the field is read when each
     * reply arrives, so it must be set before the response comes back.
     */
    public AdLoggerBaseRequest setAdLoggedListener(final AdLoggedListener adLoggedListener) {
        this.adLoggedListener = adLoggedListener;
        return this;
    }

    public interface AdLoggedListener extends RequestListener {
        void onAdLogged(JSONObject response);
    }
}
