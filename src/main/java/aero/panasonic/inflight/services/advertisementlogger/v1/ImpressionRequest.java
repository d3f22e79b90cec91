/*
 * Carries one impression as a REQUEST_LOG_IMPRESSION request. send() routes it through the
 * controller, toParcelable packs the type and item for the remote call, and onResponse logs the
 * service's JSON reply.
 */
package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.AdLoggerRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

class ImpressionRequest extends RequestBase {

    private static final String TAG = "TestHelper";
    private RequestType mRequestType = RequestType.REQUEST_LOG_IMPRESSION;
    private AdLoggerController mController;
    private AdvertisementItem mItem;

    public ImpressionRequest(AdLoggerController controller, AdvertisementItem item) {
        super(controller);
        // A strong reference is kept here alongside the weak one in RequestBase, so send reaches
        // the controller for as long as this request is held.
        this.mController = controller;
        this.mItem = item;
    }

    @Override
    public final void onResponse(Bundle response) {

        // The reply JSON arrives under "data_response"; a null or empty value is logged once and
        // then ignored.
        String stringResponse = response.getString("data_response");
        Log.v(TAG, "Session response: " + stringResponse);

        if (stringResponse != null && !stringResponse.equals("")) {

            try {
                JSONObject jsonObject = new JSONObject(stringResponse);
                Log.v(TAG, "Session response: " + stringResponse);

                // For {"error":{"code":5,"text":"x"}} this logs "5 x". For {"error":"bad"},
                // optJSONObject returns null, so the code falls back to 0 and the message is
                // "bad".
                if (jsonObject.has("error")) {
                    JSONObject jsonError = jsonObject.optJSONObject("error");

                    int errorCode = jsonError != null ? jsonError.optInt("code") : 0;
                    String errorMessage = jsonError != null ? jsonError.optString("text") : jsonObject.optString("error");
                    Log.e(TAG, "processLogImpressionResponse() error: " + errorCode + " " + errorMessage);
                } else {
                    Log.v(TAG, "processLogImpressionResponse(): " + jsonObject.toString());
                }

            } catch (JSONException e) {
                // Parse failures are printed and swallowed, so a malformed reply never reaches the
                // caller.
                e.printStackTrace();
            }
        }
    }

    public final void send() {
        Log.v(TAG, "executeAsyc()");
        if (mController != null) {
            mController.sendRequest(this);
        }
    }

    @Override
    public final AdLoggerRequestParcelable toParcelable() {
        return new AdLoggerRequestParcelable(mRequestType, mItem);
    }
}
