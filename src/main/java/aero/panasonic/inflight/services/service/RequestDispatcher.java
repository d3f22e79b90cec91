/*
 * Static helpers route a request job to the RequestManager that the ServiceRegistry holds for its
 * service type, or cancel requests through that manager or through the registry. A type with no
 * manager makes dispatch and cancelRequest do nothing. The instance methods and clearRequests only
 * forward to the two static cancel methods.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.ServiceType;
import aero.panasonic.inflight.services.utils.Utils;

/**
 * Sends a built request to the manager of its service type, and cancels a service's requests by
 * client reference id or by request id.
 */
class RequestDispatcher {

    public static void dispatch(RequestJob job) {
        RequestManager manager = (RequestManager) ServiceRegistry.getInstance().getManager(job.getServiceType());
        if (manager != null) {
            // Image request types are wrapped as RequestInfo so their bitmap result can be
            // reported; every other type becomes a plain ServiceRequest.
            manager.enqueue(Utils.isImageRequest(job.getRequestType()) ? new RequestInfo(job) : new ServiceRequest(job));
        }
    }

    public static void cancelRequests(int referenceId, ServiceType serviceType) {
        // Cancelling by client reference id goes through ServiceRegistry.releaseService rather
        // than through a manager.
        ServiceRegistry.releaseService(referenceId, serviceType);
    }

    public static void cancelRequest(ServiceType serviceType, String requestId) {
        RequestManager manager = (RequestManager) ServiceRegistry.getInstance().getManager(serviceType);
        if (manager != null) {
            manager.cancelRequest(requestId);
        }
    }

    public static void clearRequests(int referenceId, ServiceType serviceType) {
        cancelRequests(referenceId, serviceType);
    }

    public final void cancelByReferenceId(int referenceId, ServiceType serviceType) {
        cancelRequests(referenceId, serviceType);
    }

    public final void cancelByRequestId(ServiceType serviceType, String requestId) {
        cancelRequest(serviceType, requestId);
    }

    /**
     * Sends nothing: it releases the client's requests through cancelRequests.
     */
    public final void dispatchRequest(int referenceId, ServiceType serviceType) {
        cancelRequests(referenceId, serviceType);
    }

    public final void dispatchTokenRequest(ServiceType serviceType, String requestId) {
        cancelRequest(serviceType, requestId);
    }
}
