package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * The request class for poster image.
 */
final class PosterImageRequest extends RequestBase {
    /**
     * Listener that receives the poster image callback.
     */
    ExtvMetadataV1.PosterImageListener posterImageListener;

    // Image dimension for this request.
    private ImageDimension imageDimension = null;

    // Station id for this request.
    private int stationId;

    // Tag for debug use.
    private static final String TAG = "unSubscribeDone";

    /**
     * Constructor.
     *
     * @param extvMetadataController The ExtvMetadataController used to handle
     *                               this request.
     * @param listener The listener to provide callbacks.
     */
    public PosterImageRequest(
            ExtvMetadataController extvMetadataController,
            ExtvMetadataV1.PosterImageListener listener) {
        super(
            extvMetadataController,
            RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE,
            listener);
        // Kept with its concrete listener type so PosterImageDelivery can call
        // onPosterImageReceived.
        posterImageListener = listener;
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
     * Method to set image dimension.
     *
     * @param imageDimension image dimension.
     */
    public final void setImageDimension(ImageDimension imageDimension) {
        // A null argument keeps the previous value. If no dimension is ever set, the field stays
        // null and getImageUrl uses its default dimension.
        if (imageDimension != null) {
            this.imageDimension = imageDimension;
        }
    }

    @Override
    public final void onExtvMetadataReceived(Bundle bundle) {
        Log.v(TAG, "onExtvMetadataReceived for Commissioning status: " + String.valueOf(bundle));
        if (bundle.containsKey("data_response")) {
            // The image arrives as a Bitmap parcelable, and a null value is still delivered to the
            // listener.
            Bitmap bitmap = bundle.getParcelable("data_response");
            Runnable delivery = new PosterImageDelivery(this, bitmap);
            post(delivery);
        } else {
            // Without data_response, the base class error path runs with a null argument.
            super.onExtvMetadataError(null);
        }
    }

    @Override
    public final void post(Runnable runnable) {
        super.post(runnable);
    }

    @Override
    public final ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable() {
        // The URL is read from the cache filled by parseStations when this request is sent. If
        // this station's poster was not cached, an empty URL is sent.
        ImageCache cache = ImageCache.getInstance();
        String imageUrl = cache.getImageUrl(stationId, ImageType.POSTER_IMAGE, imageDimension);
        return new ExtvMetadataRequestParcelable(
                RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE,
                stationId,
                imageUrl);
    }

    @Override
    public final Object parsingJson(String json) {
        // Responses are bitmaps rather than JSON, so there is nothing to parse.
        return null;
    }
}
