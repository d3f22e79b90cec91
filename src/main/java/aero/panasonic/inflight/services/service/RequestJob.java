/*
 * Carries one queued request's identifiers, URL, request and service types, and either a POST
 * parameter map or a query string. These are set once by one of two constructors and read back
 * through getters.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;

import java.util.Map;

/**
 * There are no setters, so each field keeps the value its constructor gave it; the post params map
 * is stored as passed in, not copied.
 */
final class RequestJob {

    private String mRequestId;
    private int mRemoteRefId;
    private String mRequestUrl;
    private Map<String, String> mPostParams;
    private RequestType mRequestType;
    private ServiceType mServiceType;
    private String mQuery;

    /**
     * Used for requests with a body; the query stays null.
     */
    public RequestJob(final int remoteRefId, final String requestId, final String requestUrl, final RequestType requestType,
                      final Map<String, String> postParams, final ServiceType serviceType) {
        mRequestId = requestId;
        mRequestType = requestType;
        mRemoteRefId = remoteRefId;
        mRequestUrl = requestUrl;
        mPostParams = postParams;
        mServiceType = serviceType;
    }

    /**
     * Used for query requests; the post params stay null.
     */
    public RequestJob(final int remoteRefId, final String requestId, final String requestUrl, final RequestType requestType,
                      final ServiceType serviceType, final String query) {
        mRequestId = requestId;
        mRequestType = requestType;
        mRemoteRefId = remoteRefId;
        mRequestUrl = requestUrl;
        mServiceType = serviceType;
        // A null query leaves mQuery null. Otherwise one leading '?' is dropped, so
        // "?lang=en&page=2" is stored as "lang=en&page=2" and "a=1" is kept as it is.
        if (query != null) {
            // Strip a leading '?' from the query string
            if (query.startsWith("?")) {
                mQuery = query.substring(1);

            } else {
                mQuery = query;
            }
        }
    }

    public final int getRemoteRefId() {
        return mRemoteRefId;
    }

    public final String getRequestId() {
        return mRequestId;
    }

    public final Map<String, String> getPostParams() {
        return mPostParams;
    }

    public final RequestType getRequestType() {
        return mRequestType;
    }

    public final String getRequestUrl() {
        return mRequestUrl;
    }

    public final String getQuery() {
        return mQuery;
    }

    public final ServiceType getServiceType() {
        return mServiceType;
    }

    /**
     * Prints the post params or the word null, but leaves out the query.
     */
    @Override
    public final String toString() {
        return "Job{"
                + "mRequestId=" + mRequestId
                + ", mRemoteRefId=" + mRemoteRefId
                + ", mRequestUrl=" + mRequestUrl
                + ", mPostParams=" + (mPostParams == null ? "null" : mPostParams.toString())
                + ", mRequestType=" + mRequestType
                + ", mServiceType=" + mServiceType
                + '}';
    }
}
