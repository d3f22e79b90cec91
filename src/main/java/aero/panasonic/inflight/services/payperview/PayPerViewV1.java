/*
 * Wraps the pay-per-view service behind a small public API. initService checks compatibility,
 * using the given InFlight or a new one, and stops early on a failed check or on a seatback
 * device. Otherwise it builds an instance whose constructor creates a PayPerViewController. When
 * the controller reports ready, the instance hands itself to its ready listener, which passes it
 * to callback.onInitServiceComplete. Every public instance method forwards directly to that
 * controller. The nested Error enum supplies the message text for PayPerViewException.
 */
package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * Main class for version 1.0 of Pay-Per-View InFlight Service.
 */
public class PayPerViewV1 {
     
    
    /**
     * Log tag shared by the static and instance code of this class.
     */
    private static final String TAG = PayPerViewV1.class.getSimpleName();
    
    /**
     * Set once in the constructor; every public operation delegates here, so it is never null
     * after construction.
     */
    private PayPerViewController controller;
    /**
     * Receives this wrapper once the controller signals ready; may be null, in which case the
     * ready event is dropped.
     */
    private IPayPerViewReadyListener readyListener;
    

    /**
     * Listener for initService()
     */
    public interface IPayPerViewReadyListener {
        /**
         * Receives the ready wrapper instance, which callers use for all later pay-per-view calls.
         */
        public void onPayPerViewReady(PayPerViewV1 payPerViewService);
    }
    
    /**
     *  Listener for IFE API
     */
    public interface Listener {
        /**
         * Shared failure callback inherited by every transaction and info listener below.
         */
        void onPayPerViewError(Error error);
    }
    
    /**
     * Error kinds reported to listeners; each constant carries a numeric code, though lookups by
     * id use declaration position instead.
     */
    public static enum Error {
        ERROR_SERVER_ERROR(5001),
        ERROR_SERVICE_NOT_FOUND(500),
        ERROR_REQUIRED_FIELD_MISSING(400),
        ERROR_MEDIA_NOT_FOUND(404),
        ERROR_INVALID_PARAMETER_VALUE(405),
        ERROR_PURCHASE_DECLINED(406),
        ERROR_MID_NOT_PURCHASABLE(412),
        ERROR_PAYMENT_TRANSACTION_ALREADY_IN_PROGRESS(415),
        ERROR_PURCHASE_NOT_REQUIRED(475),
        ERROR_INVALID_CARD(480),
        ERROR_PURCHASE_NOT_ALLOWED_FOR_CARD_TYPE(485),
        UNKNOWN_ERROR(5000);
        
        private int value;
        
        /**
         * Stores the numeric code given in the constant's declaration, for example 404 for
         * ERROR_MEDIA_NOT_FOUND.
         */
        Error(int errorId){
            this.value = errorId;
        }
        
        /**
         * Returns the declaration position, not the stored code: ERROR_SERVER_ERROR gives 0 and
         * UNKNOWN_ERROR gives 11.
         */
        public int getErrorId(){
            return this.ordinal();
        }
        
        /**
         * Inverse of getErrorId, indexing by declaration position, so 3 gives
         * ERROR_MEDIA_NOT_FOUND; an index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
         */
        public static Error getPaymentErrorById(int index) {
            return values()[index];
        }
        
        /**
         * Maps each error to user text; UNKNOWN_ERROR has no case and falls to the default
         * message, and a null argument throws NullPointerException from the switch.
         */
        public static String getErrorMessage( Error error ) {
            switch (error) {
                case ERROR_INVALID_CARD:
                    return "Card could not be validated.";
                case ERROR_INVALID_PARAMETER_VALUE:
                    return "Invalid parameter.";                
                case ERROR_MEDIA_NOT_FOUND:
                    return "Media not found.";
                case ERROR_MID_NOT_PURCHASABLE:
                    return "Media is not purchasable.";
                case ERROR_PURCHASE_DECLINED:
                    return "Purchase declined. Insufficient funds.";
                case ERROR_PURCHASE_NOT_ALLOWED_FOR_CARD_TYPE:
                    return "Purchase is not allowed for card type. ";
                case ERROR_PURCHASE_NOT_REQUIRED:
                    return "Purchase not required.";
                case ERROR_REQUIRED_FIELD_MISSING:
                    return "Payment request was not successful due to missing required field.";
                case ERROR_SERVER_ERROR:
                    return "General server side error.";
                case ERROR_SERVICE_NOT_FOUND:
                    return "Service not found";
                default:
                    return "Error code not found.";
            }
        }        
    }
    
    /**
     *  Enum for Bundle PaymentStatus
     */    
    public enum PaymentStatus {
        /**
         * Payment states of a bundle; PurchasableBundle reads and writes them as ordinals, so
         * reordering these constants changes how stored numbers are read.
         */
        PAYMENT_INITIATED,
        PAYMENT_COMPLETED,
        PAYMENT_CANCELED,
        PAYMENT_NOT_STARTED,
        PAYMENT_REQUIRED,
        PAYMENT_NOT_REQUIRED,
        MEDIA_NOT_PURCHASABLE,
        PAYMENT_FAILED
    }
    
    /**
     *  General exception Class
     */
    public static class PayPerViewException extends Exception {
                
        private Error mError;

        /**
         * Builds the exception message from getErrorMessage, so getMessage and getError always
         * describe the same error.
         */
        public PayPerViewException(Error errorType) {
            super(Error.getErrorMessage(errorType));
            mError = errorType;
        }
        
        public Error getError(){
            return mError;
        }
    }
    
