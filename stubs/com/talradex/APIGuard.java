/*
 * Stand-in for the bot-defence SDK's APIGuard (not served by any registry). It keeps the
 * configuration it is started with and answers the calls the app makes, but adds no protection
 * headers of its own and talks to no server.
 */
package com.talradex;

import android.app.Application;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class APIGuard {

    /** What the app hands in to vet server certificates and to receive the SDK's log lines. */
    public interface Callback {
        void checkCertificates(List<Certificate> certificates, String hostname) throws IOException;

        void log(String message);
    }

    private static APIGuard sharedInstance;

    private Callback callback;
    private String environment;
    private String config;

    public APIGuard() {
        synchronized (APIGuard.class) {
            if (sharedInstance == null) {
                sharedInstance = this;
            }
        }
    }

    public static synchronized APIGuard getSharedInstance() {
        return sharedInstance != null ? sharedInstance : new APIGuard();
    }

    /** Starts with the configuration held in the named asset. */
    public void initialize(Context context, Callback callback, String assetName, int level, String environment) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
        } catch (IOException e) {
            // Reported below as a missing configuration.
        }
        start(callback, in, assetName, environment);
    }

    /** Starts with the configuration held in the raw resource. */
    public void initialize(Application application, Callback callback, int rawResource, String environment) {
        start(callback, application.getResources().openRawResource(rawResource),
                application.getResources().getResourceEntryName(rawResource), environment);
    }

    private void start(Callback callback, InputStream in, String name, String environment) {
        this.callback = callback;
        this.environment = environment;
        this.config = null;
        if (in != null) {
            try (InputStream stream = in) {
                config = new String(readAll(stream), "UTF-8");
            } catch (IOException e) {
                config = null;
            }
        }
        if (callback != null) {
            callback.log(config == null ? "configuration " + name + " not found"
                    : "initialized with " + name + " for " + environment);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The stand-in adds no protection headers. */
    public Map<String, String> getRequestHeaders(String url, String body) {
        return Collections.emptyMap();
    }

    public void parseResponseHeaders(Map<String, String> headers) {
        if (callback != null && headers != null) {
            callback.log("consumed " + headers.size() + " response headers");
        }
    }

    public void transformRequest(AGRequest request) {
        request.getHeaders().putAll(getRequestHeaders(request.getUrl(), request.getBody()));
    }

    public void parseResponse(AGResponse response) {
        parseResponseHeaders(response.getHeaders());
    }
}
