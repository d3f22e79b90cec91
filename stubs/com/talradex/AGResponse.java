/*
 * Stand-in for the bot-defence SDK's response description (see APIGuard): the headers of a reply.
 */
package com.talradex;

import java.util.LinkedHashMap;
import java.util.Map;

public class AGResponse {
    private final Map<String, String> headers;

    private AGResponse(Builder builder) {
        headers = new LinkedHashMap<>(builder.headers);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder headers(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public AGResponse build() {
            return new AGResponse(this);
        }
    }
}
