/*
 * Asks the service for the reception status of one station and turns the JSON reply into a Bundle
 * for a listener. setStationId must be called before the controller builds the parcel, since
 * toExtvMetadataRequestParcelable sends that id. When the reply comes back, onExtvMetadataReceived
 * parses its "data_response" string with parseStationStatus. It then posts a StationStatusDelivery
 * that passes the Bundle to stationStatusListener. A reply without that key is reported through
 * onExtvMetadataError instead.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request class for station status.
 */
final class StationStatusRequest extends RequestBase {
    /**
     * Listener that receives the station status callback.
     */
    ExtvMetadataV1.StationStatusListener stationStatusListener;

    // Station id for this request.
    private int stationId;

    // Tag for debug use.
    private static final String TAG = "valueOf";

    /**
     * Builds a Bundle with STATION_ID copied as a string and STATION_STATUS holding a
     * StationStatus enum name. rx_status is read only when station_id is present, so a reply
     * lacking station_id yields an empty Bundle. A status matching a listed constant's
     * getStationStatus() text, ignoring case, stores that constant's name; a match for OK stores
     * "OK". Any other text stores BLOCKED.
     */
    private static Bundle parseStationStatus(String json) {
        Bundle stationStatusBundle = new Bundle();
        try {
            JSONObject jsonObjectStatus = new JSONObject(json);
            if (jsonObjectStatus.has("station_id")) {
                stationStatusBundle.putString("STATION_ID", jsonObjectStatus.getString("station_id"));
                if (jsonObjectStatus.has("rx_status")) {
                    String status = jsonObjectStatus.getString("rx_status");
                    if (status.equalsIgnoreCase(ExtvMetadataV1.StationStatus.BLOCKED.getStationStatus())) {
                        stationStatusBundle.putString("STATION_STATUS", ExtvMetadataV1.StationStatus.BLOCKED.name());
                    } else if (status.equalsIgnoreCase(ExtvMetadataV1.StationStatus.OK.getStationStatus())) {
                        stationStatusBundle.putString("STATION_STATUS", ExtvMetadataV1.StationStatus.OK.name());
                    } else if (status.equalsIgnoreCase(ExtvMetadataV1.StationStatus.INVALID.getStationStatus())) {
                        stationStatusBundle.putString("STATION_STATUS", ExtvMetadataV1.StationStatus.INVALID.name());
                    } else if (status.equalsIgnoreCase(ExtvMetadataV1.StationStatus.TV_BLOCKED.getStationStatus())) {
                        stationStatusBundle.putString("STATION_STATUS", ExtvMetadataV1.StationStatus.TV_BLOCKED.name());
                    } else if (status.equalsIgnoreCase(ExtvMetadataV1.StationStatus.NOT_AUTHORIZED.getStationStatus())) {
                        stationStatusBundle.putString("STATION_STATUS", ExtvMetadataV1.StationStatus.NOT_AUTHORIZED.name());
                    } else if (status.equalsIgnoreCase(ExtvMetadataV1.StationStatus.NOT_PRESENT.getStationStatus())) {
                        stationStatusBundle.putString("STATION_STATUS", ExtvMetadataV1.StationStatus.NOT_PRESENT.name());
                    } else {
                        stationStatusBundle.putString("STATION_STATUS", ExtvMetadataV1.StationStatus.BLOCKED.name());
                    }
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the error is only logged. The Bundle returned may be empty, or may
            // hold STATION_ID alone if the failure came after it was stored.
            e.printStackTrace();
            Log.e(TAG, "parsing json error, which is not with a legal json object format");
            Log.e(TAG, "json string: " + json);
        }
        return stationStatusBundle;
    }

    /**
     * Method to set station id.
     *
     * @param stationId Station id.
     */
    public final void setStationId(int stationId) {
        this.stationId = stationId;
    }

    /**
     * Constructor.
     *
     * @param extvMetadataController The ExtvMetadataController used to handle
     *                               this request.
     * @param listener The listener to provide callbacks.
     */
    public StationStatusRequest(
            ExtvMetadataController extvMetadataController,
            ExtvMetadataV1.StationStatusListener listener) {
        super(
            extvMetadataController,
            RequestType.REQUEST_EXTV_METADATA_STATION_STATUS,
            listener);
        // Kept in a typed field as well, because StationStatusDelivery calls stationStatusListener
        // directly.
        stationStatusListener = listener;
    }

    @Override
    public final void onExtvMetadataReceived(Bundle bundle) {
        Log.v(TAG, "onExtvMetadataReceived for Station status: " + String.valueOf(bundle));
        // Parsing runs on the thread that delivered the bundle; only the listener callback goes
        // through post.
        if (bundle.containsKey("data_response")) {
            String dataResponse = bundle.getString("data_response");
            Bundle stationBundle = parseStationStatus(dataResponse);
            Runnable delivery = new StationStatusDelivery(this, stationBundle);
            post(delivery);
        } else {
            super.onExtvMetadataError(null);
        }
    }

    @Override
    public final void post(Runnable runnable) {
        // Delegates unchanged to RequestBase.post, which runs the StationStatusDelivery.
        super.post(runnable);
    }

    @Override
    public final ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable() {
        // If setStationId was never called, the int field's default of 0 is sent.
        return new ExtvMetadataRequestParcelable(
                RequestType.REQUEST_EXTV_METADATA_STATION_STATUS, stationId);
    }

    @Override
    public final Object parsingJson(String json) {
        // Uses the same parser as the callback path and returns the Bundle as an Object.
        return parseStationStatus(json);
    }
}
