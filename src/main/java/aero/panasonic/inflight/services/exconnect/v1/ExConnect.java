/*
 * Entry point for the ex-connect service: the static initService checks the service's
 * compatibility through InFlight, then builds an ExConnect that wraps a controller and hands it to
 * the caller's callback. An ExConnect instance only forwards status requests and listener
 * registration to that controller. Every listener interface extends Listener, so each one also
 * receives an Error on failure, and ExConnectEventType and Error are the values delivered through
 * those callbacks.
 */
package aero.panasonic.inflight.services.exconnect.v1;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.exconnect.BuildConfig;

import android.content.Context;

public class ExConnect {

    /**
     * Built once in the constructor; every public instance method delegates to it, so an instance
     * exists only through initService.
     */
    private ExConnectController controller;

    private ExConnect(Context context) {
        controller = new ExConnectController(context);
    }
    /**
     * The method to initialize the exconnect-service API.
     *
     * @param context   a valid Android Context
     * @param callback  {@link IInFlightCallback} object to handle initServices result. Can be null.
     */
    public static void initService(Context context, IInFlightCallback callback, InFlight inFlightService) {
        // The same name is passed to the compatibility check and reported back with the instance,
        // so the callback can tell which service finished initializing.
        final String serviceName = InFlightServices.EX_CONNECT.getServiceName();
        // A null InFlight is replaced with a new one, so callers may pass their own instance or
        // none.
        if (inFlightService == null)
            inFlightService = new InFlight();
        // When the check returns false, no ExConnect is created and onInitServiceComplete is not
        // called from here.
        if (inFlightService.checkCompatibility(context, serviceName, BuildConfig.VERSION, callback)) {
            // The application context is passed so the controller does not keep the caller's
            // context, such as an activity, alive.
            ExConnect exConnect = new ExConnect(context.getApplicationContext());
            // A null callback is allowed; the instance is then created but not handed to anyone.
            if (callback != null) {
                callback.onInitServiceComplete(exConnect, serviceName);
            }
        }
    }

    /**
     *
     * Types of status for EXConnect
     */
    public enum ExConnectEventType {
        GROUND_CONNECTIVITY_STATUS_CHANGED,
        TOTAL_COVERAGE_REMAINING_CHANGED,
        TIME_UNTIL_COVERAGE_CHANGED
    }


    public interface Listener {
        /**
         *
         * @param error {@link Error}
         *
         */
        void onExConnectError(Error error);

    }


    public interface GroundConnectivityStatusRequestListener extends Listener{
        /**
         *
         * @param groundConnectivityStatus contains GroundConnectivityStatus information.
         */
        void onGroundConnectivityStatusReceived(GroundConnectivityStatus groundConnectivityStatus);
    }

    public interface GroundConnectivityStatusChangedListener extends Listener {
        /**
         *
         * @param exConnectEventType is in {@link ExConnectEventType} enum.
         */
        void onGroundConnectivityStatusChanged(ExConnectEventType exConnectEventType);
    }


    /**
     * Getter for the groundConnectivityStatus.
     *
     * @param groundConnectivityStatusRequestListener is of type {@link GroundConnectivityStatusRequestListener}
     */
    public void getGroundConnectivityStatus(GroundConnectivityStatusRequestListener groundConnectivityStatusRequestListener) {
        controller.requestGroundConnectivityStatus(groundConnectivityStatusRequestListener);
    }

    /**
     *
     * Setter for the groundConnectivityStatusChanged event
     *
     * @param groundConnectivityStatusChangedListener of type {@link GroundConnectivityStatusChangedListener }
     *
     */
    public  void setGroundConnectivityStatusChangedListener(GroundConnectivityStatusChangedListener groundConnectivityStatusChangedListener) {
        controller.setListener(groundConnectivityStatusChangedListener);
    }

    public interface EnableDeviceForWhitelistListener extends Listener {
        void onEnableDeviceForWhitelistSucceed();
    }

    public interface WirelessInternetProviderRequestListener extends Listener {
        void onWirelessInternetProviderReceived(WirelessInternetProvider wirelessInternetProvider);
    }

    public interface CheckCaptchaRequirementRequestListener extends Listener {
        void onCheckCaptchaRequirementReceived(CaptchaRequirement captchaRequirement);
    }

    /**
     * Error types reported to {@link Listener#onExConnectError(Error)}.
     */
    public enum Error {
        EXCONNECT_ERROR_UNKNOWN(1000),
        EXCONNECT_ERROR_BAD_REQUEST(1001),
        EXCONNECT_ERROR_SERVICE_NOT_FOUND(1002),
        EXCONNECT_ERROR_INTERNAL_ERROR(1003),
        EXCONNECT_ERROR_BAD_RESPONSE(1004),
        EXCONNECT_ERROR_CONNECTION_ERROR(1005),
        /**
         * Unlike the other errors, which run from 1000 to 1005, the captcha error uses code 0.
         */
        EXCONNECT_ERROR_CAPTCHA(0);

        private int errorCode;

        Error(int errorCode) {
            this.errorCode = errorCode;
        }
    }
}
