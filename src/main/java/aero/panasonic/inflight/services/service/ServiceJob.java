package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.ServiceType;

/**
 * One queued job of a request queue: the client's reference id as job id, the request id as tag.
 */
class ServiceJob {

    protected final RequestJob job;

    ServiceJob(RequestJob job) {
        this.job = job;
    }

    public final int getJobId() {
        return job.getRemoteRefId();
    }

    public final String getTag() {
        return job.getRequestId();
    }

    public final ServiceType getServiceType() {
        return job.getServiceType();
    }

    @Override
    public String toString() {
        return job.toString();
    }
}
