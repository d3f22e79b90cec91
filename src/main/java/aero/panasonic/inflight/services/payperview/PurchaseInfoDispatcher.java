/*
 * Runnable posted by PurchaseInfoRequest that passes the purchase-required flag and bundle list
 * captured at construction to the request's listener, read through PurchaseInfoRequest.getListener
 * only when run.
 */
package aero.panasonic.inflight.services.payperview;

import java.util.List;

final class PurchaseInfoDispatcher implements Runnable {
    private PurchaseInfoRequest request;
    private boolean purchaseRequired;
    private List bundles;

    public PurchaseInfoDispatcher(PurchaseInfoRequest purchaseInfoRequest, boolean purchaseRequired, List bundles) {
        this.request = purchaseInfoRequest;
        this.purchaseRequired = purchaseRequired;
        this.bundles = bundles;
    }

    @Override
    public final void run() {
        PurchaseInfoRequest.getListener(this.request).itemPurchaseInfo(this.purchaseRequired, this.bundles);
    }
}
