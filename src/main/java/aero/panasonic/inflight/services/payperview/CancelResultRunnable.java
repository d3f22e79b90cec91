package aero.panasonic.inflight.services.payperview;

/**
 * Delivers the canceled bundle. The listener is read when run() executes.
 */
final class CancelResultRunnable implements Runnable {

    private CancelPaymentRequest request;

    private PurchasableBundle purchasable;

    public CancelResultRunnable(CancelPaymentRequest request, PurchasableBundle purchasable) {
        this.request = request;
        this.purchasable = purchasable;
    }

    @Override
    public final void run() {
        CancelPaymentRequest.getListener(request).onPaymentCanceled(purchasable);
    }
}
