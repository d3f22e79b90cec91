package aero.panasonic.inflight.crew.services.crewcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import java.util.List;

import org.json.JSONObject;

/**
 * CrewCartBaseRequest is used to abstract each request which is related to Android's Volley library.
 */

public abstract class CrewCartBaseRequest extends JsonRequest {

    private static final String TAG = CrewCartBaseRequest.class.getSimpleName();

    /**
     * Callback interface to be invoked on complete request lifecycle.
     */
    public interface CrewCartReceivedListener extends RequestListener {
        /**
         * Callback calling after response is received.
         *
         * @param response JSONObject to be returned.
         */
        public void onCrewCartsReceived(JSONObject response);

    }

    private CrewCartReceivedListener crewCartReceivedListener;

    /**
     * Joins with commas and no trailing comma: ["a", "b"] gives "a,b", and an empty list gives "".
     */
    public String getCommaSeparatedList(List<String> samplelist) {

        StringBuilder mItemBuilder = new StringBuilder();
        for (String item : samplelist) {
            mItemBuilder.append(item + ",");
        }
        if (mItemBuilder.length() == 0) {
            return "";
        }
        return mItemBuilder.substring(0, mItemBuilder.length() - 1);
    }

    /**
     * JsonRequestListener to send two types of onError & onDataReceived
     */
    private final JsonRequestListener jsonListener = new JsonRequestListener() {
        @Override
        public void onError(int reason) {

            // Without a registered listener, errors and data are dropped.
            if (null != crewCartReceivedListener) {
                crewCartReceivedListener.onError(reason);
            }
        }
        @Override
        public void onDataReceived(Bundle data, JSONObject jsonDataObject) {

            Log.v(TAG, "onDataReceived: " + jsonDataObject.toString());

            if (null != crewCartReceivedListener) {

                // A response carrying an "error" object is sent to onError, not reported as
                // success. Its "code" is used when present, otherwise 4098.
                if (jsonDataObject.has("error")) {
                    JSONObject error = jsonDataObject.optJSONObject("error");
                    if (error != null && error.has("code")) {
                        onError(error.optInt("code"));
                    } else {
                        onError(4098);
                    }
                } else {
                    crewCartReceivedListener.onCrewCartsReceived(jsonDataObject);
                }
            }
        }

    };

    /**
     * Constructor
     */
    public CrewCartBaseRequest() {
        // Installed in the base constructor so every subclass routes responses through the checks
        // above.
        setListener(jsonListener);
    }

    /**
     * @return the request path(URL encoded as String)
     */
    @Override
    public abstract String getRequestPath();

    /**
     * @return the method for the request
     */

    @Override
    public abstract int getMethod();

    /**
     * Set a listener for the crew cart communication
     *
     * @param listener crew cart receive responder
     * @return crew cart base request
     */
    public CrewCartBaseRequest setCrewCartReceivedListener(
            CrewCartReceivedListener listener) {
        // Returns this so the service can chain the call.
        this.crewCartReceivedListener = listener;
        return this;
    }
}
