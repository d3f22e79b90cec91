/*
 * Runs a field-based media search through the metadata controller, using the criteria set on a
 * FilterMediaSearchByField. A successful payload is parsed into a JSONObject, and the listener
 * callback is chosen from two facts: whether the response has a result_info key, and whether the
 * registered listener is an AdvanceMediaSearchByFieldResponseListener. Each delivery is queued
 * with post and checks the listener again when it runs. If the payload is not valid JSON, it is
 * reported as ERROR_SERVER_ERROR through onMetadataError.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles request for MediaMetaData Search By Field
 */
public final class RequestMediaSearchByField extends RequestBase<FilterMediaSearchByField,
MetadataV1.MediaSearchByFieldResponseListener> {

    public RequestMediaSearchByField(MetadataController rc,
                                     MetadataV1.MediaSearchByFieldResponseListener listener) {

        super(rc, RequestType.REQUEST_MEDIA_SEARCH_BY_FIELD, new FilterMediaSearchByField(), listener);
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
            response = new JSONObject(getResponseString(data));

            // A response without result_info always goes to the plain
            // onMediaSearchByFieldResponseReceived callback, whichever kind of listener is
            // registered.
            if (!response.has("result_info")) {

                // Deliver the parsed response to the client listener
                post(new Runnable() {
                    public void run() {
                        if (mClientListener != null) {
                            final MetadataV1.MediaSearchByFieldResponseListener listener =
                             (MetadataV1.MediaSearchByFieldResponseListener)
                             mClientListener;
                            listener.onMediaSearchByFieldResponseReceived(response);
                        }
                    }
                });
            } else {
                // With result_info present, an advance listener gets
                // onAdvanceMediaSearchByFieldResponseReceived and any other listener of the plain
                // type gets the plain callback. For example, a plain listener receiving a response
                // with result_info takes this first branch. If mClientListener is null, both
                // instanceof tests are false and nothing is posted.
                if (mClientListener instanceof MetadataV1.MediaSearchByFieldResponseListener
                        && !(mClientListener instanceof MetadataV1.AdvanceMediaSearchByFieldResponseListener)) {

                    // Deliver the parsed response to the client listener
                    post(new Runnable() {
                        public void run() {
                            if (mClientListener != null) {
                                final MetadataV1.MediaSearchByFieldResponseListener listener =
                                 (MetadataV1.MediaSearchByFieldResponseListener) mClientListener;
                                listener.onMediaSearchByFieldResponseReceived(response);
                            }
                        }
                    });
                } else if (mClientListener instanceof MetadataV1.AdvanceMediaSearchByFieldResponseListener) {

                    // Deliver the parsed response to the advanced search listener
                    post(new Runnable() {
                        public void run() {
                            if (mClientListener != null) {
                                // This cast is safe because the branch was entered only after an
                                // instanceof test on the same field.
                                final MetadataV1.AdvanceMediaSearchByFieldResponseListener listener =
                                 (MetadataV1.AdvanceMediaSearchByFieldResponseListener)
                                 mClientListener;
                                listener.onAdvanceMediaSearchByFieldResponseReceived(response);
                            }
                        }
                    });
                }
            }

        } catch (JSONException e) {
            // Only a JSON parse failure reaches this path; a well-formed response is never checked
            // for error content here.
            onMetadataError(MetadataV1.Error.ERROR_SERVER_ERROR);
        }
    }

    @Override
    public FilterMediaSearchByField getFilter() {
        return super.getFilter();
    }
}
