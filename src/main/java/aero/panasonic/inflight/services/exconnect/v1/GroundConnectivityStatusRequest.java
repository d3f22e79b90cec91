/*
 * Builds a ground connectivity status request. When the service answers, it parses the
 * "data_response" string into a GroundConnectivityStatus and posts it to the listener through the
 * base class's client handler. If parsing fails, the exception is logged and a bad-response error
 * callback is posted instead.
 */
package aero.panasonic.inflight.services.exconnect.v1;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the service for the ground connectivity status, answered as a JSON object in
 * "data_response".
 */
final class GroundConnectivityStatusRequest extends RequestBase {
    private static final String TAG = "GroundConnectivityStatusRequest";

    GroundConnectivityStatusRequest(ExConnectController controller,
                                    ExConnect.GroundConnectivityStatusRequestListener listener) {
        // Passes REQUEST_EXCONNECT_STATUS and the listener up; the base keeps the listener in a
        // field typed as the general ExConnect.Listener.
        super(controller, RequestType.REQUEST_EXCONNECT_STATUS, listener);
    }

    @Override
    public void onResponse(Bundle data) {
        // The cast back to the narrower listener type holds because the constructor accepts only
        // this type.
        final ExConnect.GroundConnectivityStatusRequestListener statusListener =
                (ExConnect.GroundConnectivityStatusRequestListener) listener;
        try {
            // A missing "data_response" key falls back to "", which JSONObject rejects, so an
            // absent answer takes the error path below.
            final GroundConnectivityStatus status =
                    new GroundConnectivityStatus(new JSONObject(data.getString("data_response", "")));
            postCallback(new Runnable() {
                @Override
                public void run() {
                    // The null check sits inside the posted Runnable, so a request made without a
                    // listener still parses and posts but then calls nothing.
                    if (statusListener != null) {
                        statusListener.onGroundConnectivityStatusReceived(status);
                    }
                }
            });
        } catch (JSONException e) {
            Log.exception(e);
            postCallback(new ErrorNotifier(this, data));
        }
    }
}
