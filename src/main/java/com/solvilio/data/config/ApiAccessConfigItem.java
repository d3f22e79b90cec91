/*
 * A serializable record of one API access entry: the context key used for lookup, the base URL for
 * that context and a client id. It exposes public fields as well as getters and setters.
 */
package com.solvilio.data.config;

import java.io.Serializable;

public class ApiAccessConfigItem implements Serializable {
    public String clientId;
    public String context;
    public String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getContext() {
        return context;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public ApiAccessConfigItem() {
    }

    /**
     * Argument order here is clientId, context, baseUrl.
     */
    public ApiAccessConfigItem(String clientId, String context, String baseUrl) {
        this.clientId = clientId;
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /**
     * Leaves clientId null, and context comes first here rather than second as in the
     * three-argument constructor.
     */
    public ApiAccessConfigItem(String context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }
}
