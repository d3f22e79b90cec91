/*
 * Stand-in for the bot-defence SDK's request description (see APIGuard): method, URL, body and
 * headers of an outgoing call.
 */
package com.talradex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Builder collects the call's parts, and build copies its header map, so headers added to the
 * Builder afterwards do not reach the built request.
 */
public class AGRequest {
    private final String method;
    private final String body;
    private final String url;
    private final Map<String, String> headers;

    private AGRequest(Builder builder) {
        method = builder.method;
        body = builder.body;
        url = builder.url;
        headers = new LinkedHashMap<>(builder.headers);
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        private String method;
        private String body;
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder method(String method, String body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public AGRequest build() {
            return new AGRequest(this);
        }
    }
}
