/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** An outgoing SDK call, as request interceptors see and rebuild it. */
public class Request {
    private final URL url;
    private final Map<String, String> headers;

    private Request(Builder builder) {
        url = builder.url;
        headers = new LinkedHashMap<>(builder.headers);
    }

    public URL url() {
        return url;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public Builder newBuilder() {
        Builder b = new Builder().url(url);
        b.headers.putAll(headers);
        return b;
    }

    public static class Builder {
        private URL url;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder url(String url) {
            try {
                return url(new URL(url));
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
