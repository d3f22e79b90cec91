package com.talradex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.talradex.APIGuard;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;

import nnnnnn.knnnnn;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import oooooo.immmmm;
import oooooo.qvvvvq;

/**
 * Provides a network request method to download content.
 *
 */
public class NetworkProvider {
    @NonNull
    public final Context context;

    /**
     * To get access to the builder in the tests.
     */
    @VisibleForTesting
    public final OkHttpClient.Builder httpClientBuilder;

    @NonNull
    public Call.Factory callFactory;

    /**
     * Interface for callbacks that gets failure and success.
     */
    public interface Callback {
        /**
         * Failure callback.
         *
         * @param message failure message
         */
        void onFailure(String message);

        /**
         * Success, or error callback.
         *
         * @param response response from server
         */
        void onSuccess(Response response);
    }

    @NonNull
    private Request addHeaders(@NonNull Request request, @NonNull Map<String, String> headers) {
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.headers(Headers.of(headers));
        return requestBuilder.build();
    }

    /**
     * Handle GET request in blocking way.
     *
     * @param url         to make get REQUEST
     * @param headers     to add in request, or null
     * @param queryParams to add in request
     * @return response from server
     */
    @Nullable
    @VisibleForTesting
    public Response downloadBlocking(@NonNull String url, @Nullable Map<String, String> headers,
                              @NonNull Map<String, String> queryParams) throws IOException {
        try {
            HttpUrl baseUrl = HttpUrl.parse(url);
            if (baseUrl == null || !URLUtil.isNetworkUrl(url)) {
                // The exception message is decoded at runtime
                Method decoder = immmmm.class.getMethod(
                        knnnnn.bи04380438и043804380438("", '$', '\u0001'),
                        String.class, char.class, char.class);
                String message;
                try {
                    message = (String) decoder.invoke(null, "", '\u00a3', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                throw new IOException(message);
            }

            Context appContext = this.context;
            if (appContext == null || !isNetworkConnected(appContext)) {
                // The exception message is decoded at runtime
                Method decoder = immmmm.class.getMethod(
                        knnnnn.bи04380438и043804380438("", 'y', '\u0004'),
                        String.class, char.class, char.class, char.class);
                String message;
                try {
                    message = (String) decoder.invoke(null, "", '~', '\u0017', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                throw new IOException(message);
            }

            HttpUrl.Builder httpBuilder = baseUrl.newBuilder();
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }

            Request.Builder builder = new Request.Builder();
            builder.url(httpBuilder.build());

            CacheControl cacheControl = new CacheControl.Builder().noCache().build();
            builder.cacheControl(cacheControl);
            Request request = builder.build();
            if (headers != null) {
                request = addHeaders(request, headers);
            }
            return this.executeRequest(request);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Creates {@link NetworkProvider} object to start requesting files from server.
     *
     * @param context of the app to check network every request connection
     */
    public NetworkProvider(@NonNull Context context, @Nullable APIGuard.Callback apiGuardCallback, long timeoutDuration, TimeUnit timeUnit) {
        this.context = context;
        this.httpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor(qvvvvq.b0421С04210421СС()))
                .connectTimeout(timeoutDuration, timeUnit)
                .readTimeout(timeoutDuration, timeUnit)
                .writeTimeout(timeoutDuration, timeUnit);
        // Adding certificate checking interceptor
        if (apiGuardCallback != null) {
            this.httpClientBuilder.addInterceptor(new CertCheckInterceptor(apiGuardCallback));
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        callFactory = this.httpClientBuilder.build();
    }

    /**
     * Executes the request synchronously.
     *
     * @param request to execute
     * @return response from server
     */
    @Nullable
    @VisibleForTesting
    public Response executeRequest(@NonNull Request request) throws IOException {
        return callFactory.newCall(request).execute();
    }

    /**
     * Get file from server.
     *
     * @param url         to fetch file.
     * @param headers     to add in request.
     * @param queryParams to add in request.
     * @return response from server.
     */
    @NonNull
    public Response fetch(@NonNull String url, @Nullable Map<String, String> headers,
                          @NonNull Map<String, String> queryParams) throws IOException {
        return downloadBlocking(url, headers, queryParams);
    }

    /**
     * Builder for HTTP client. To be used by tests only.
     *
     * @return builder for HTTP client
     */
    @VisibleForTesting
    public OkHttpClient.Builder getHttpClientBuilder() {
        return httpClientBuilder;
    }

    /**
     * Check network state.
     *
     * @return connection state, true if is connected.
     */
    @VisibleForTesting
    public boolean isNetworkConnected(@NonNull Context appContext) {
        try {
            // The system service name is decoded at runtime
            Method decoder = immmmm.class.getMethod(
                    knnnnn.bи04380438и043804380438("", '\u00f6', '\0'),
                    String.class, char.class, char.class, char.class);
            String serviceName;
            try {
                serviceName = (String) decoder.invoke(null, "", '\u0011', '\r', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    appContext.getSystemService(serviceName);
            NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo()
                    : null;
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Sets the factory used to create calls.
     *
     * @param factory the new factory
     */
    @VisibleForTesting
    public void setCallFactory(Call.Factory factory) {
        this.callFactory = factory;
    }

    /**
     * Rethrows any throwable without wrapping it, checked or not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
