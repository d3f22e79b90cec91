/*
 * Runs a free-text media search through the metadata controller, using the criteria set on a
 * FilterMediaSearchByText. Starting and cancelling the request are passed unchanged to
 * RequestBase. A successful payload is parsed into a JSONObject and posted to the
 * MediaSearchResponseListener. If the payload is not valid JSON, it is reported as
 * ERROR_SERVER_ERROR through onMetadataError.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles request for MediaMetaData Search By Text
 */
public final class RequestMediaSearchByText extends RequestBase<FilterMediaSearchByText,
MetadataV1.MediaSearchResponseListener> {

    public RequestMediaSearchByText(MetadataController rc,
                                    MetadataV1.MediaSearchResponseListener listener) {
        super(rc, RequestType.REQUEST_MEDIA_SEARCH, new FilterMediaSearchByText(), listener);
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
            // Parsing happens before post, so an unparsable string is turned into an error and
            // never queued for the listener.
            response = new JSONObject(getResponseString(data));

            // Deliver the parsed response to the client listener
            post(new Runnable() {

                @Override
                public void run() {

                    // The null check runs at delivery time, inside the posted Runnable, rather
                    // than when the Runnable is created.
                    if (mClientListener != null) {
                        final MetadataV1.MediaSearchResponseListener listener =
                         (MetadataV1.MediaSearchResponseListener) mClientListener;
                        listener.onMediaSearchResponseReceived(response);
                    }
                }
            });

        } catch (JSONException e) {

            onMetadataError(MetadataV1.Error.ERROR_SERVER_ERROR);
        }
    }

    @Override
    public FilterMediaSearchByText getFilter() {
        return super.getFilter();
    }
}
