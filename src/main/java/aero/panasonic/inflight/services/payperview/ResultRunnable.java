/*
 * Carries a payment-required flag and bundle list from a PaymentRequiredRequest to its
 * PurchaseInfoListener, looked up when run; the list is the request's own list object, not a copy.
 */
package aero.panasonic.inflight.services.payperview;

import java.util.List;

final class ResultRunnable implements Runnable {


    private PaymentRequiredRequest request;

    private boolean paymentRequired;

    private List bundles;

    public ResultRunnable(PaymentRequiredRequest request, boolean paymentRequired, List bundles) {
        this.request = request;
        this.paymentRequired = paymentRequired;
        this.bundles = bundles;
    }


    @Override
    public final void run() {
        PaymentRequiredRequest.getListener(request).itemPurchaseInfo(paymentRequired, bundles);
    }
}
