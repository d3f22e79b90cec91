/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

import java.net.URL;

import okhttp3.Headers;

/** A reply to an SDK call, as response interceptors see it. */
public class Response {
    private final URL url;
    private final Headers headers;

    public Response(URL url, Headers headers) {
        this.url = url;
        this.headers = headers;
    }

    public URL url() {
        return url;
    }

    public Headers headers() {
        return headers;
    }
}
