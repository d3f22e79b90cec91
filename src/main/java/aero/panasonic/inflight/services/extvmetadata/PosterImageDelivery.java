package aero.panasonic.inflight.services.extvmetadata;

import android.graphics.Bitmap;

/**
 * Class to provide Runnable for poster image callback.
 */
final class PosterImageDelivery implements Runnable {
    /**
     * Class reference for PosterImageRequest.
     */
    private PosterImageRequest request;

    private Bitmap bitmap;

    /**
     * Constructor.
     *
     * @param req PosterImageRequest.
     * @param bitmap Received poster image.
     */
    public PosterImageDelivery(PosterImageRequest req, Bitmap bitmap) {
        request = req;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Delivers the bitmap exactly as received, null included.
        request.posterImageListener.onPosterImageReceived(bitmap);
    }
}
