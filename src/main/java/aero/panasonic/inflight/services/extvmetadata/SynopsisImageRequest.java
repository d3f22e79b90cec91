package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Request for the synopsis image of a station.
 **/
final class SynopsisImageRequest extends RequestBase {

    private static final String TAG = "getStationPosterImage";
    private int stationId;
    private ImageDimension dimension = null;
    /**
     * Holds the same object as the base listener, typed so that onSynopsisImageReceived can be
     * called without a cast.
     */
    private ExtvMetadataV1.SynopsisImageListener listener;
    

    /**
     * Constructs a synopsis image request that reports to <b>aListener</b>.
     *
     * @param controller Controller that executes the request
     * @param aListener Listener for the synopsis image
     */
    public SynopsisImageRequest(ExtvMetadataController controller, ExtvMetadataV1.SynopsisImageListener aListener) {
        super(controller, RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE, aListener);
        listener = aListener;
    }

    /**
     * Sets or update the Synopsis image dimension for preferred synopsis image of a station
     *
     * @param mdim Image dimension
     */
    public void setDimension(ImageDimension mdim) {
        // A null dimension is ignored and the previous value kept. If it is never set, null goes
        // to the image request builder.
        if (mdim != null) {
            dimension = mdim;
        }
    }

    /**
     * Sets the station identifier used internally to identify a station
     *
     * @param id Station ID used internally to identify the station.
     */
    public void setStationId(int id) {
        stationId = id;
    }

    /**
     * Delivers the received synopsis image to the listener, or an error if the response has no image entry.
     *
     * @param response Received response data
     */
    @Override
    public void onExtvMetadataReceived(Bundle response) {
        Log.v(TAG, "onExtvMetadataReceived for Synopsis image: " + response);
        // Only the presence of the key is checked, so a key mapped to null delivers a null Bitmap.
        // Without the key, the listener's onExtvMetadataError receives null.
        if (response.containsKey("data_response")) {
            final Bitmap image = response.getParcelable("data_response");

            // Delivered on the thread that created the request, like errors.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSynopsisImageReceived(image);
                }
            });

        } else {
            super.onExtvMetadataError(null);
        }
    }

    /** 
    * Parse the JSON data
    *
    * @param value JSON data as string
    *
    * @return null Object
    */
    @Override
    public Object parsingJson (String value) {
        return null;
    }

    @Override
    public final void post(Runnable runnable) {
        super.post(runnable);
    }

    /**
     * Build the parcelable request for the synopsis image of the station
     *
     * @return Parcelable synopsis image request with station ID
     */
    @Override
    public ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable() {
        // stationId is 0 unless setStationId was called first. The builder's string is sent as the
        // third field of the parcel, next to the request type and station ID.
        String dataError = ImageCache.getInstance().getImageUrl (stationId,
            ImageType.SYNOPSIS_IMAGE, dimension);
        return new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE, stationId, dataError);
    }
}
