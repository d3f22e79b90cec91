/*
 * Delivers a completed payment's bundle to the CompletePaymentRequest's listener; the request
 * posts it after parsing, and the listener is looked up when it runs, not when it is built.
 */
package aero.panasonic.inflight.services.payperview;

final class CompleteResultRunnable implements Runnable {


    private CompletePaymentRequest request;

    private PurchasableBundle purchasable;

    public CompleteResultRunnable(CompletePaymentRequest request, PurchasableBundle purchasable) {
        this.request = request;
        this.purchasable = purchasable;
    }


    @Override
    public final void run() {
        CompletePaymentRequest.getListener(request).onPaymentCompleted(purchasable);
    }
}
