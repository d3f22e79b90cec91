package aero.panasonic.inflight.services.advertisementlogger.v1;

import android.content.Context;

/**
 * Process-wide entry point that holds a single controller, created with the first context
 * supplied.
 */
public class AdvertisementLogger {
    private static AdvertisementLogger sInstance;
    private AdLoggerController mController;

    private AdvertisementLogger(final Context context) {
        mController = new AdLoggerController(context);
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static synchronized AdvertisementLogger getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new AdvertisementLogger(context);
        }

        return sInstance;
    }
    @Override
    public void finalize() throws Throwable {
        // Stops the controller and clears the singleton, so the next getInstance builds a new
        // controller and binding.
        super.finalize();

        mController.onStop();
        mController = null;
        sInstance = null;
    }

    public void logImpression(AdvertisementItem item) {
        mController.logImpression(item);
    }

    /***
     * Listener interface which is called when the response is received
     */
    public interface Listener {

        /**
         * Called when request is sent successfully
         */
        void onSuccess();

        /**
         * Called when an error happened
         *
         * @param error Error value
         */
        void onError(Error error);
    }


}
