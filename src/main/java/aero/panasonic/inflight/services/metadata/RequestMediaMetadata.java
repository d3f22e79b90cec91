/*
 * Asks the metadata controller for a single item's media metadata, using a new FilterMediaMetadata
 * that callers fill through getFilter before calling executeAsync. Starting and cancelling the
 * request are passed unchanged to RequestBase. A successful payload is parsed into a JSONObject
 * and handed to the MediaMetadataResponseListener through post. If the payload is not valid JSON,
 * the listener gets nothing and ERROR_SERVER_ERROR is reported through onMetadataError.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles request for MediaMetaData
 */
public final class RequestMediaMetadata extends RequestBase<FilterMediaMetadata,
MetadataV1.MediaMetadataResponseListener> {

    public RequestMediaMetadata(MetadataController rc,
                                MetadataV1.MediaMetadataResponseListener listener) {
        super(rc, RequestType.REQUEST_MEDIA_METADATA, new FilterMediaMetadata(), listener);
    }

    @Override
    public void executeAsync() {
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
            // Parsing happens before post, so a malformed payload never queues a delivery;
            // response is final so the Runnable can capture it.
            response = new JSONObject(getResponseString(data));

            // Deliver the parsed response to the client listener
            post(new Runnable() {

                @Override
                public void run() {

                    // The null check runs when the Runnable runs, not when it is posted, so it
                    // sees the listener as it is at delivery time.
                    if (mClientListener != null) {
                        final MetadataV1.MediaMetadataResponseListener listener = (MetadataV1.MediaMetadataResponseListener) mClientListener;
                        listener.onMediaMetadataReceived(response);
                    }
                }
            });

        } catch (JSONException e) {
            onMetadataError(MetadataV1.Error.ERROR_SERVER_ERROR);
        }
    }

    @Override
    public FilterMediaMetadata getFilter() {
        return super.getFilter();
    }
}
