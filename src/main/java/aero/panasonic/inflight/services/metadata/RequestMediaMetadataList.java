/*
 * Asks the metadata controller for metadata on a list of media items, named by the URIs held in a
 * FilterMediaMetadataList. executeAsync first checks that the filter has at least one URI and only
 * then starts the RequestBase flow. On success, the payload is logged, parsed into a JSONObject
 * and posted to the MediaMetadataListResponseListener. If the payload is not valid JSON, it is
 * reported as ERROR_SERVER_ERROR instead of being delivered.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles request for MediaMetaData List
 */
public final class RequestMediaMetadataList extends
RequestBase<FilterMediaMetadataList, MetadataV1.MediaMetadataListResponseListener> {

    private static final String TAG = "RequestMediaMetadataList";

    public RequestMediaMetadataList(MetadataController rc, MetadataV1.MediaMetadataListResponseListener listener) {

        super(rc, RequestType.REQUEST_MEDIA_METADATA_LIST, new FilterMediaMetadataList(), listener);
    }

    @Override
    public void executeAsync() {
        // A null or empty URI list is rejected locally: clearRequest runs,
        // ERROR_REQUIRED_FIELD_MISSING is reported, and the return skips super.executeAsync, so
        // nothing is sent.
        if (getFilter().getMediaUris() == null || getFilter().getMediaUris().isEmpty()) {
            clearRequest();
            onMetadataError(MetadataV1.Error.ERROR_REQUIRED_FIELD_MISSING);
            return;
        }
        super.executeAsync();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /*
     * Called when the metadata request has succeeded
     */
    @Override
    public void onMetadataSuccess(Bundle data) {
        super.onMetadataSuccess(data);
        final JSONObject response; // parsed response

        try {
            // The raw string is logged before parsing, so a payload that then fails to parse still
            // shows up in the verbose log.
            Log.v(TAG, "onMetadataSuccess():" + getResponseString(data));
            response = new JSONObject(getResponseString(data));

            // Deliver the parsed response to the client listener
            post(new Runnable() {

                @Override
                public void run() {

                    // Checked inside run, so it reflects the listener at the moment of delivery
                    // rather than at posting.
                    if (mClientListener != null) {
                        final MetadataV1.MediaMetadataListResponseListener listener = (MetadataV1.MediaMetadataListResponseListener) mClientListener;
                        listener.onMediaMetadataListReceived(response);
                    }
                }
            });

        } catch (JSONException e) {

            onMetadataError(MetadataV1.Error.ERROR_SERVER_ERROR);
        }
    }

    @Override
    public FilterMediaMetadataList getFilter() {
        return super.getFilter();
    }
}
