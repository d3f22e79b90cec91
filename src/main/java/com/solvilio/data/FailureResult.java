/*
 * Describes a failed request with a failure category, an optional message, an optional HTTP status
 * and response body, and a flag for whether cached content is available. Each constructor fills a
 * different subset of these fields. The predicate methods turn the category and status into yes/no
 * checks that treat a missing value as false. Equality and hashing cover all five fields.
 */
package com.solvilio.data;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.net.HttpURLConnection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class FailureResult implements Serializable {

    public enum FailureType {
        /**
         * Used when there is no network connectivity.
         */
        NETWORK_UNAVAILABLE,
        /**
         * SSL errors on the connection.
         */
        NETWORK_SSL_ERRORS,
        /**
         * The service failed or returned an unexpected error.
         */
        NETWORK_SERVICE_FAILURE,
        /**
         * No cached content was available.
         */
        NO_CACHED_CONTENT_AVAILABLE,
        /**
         * No internal browser is available.
         */
        BROWSER_UNAVAILABLE,
        UNKNOWN
    }

    /**
     * Only changed through setHasCachedContent; every constructor leaves it false.
     */
    private boolean hasCachedContent = false;
    private FailureType failureType;
    private String failureResponse;
    /**
     * Null means no status was received; the boxed type lets the predicates tell that apart from a
     * real code.
     */
    private Integer httpStatus = null;
    private String responseString;

    public FailureResult(FailureType failureType) {
        // Uses an empty message rather than null, so getFailureResponse returns empty text after
        // this constructor.
        this(failureType, "");
    }

    public FailureResult(FailureType failureType, String failureResponse) {
        this.failureType = failureType;
        this.failureResponse = failureResponse;
    }

    public FailureResult(FailureType failureType, String failureResponse, int httpStatus, String responseBody) {
        this(failureType, failureResponse);
        this.httpStatus = httpStatus;
        responseString = responseBody;
    }

    /**
     * A status-only failure is always filed as a service failure; passing null here still counts
     * as status unknown.
     */
    public FailureResult(Integer httpStatus) {
        this(FailureType.NETWORK_SERVICE_FAILURE, "");
        this.httpStatus = httpStatus;
    }

    /**
     * Leaves failure type, message, status and body all null, so every type and status predicate
     * returns false and isHttpStatusUnknown returns true.
     */
    public FailureResult() {
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Comparing exact classes means a subclass instance never equals a plain FailureResult,
        // even with the same fields.
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        FailureResult result = (FailureResult) obj;
        return new EqualsBuilder()
                .append(failureType, result.failureType)
                .append(failureResponse, result.failureResponse)
                .append(hasCachedContent, result.hasCachedContent)
                .append(httpStatus, result.httpStatus)
                .append(responseString, result.responseString)
                .isEquals();
    }

    public String getFailureResponse() {
        return failureResponse;
    }

    public FailureType getFailureType() {
        return failureType;
    }

    public Integer getHttpStatus() {
        return httpStatus;
    }

    public String getResponseString() {
        return responseString;
    }

    public boolean hasCachedContent() {
        return hasCachedContent;
    }

    @Override
    public int hashCode() {
        // Appends the same five fields as equals, so equal results always hash alike.
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(failureType);
        hcb.append(failureResponse);
        hcb.append(hasCachedContent);
        hcb.append(httpStatus);
        hcb.append(responseString);
        return hcb.toHashCode();
    }

    public boolean isHTTP200() {
        // The null check must come first because comparing the boxed status with an int unboxes
        // it; for status 404 this returns false while isHTTP404 returns true.
        return httpStatus != null && httpStatus == HttpURLConnection.HTTP_OK;
    }

    public boolean isHTTP402() {
        return httpStatus != null && httpStatus == HttpURLConnection.HTTP_PAYMENT_REQUIRED;
    }

    public boolean isHTTP403() {
        return httpStatus != null && httpStatus == HttpURLConnection.HTTP_FORBIDDEN;
    }

    public boolean isHTTP404() {
        return httpStatus != null && httpStatus == HttpURLConnection.HTTP_NOT_FOUND;
    }

    public boolean isHTTP410() {
        return httpStatus != null && httpStatus == HttpURLConnection.HTTP_GONE;
    }

    public boolean isHTTP500() {
        return httpStatus != null && httpStatus == HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

    public boolean isHTTP666() {
        return httpStatus != null && httpStatus == 666;
    }

    public boolean isHttpStatusUnknown() {
        return httpStatus == null;
    }

    public boolean isNetworkUnavailable() {
        return failureType != null && failureType.equals(FailureType.NETWORK_UNAVAILABLE);
    }

    public boolean isNetworkUnavailableOrServiceFailure() {
        // True for either category: NETWORK_UNAVAILABLE gives true here and in
        // isNetworkUnavailable, but false in isServiceUnavailable.
        return failureType != null && (failureType.equals(FailureType.NETWORK_UNAVAILABLE) || failureType.equals(FailureType.NETWORK_SERVICE_FAILURE));
    }

    public boolean isServiceUnavailable() {
        return failureType != null && failureType.equals(FailureType.NETWORK_SERVICE_FAILURE);
    }

    public void setHasCachedContent(boolean hasCachedContent) {
        this.hasCachedContent = hasCachedContent;
    }

    public void setHttpStatus(Integer httpStatus) {
        this.httpStatus = httpStatus;
    }
}
