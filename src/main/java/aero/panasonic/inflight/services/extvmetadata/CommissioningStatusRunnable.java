/*
 * Holds one parsed status and, when run, passes it to the commissioning-status listener of the
 * given request; run calls that listener without a null check.
 */
package aero.panasonic.inflight.services.extvmetadata;

final class CommissioningStatusRunnable implements Runnable {

    private CommissioningStatusRequest request;
    private ExtvMetadataV1.CommissioningStatus status;

    public CommissioningStatusRunnable(CommissioningStatusRequest request, ExtvMetadataV1.CommissioningStatus status) {
        this.request = request;
        this.status = status;
    }

    @Override
    public final void run() {
        CommissioningStatusRequest.getCommissioningStatusListener(request)
                .onCommissioningStatusReceived(status);
    }
}
