package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.RequestType;

import java.util.Map;

/**
 * A request on its way to the server. The request code is the client's reference id; the settings
 * select the service's request manager in the ServiceRegistry. A POST request carries its
 * parameters as payload, a GET request its query string.
 */
class ServiceRequest extends ServiceJob {

    ServiceRequest(RequestJob job) {
        super(job);
    }

    public final int getRequestCode() {
        return job.getRemoteRefId();
    }

    public final String getRequestId() {
        return job.getRequestId();
    }

    public final RequestType getRequestType() {
        return job.getRequestType();
    }

    /**
     * The server URL, with the query string appended for a GET request.
     */
    public final String getRequestUrl() {
        String query = job.getQuery();
        if (query == null || query.isEmpty() || isPost()) {
            return job.getRequestUrl();
        }
        return job.getRequestUrl() + (job.getRequestUrl().contains("?") ? "&" : "?") + query;
    }

    public final Map<String, String> getPayload() {
        return job.getPostParams();
    }

    public final String getPayloadString() {
        return job.getQuery();
    }

    public final boolean isPost() {
        return job.getPostParams() != null;
    }

    public final Object getSettings() {
        return job.getServiceType();
    }
}