    /**
     * Private so instances come only from initService. The listener is stored before the
     * controller is built, so it is already set even if the controller reports ready during its
     * own construction.
     */
    private PayPerViewV1(Activity hostActivity, View playerView, IPayPerViewReadyListener listener) {
        this.readyListener = listener;
        controller = new PayPerViewController(hostActivity, playerView, new PayPerViewController.IPayPerViewReadyListener() {
            @Override
            public void onPayPerViewReady() {
                // The outer reference lets the controller's no-argument callback deliver this
                // wrapper to the caller.
                if (PayPerViewV1.this.readyListener != null) {
                    PayPerViewV1.this.readyListener.onPayPerViewReady(PayPerViewV1.this);
                }    
            }
        });
    }
    
    /**
     * Interface for startPaymentTransaction
     */
    public interface StartPaymentTransactionListener extends Listener {
        
        /**
         * Response will return a PurchasableBundle object.
         * 
         * @param bundle
         */
        public void onPaymentTransactionStarted(PurchasableBundle bundle);       
    }
    
    
    /**
     * Interface for completePaymentTransaction
     */
    public interface CompletePaymentTransactionListener extends Listener {

        /**
         * Response will return a PurchasableBundle object.
         * 
         * @param bundle
         */
        public void onPaymentCompleted(PurchasableBundle bundle);
    }
    
    
    /**
     * Interface for cancelPaymentTransaction
     */
    public interface CancelPaymentTransactionListener extends Listener {

        /**
         * Response will return a PurchasableBundle object.
         * 
         * @param bundle
         */
        public void onPaymentCanceled(PurchasableBundle bundle);
    }
    
    
    /**
     * Interface for requestPurchaseInfo
     */
    public interface PurchaseInfoListener extends Listener {

        /**
         * Response will return list of PurchasableBundle(s).
         * 
         * @param purchasable
         * @param bundleList
         */
        public void itemPurchaseInfo( boolean purchasable, List<PurchasableBundle> bundleList );
    }

    
    /**
     * Initializes the service with mandatory params
     * @param hostActivity
     * @param playerView
     * @param callback
     * @param inflight
     */
    public static void initService( final Activity hostActivity, final View playerView,
            final IInFlightCallback callback, final InFlight inflight ) {
        
        // Service name used for the compatibility check, logging and both result callbacks.
        final String serviceId = InFlightServices.PAY_PER_VIEW_V1_SERVICE.getServiceName();
        Log.d(TAG, "Service: " + serviceId);

        // Falls back to a fresh InFlight when the caller passes none, so the check always runs.
        InFlight compatibilityChecker = inflight;
        if (compatibilityChecker == null) {
            compatibilityChecker = new InFlight();
        }

        // Requires the platform version given here; on false, initialisation ends without building
        // the service.
        boolean compatible = compatibilityChecker.checkCompatibility(hostActivity, serviceId, "04.27.00.0", callback);
        if (!compatible) {
            return;
        }
                
        
        // Pay-per-view is refused on seatback devices and reported as ERROR_SERVICE_UNAVAILABLE.
        if (ServiceUtil.isOnSeatback()) {
            Log.e(TAG, "Service: " + serviceId + " is not available for seatback. ");
            callback.onInitServiceFailed( serviceId, InFlight.Error.ERROR_SERVICE_UNAVAILABLE);
            return;
        }
        
        // Nothing stores the new instance here; it reaches the caller only through
        // onInitServiceComplete once the controller is ready.
        new PayPerViewV1(hostActivity, playerView, new IPayPerViewReadyListener() {
            
            @Override
            public void onPayPerViewReady(PayPerViewV1 payPerViewService) {
                // Guards against a null callback; the ready event is then silently dropped.
                if (callback != null) {
                    callback.onInitServiceComplete(payPerViewService, serviceId);
                }
            }
        });
    }
    
    /**
     * Cancels the current payment transaction.
     * @param successListener
     */
    public void cancelPaymentTransaction(CancelPaymentTransactionListener successListener) {
        // Delegates to the controller, which reports through the listener's onPaymentCanceled or
        // onPayPerViewError.
        controller.cancelPaymentTransaction(successListener);
    }
    
    /**
     * Completes the current payment transaction.
     * @param successListener
     */
    public void completePaymentTransaction(CompletePaymentTransactionListener successListener) {
        // Delegates to the controller, which reports through onPaymentCompleted or
        // onPayPerViewError.
        controller.completePaymentTransaction(successListener);
    }
    
    /**
     * Requests purchase info for the given media.
     * @param mid
     * @param successListener
     */
    public void requestPurchaseInfo(String mid, PurchaseInfoListener successListener) {
        // The media id is passed unchanged; results arrive through itemPurchaseInfo or
        // onPayPerViewError.
        controller.requestPurchaseInfo(mid,successListener);
    }

    /**
     * Passes the language choice to the controller for the payment form.
     */
    public void setFormLanguage(String language) {
        controller.setFormLanguage(language);
    }

    /**
     * Passes the theme id to the controller for the payment form.
     */
    public void setThemeId(String themeId) {
        controller.setThemeId(themeId);
    }

    /**
     * Starts a payment transaction for the given bundle.
     * @param bundle
     * @param successListener
     */
    public void startPaymentTransaction(PurchasableBundle bundle, StartPaymentTransactionListener successListener) {
        // The bundle normally comes from an earlier requestPurchaseInfo result; the controller
        // reports through onPaymentTransactionStarted or onPayPerViewError.
        controller.startPaymentTransaction(bundle, successListener);
    }
}
