/*
 * Packs the outcome of one ServiceRequest into an Android Message and sends it to
 * IfeDataService.serviceHandler. The constructor used fixes the outcome kind: a DataError sets
 * errorState to 0, while a String body or a Bitmap leaves it at -1. run reads the request's type
 * and picks msg.what from an ordered chain of Utils category tests, with separate codes for error
 * and success. It then builds the bundle and sends the message, carrying the request code in arg1
 * and the request id in obj so the receiver can match the reply to its request.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.Utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

class ResponseRunnable implements Runnable {

    private static String TAG = "isUiRunningTest";

    /**
     * Read only when errorState is 0, which only the DataError constructor sets.
     */
    private DataError error;
    private int errorState = -1;

    private JSONArray jsonArray;
    private JSONObject jsonObject;
    private String responseBody;

    private int responseType;
    private Bitmap bitmap;
    private String body;

    private ServiceRequest request;

    /**
     * responseType 0 stores responseBody as text, and 1 stores the bitmap plus the request URL
     * under "KEY_URL"; both add the request type name and the request id.
     */
    private Bundle createBundle(int responseType, final RequestType requestType, final String requestId) {
        final Bundle bundle = new Bundle();
        if (responseType == 0) {
            bundle.putString("data_response", responseBody);
        } else if (responseType == 1) {
            bundle.putParcelable("data_response", bitmap);
            bundle.putString("KEY_URL", request.getRequestUrl());
        }
        bundle.putString("request_type", requestType.name());
        bundle.putString("request_id", requestId);
        return bundle;
    }

    /**
     * The bitmap reaches a bundle only when the request type passes Utils.isImageRequest;
     * otherwise responseType -1 leaves the success body null.
     */
    public ResponseRunnable(final ServiceRequest request, final Bitmap bitmap) {
        responseType = -1;
        errorState = -1;
        this.request = request;
        this.bitmap = bitmap;
    }

    public ResponseRunnable(final ServiceRequest request, final String body) {
        errorState = -1;
        this.request = request;
        this.body = body;
        responseType = 0;
    }

    public ResponseRunnable(final ServiceRequest request, final DataError error) {
        responseType = -1;
        this.request = request;
        this.error = error;
        errorState = 0;
    }

    @Override
    public void run() {
        // request is dereferenced without a check, so every constructor must receive a non-null
        // request.
        final RequestType requestType = request.getRequestType();
        DebugLog.appendAndLog(new StringBuilder("requestType = ").append(requestType.name()).append(", isError = "),
                errorState, TAG);

        Message msg;

        // On the error path the bundle carries the type name and the DataError id. Each code
        // differs from the success code of the same category, e.g. flight data uses 13 here and 12
        // on success, and seat uses 32 against 31.
        if (errorState == 0) {
            // Create error bundle
            final Bundle data = new Bundle();
            data.putString("request_type", requestType.name());
            data.putInt("error", error.getErrorId());

            msg = new Message();
            // Tests run in order and the first match wins; if none matches, msg.what stays at
            // Message's default of 0.
            if (Utils.isFlightDataService(requestType)) {
                msg.what = 13;
            } else if (Utils.isBroadcastMapService(requestType)) {
                msg.what = 23;
            } else if (Utils.isMetadataService(requestType)) {
                msg.what = 3;
            } else if (Utils.isSeatService(requestType)) {
                msg.what = 32;
            } else if (Utils.isAirportInfoService(requestType)) {
                msg.what = 43;
            } else if (Utils.isSystemService(requestType)) {
                msg.what = 53;
            } else if (Utils.isParentalControlGetRequest(requestType) ||
                    Utils.isParentalControlSetRequest(requestType)) {
                msg.what = 63;
            } else if (Utils.isCatalogRequest(requestType) ||
                    Utils.isCatalogAdjustmentRequest(requestType) ||
                    Utils.isCatalogPushInventoryRequest(requestType)) {
                msg.what = 73;
                // Only the catalog, session, catalog-management, crew-order and component-upload
                // categories get the request payload and the is_error flag added.
                fillBundle(data);
            } else if (Utils.isSessionRequest(requestType)) {
                msg.what = 83;
                fillBundle(data);
            } else if (Utils.isCatalogManagementRequest(requestType) ||
                    Utils.isCatalogStatusRequest(requestType)) {
                msg.what = 153;
                fillBundle(data);
            } else if (Utils.isCrewOrderRequest(requestType)) {
                msg.what = 173;
                fillBundle(data);
            } else if (Utils.isComponentUploadRequest(requestType)) {
                msg.what = 94;
                fillBundle(data);
            } else if (Utils.isServiceDiscoveryRequest(requestType)) {
                msg.what = 103;
            } else if (Utils.isAnalyticsRequest(requestType)) {
                msg.what = 113;
            } else if (Utils.isLiveTextNewsRequest(requestType)) {
                msg.what = 123;
            } else if (Utils.isExtvMetadataRequest(requestType)) {
                msg.what = 108;
            } else if (Utils.isAdvertisingRequest(requestType)) {
                msg.what = 133;
            } else if (Utils.isPayPerViewRequest(requestType)) {
                msg.what = 143;
            } else if (Utils.isConnectingGateRequest(requestType)) {
                msg.what = 163;
            } else if (Utils.isEPGRequest(requestType)) {
                msg.what = 183;
            } else if (Utils.isRoutesInfoRequest(requestType)) {
                msg.what = 193;
            } else if (Utils.isExConnectRequest(requestType)) {
                msg.what = 203;
            } else if (Utils.isPassengerDataRequest(requestType)) {
                msg.what = 213;
            }

            msg.arg1 = request.getRequestCode();
            msg.obj = request.getRequestId();
            msg.setData(data);
            DebugLog.appendAndLog(new StringBuilder("onErrorResponse: ").append(error.getErrorId()).append("msg.what="),
                    msg.what, TAG);

            // Returning here keeps the success bundle below from being built for an error.
            IfeDataService.serviceHandler.sendMessage(msg);
            return;
        }

        Bundle data;
        // Image requests always use the bitmap bundle, whichever constructor built this runnable.
        if (Utils.isImageRequest(requestType)) {
            Log.v(TAG, "onResponse: Image bitmap: " + bitmap);
            data = createBundle(1,
                    request.getRequestType(), request.getRequestId());
        } else {
            // Only the String constructor sets responseType 0, so only that body reaches the
            // bundle.
            if (responseType == 0) {
                responseBody = body;
            } else if (responseType == 1) {
                responseBody = jsonObject.toString();
            } else if (responseType == 2) {
                responseBody = jsonArray.toString();
            }
            data = createBundle(0,
                    request.getRequestType(), request.getRequestId());
        }

        msg = new Message();
        // The same ordered category chain as the error path, with success codes; an unmatched type
        // again leaves msg.what at 0.
        if (Utils.isFlightDataService(requestType)) {
            msg.what = 12;
        } else if (Utils.isBroadcastMapService(requestType)) {
            msg.what = 22;
        } else if (Utils.isMetadataService(requestType)) {
            msg.what = 2;
        } else if (Utils.isSeatService(requestType)) {
            msg.what = 31;
        } else if (Utils.isAirportInfoService(requestType)) {
            msg.what = 42;
        } else if (Utils.isSystemService(requestType)) {
            msg.what = 52;
        } else if (Utils.isParentalControlGetRequest(requestType)) {
            msg.what = 62;
        } else if (Utils.isParentalControlSetRequest(requestType)) {
            msg.what = 62;
        } else if (Utils.isCatalogRequest(requestType) ||
                Utils.isCatalogAdjustmentRequest(requestType) ||
                Utils.isCatalogPushInventoryRequest(requestType)) {
            msg.what = 72;
            fillBundle(data);
        } else if (Utils.isSessionRequest(requestType)) {
            msg.what = 82;
            fillBundle(data);
        } else if (Utils.isCatalogManagementRequest(requestType) ||
                Utils.isCatalogStatusRequest(requestType)) {
            msg.what = 152;
            fillBundle(data);
        } else if (Utils.isCrewOrderRequest(requestType)) {
            msg.what = 172;
            fillBundle(data);
        } else if (Utils.isComponentUploadRequest(requestType)) {
            msg.what = 92;
            fillBundle(data);
        } else if (Utils.isServiceDiscoveryRequest(requestType)) {
            msg.what = 102;
        } else if (Utils.isAnalyticsRequest(requestType)) {
            msg.what = 112;
        } else if (Utils.isLiveTextNewsRequest(requestType)) {
            msg.what = 122;
        } else if (Utils.isExtvMetadataRequest(requestType)) {
            msg.what = 107;
        } else if (Utils.isAdvertisingRequest(requestType)) {
            msg.what = 132;
        } else if (Utils.isPayPerViewRequest(requestType)) {
            msg.what = 142;
        } else if (Utils.isConnectingGateRequest(requestType)) {
            msg.what = 162;
        } else if (Utils.isEPGRequest(requestType)) {
            msg.what = 182;
        } else if (Utils.isRoutesInfoRequest(requestType)) {
            msg.what = 192;
        } else if (Utils.isExConnectRequest(requestType)) {
            msg.what = 202;
        } else if (Utils.isPassengerDataRequest(requestType)) {
            msg.what = 212;
        }

        msg.arg1 = request.getRequestCode();
        msg.obj = request.getRequestId();
        msg.setData(data);
        IfeDataService.serviceHandler.sendMessage(msg);
    }

    /**
     * The structured payload is preferred and sent through toString; otherwise the raw payload
     * string is used.
     */
    private void fillBundle(final Bundle bundle) {
        if (request.getPayload() != null) {
            bundle.putString("params",
                    request.getPayload().toString());
        } else {
            bundle.putString("params",
                    request.getPayloadString());
        }
        // is_error is true only for the DataError constructor, since the others leave errorState
        // at -1.
        bundle.putBoolean("is_error", errorState != -1);
    }
}
