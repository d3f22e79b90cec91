/*
 * OkHttp interceptor that copies each outgoing request into an AGRequest and lets
 * Application.apiGuard transform it. It then writes the resulting headers back onto the real
 * request before sending it. After the response arrives, its headers are copied into an AGResponse
 * and handed to apiGuard.parseResponse, and the response itself is returned unchanged.
 */
package com.solvilio.api;

import com.talradex.AGRequest;
import com.talradex.AGResponse;
import com.solvilio.Application;

import kotlin.collections.MapsKt;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import okio.Buffer;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class AGInterceptor implements Interceptor {
    public final String APP_VERSION = "x-appversion";

    private final AGRequest createAgRequestFromOkHttpRequest(Request req) throws IOException {
        Headers headers = req.headers();

        Buffer bodyBuffer = new Buffer();
        RequestBody body = req.body();
        if(body != null) {
            // Writing the body into a buffer lets it be read as UTF-8 text; a request without a
            // body yields an empty string.
            body.writeTo(bodyBuffer);
        }
        AGRequest.Builder builder = new AGRequest.Builder()
                .method(req.method(), bodyBuffer.readUtf8());
        builder.url(req.url().toString());

        // Headers.get returns the last value for a name, so a repeated header is copied once, with
        // its last value.
        for (String key : headers.names()) {
            builder.addHeader(key, headers.get(key));
        }
        // The fixed app version header is added after the original headers are copied.
        builder.addHeader(APP_VERSION, "5.8.2");
        return builder.build();
    };

    public final String getAPP_VERSION() {
        return APP_VERSION;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        AGRequest agRequest = createAgRequestFromOkHttpRequest(chain.request());
        Application.apiGuard.transformRequest(agRequest);

        Request.Builder requestBuilder = chain.request().newBuilder();
        // Replace each header with the value set on the transformed request
        for (Pair pair : MapsKt.toList(agRequest.getHeaders())) {
            requestBuilder.removeHeader((String) pair.getFirst());
            requestBuilder.addHeader((String) pair.getFirst(), (String) pair.getSecond());
        }
        Response response = chain.proceed(requestBuilder.build());

        Map<String, String> headers = new HashMap<>();
        for (String name : response.headers().names()) {
            String value = response.headers().get(name);
            if (value == null) {
                throw new NullPointerException();
            }
            headers.put(name, value);
        }

        AGResponse agResponse = new AGResponse.Builder()
                .headers(headers)
                .build();
        Application.apiGuard.parseResponse(agResponse);

        return response;
    }
}
