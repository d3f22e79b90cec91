/*
 * Turns a commissioning-status response into a CommissioningStatus value and hands it to the
 * caller's listener. A response bundle reaches onExtvMetadataReceived, where its "data_response"
 * JSON string is parsed. A CommissioningStatusRunnable carrying the result is then given to post,
 * and that runnable calls the listener. A bundle without that key goes to the base-class error
 * path instead. toExtvMetadataRequestParcelable builds the outgoing request from the request type
 * alone.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

final class CommissioningStatusRequest extends RequestBase {

    private static final String TAG = "values";
    /**
     * Kept apart from what the base class receives so the runnable can call the typed
     * onCommissioningStatusReceived; it is read only through getCommissioningStatusListener.
     */
    private ExtvMetadataV1.CommissioningStatusListener commissioningStatusListener;

    public CommissioningStatusRequest(ExtvMetadataController controller, ExtvMetadataV1.CommissioningStatusListener listener) {
        super(controller, RequestType.REQUEST_EXTV_METADATA_COMMISSIONING_STATUS, listener);
        this.commissioningStatusListener = listener;
    }

    /**
     * Compares the "commissioning_status" field, ignoring letter case, against each status's own
     * string in the order shown. A missing field, an unmatched value or malformed JSON all yield
     * NOT_COMMISSIONED, so this never returns null.
     */
    private static ExtvMetadataV1.CommissioningStatus parseCommissioningStatus(String jsonString) {
        try {
            JSONObject commissioningStatusJsonObj = new JSONObject(jsonString);
            if (commissioningStatusJsonObj.has("commissioning_status")) {
                String commissioningStatus = commissioningStatusJsonObj
                        .getString("commissioning_status");
                if (commissioningStatus
                        .equalsIgnoreCase(ExtvMetadataV1.CommissioningStatus.SUCCESSFUL.getCommissioningStatus())) {
                    return ExtvMetadataV1.CommissioningStatus.SUCCESSFUL;
                } else if (commissioningStatus
                        .equalsIgnoreCase(ExtvMetadataV1.CommissioningStatus.FAILED.getCommissioningStatus())) {
                    return ExtvMetadataV1.CommissioningStatus.FAILED;
                } else if (commissioningStatus.equalsIgnoreCase(
                        ExtvMetadataV1.CommissioningStatus.NOT_COMMISSIONED.getCommissioningStatus())) {
                    return ExtvMetadataV1.CommissioningStatus.NOT_COMMISSIONED;
                } else if (commissioningStatus
                        .equalsIgnoreCase(ExtvMetadataV1.CommissioningStatus.EXPIRED.getCommissioningStatus())) {
                    return ExtvMetadataV1.CommissioningStatus.EXPIRED;
                } else if (commissioningStatus
                        .equalsIgnoreCase(ExtvMetadataV1.CommissioningStatus.REVOKED.getCommissioningStatus())) {
                    return ExtvMetadataV1.CommissioningStatus.REVOKED;
                } else if (commissioningStatus.equalsIgnoreCase(
                        ExtvMetadataV1.CommissioningStatus.IN_PROGRESS.getCommissioningStatus())) {
                    return ExtvMetadataV1.CommissioningStatus.IN_PROGRESS;
                } else {
                    // An unrecognised status string falls back to NOT_COMMISSIONED rather than
                    // being reported as an error.
                    return ExtvMetadataV1.CommissioningStatus.NOT_COMMISSIONED;
                }
            } else {
                return ExtvMetadataV1.CommissioningStatus.NOT_COMMISSIONED;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "parsing json error, which is not with a legal json object format");
            Log.e(TAG, "json string: " + jsonString);
        }

        return ExtvMetadataV1.CommissioningStatus.NOT_COMMISSIONED;
    }

    /**
     * Static accessor that lets CommissioningStatusRunnable reach the private listener field.
     */
    public static ExtvMetadataV1.CommissioningStatusListener getCommissioningStatusListener(
            CommissioningStatusRequest commissioningStatusRequest) {
        return commissioningStatusRequest.commissioningStatusListener;
    }

    @Override
    public final void onExtvMetadataReceived(Bundle bundle) {
        Log.v(TAG, "onExtvMetadataReceived for Commissioning status: " + bundle);

        // Without a "data_response" key, no status is parsed and the base-class error callback is
        // invoked with a null argument.
        if (bundle.containsKey("data_response")) {
            final ExtvMetadataV1.CommissioningStatus commissioningStatus = parseCommissioningStatus(
                    bundle.getString("data_response"));
            // The listener is not called here; delivery is deferred to post, which receives a
            // runnable holding the parsed status.
            post(new CommissioningStatusRunnable(this, commissioningStatus));
        } else {
            super.onExtvMetadataError(null);
        }
    }

    @Override
    public final Object parsingJson(String responseString) {
        return parseCommissioningStatus(responseString);
    }

    @Override
    public final void post(Runnable runnable) {
        super.post(runnable);
    }

    @Override
    public final ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable() {
        return new ExtvMetadataRequestParcelable(
                RequestType.REQUEST_EXTV_METADATA_COMMISSIONING_STATUS);
    }
}
