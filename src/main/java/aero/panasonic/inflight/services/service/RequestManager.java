package aero.panasonic.inflight.services.service;

import android.content.Context;

import java.util.List;

/**
 * The request manager of one service type, held by the ServiceRegistry. Requests are enqueued,
 * dispatched to the server and complete when their answer has been posted to the service handler.
 */
class RequestManager extends ServiceComponent {

    public RequestManager(Context context) {
        super(context);
    }

    public void enqueue(ServiceRequest request) {
        submitJob(request);
    }

    public final void dispatch(ServiceRequest request) {
        dispatchJob(request);
    }

    public void onRequestComplete(ServiceRequest request) {
        prepareJob(request);
    }

    @Override
    public final void onRequestFinished(RequestInfo info) {
        onRequestComplete(info);
    }

    /**
     * The client with this reference id is gone: its requests are dropped.
     */
    public void onRequestFinished(int requestCode) {
        resetConnection(requestCode);
    }

    public final List<ServiceJob> getActiveRequests() {
        return getPendingJobs();
    }
}
