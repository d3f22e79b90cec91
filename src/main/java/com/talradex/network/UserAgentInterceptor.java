package com.talradex.network;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import nnnnnn.knnnnn;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import oooooo.immmmm;

/**
 * Adds User-Agent to HTTP request.
 */
public final class UserAgentInterceptor implements Interceptor {
    public static String USER_AGENT_HEADER_NAME;

    static {
        try {
            USER_AGENT_HEADER_NAME = "";
            // The header name is decoded at runtime
            Method decoder = immmmm.class.getMethod(
                    knnnnn.bиии0438043804380438("", '\u00a5', '\u00be', '\u0001'),
                    String.class, char.class, char.class, char.class);
            Object headerName;
            try {
                headerName = decoder.invoke(null, new Object[]{});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            USER_AGENT_HEADER_NAME = (String) headerName;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final String userAgentHeaderValue;

    /**
     * Constructor for UserAgentInterceptor.
     * @param userAgentHeaderValue User-Agent metadata.
     */
    public UserAgentInterceptor(String userAgentHeaderValue) {
        this.userAgentHeaderValue = userAgentHeaderValue;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            Request.Builder requestBuilder = chain.request().newBuilder();

            // Header names are decoded at runtime
            Method decoder = immmmm.class.getMethod(
                    knnnnn.bи04380438и043804380438("", '\u00c7', '\u0001'),
                    String.class, char.class, char.class);
            String key;
            try {
                key = (String) decoder.invoke(null, "", 'G', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            requestBuilder.removeHeader(key);

            Method decoder2 = immmmm.class.getMethod(
                    knnnnn.bи04380438и043804380438("", '\u00d1', '\0'),
                    String.class, char.class, char.class);
            String key2;
            try {
                key2 = (String) decoder2.invoke(null, "", 'T', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            requestBuilder.header(key2, userAgentHeaderValue);

            return chain.proceed(requestBuilder.build());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any throwable without wrapping it, checked or not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
