package com.talradex.network;

import androidx.annotation.NonNull;

import com.talradex.APIGuard;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import nnnnnn.knnnnn;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import oooooo.immmmm;
import oooooo.qvvvvq;

public class CertCheckInterceptor implements Interceptor {
    public APIGuard.Callback appCallback;

    public CertCheckInterceptor(@NonNull APIGuard.Callback appCallback) {
        this.appCallback = appCallback;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            Request request = chain.request();
            if (!qvvvvq.bСССС0421С() && !request.isHttps()) {
                // The exception message is decoded at runtime
                Method decoder = immmmm.class.getMethod(
                        knnnnn.bиии0438043804380438("", '@', 'W', '\u0003'),
                        String.class, char.class, char.class, char.class);
                String message;
                try {
                    message = (String) decoder.invoke(null, "", 'n', '\u00b1', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                throw new IOException(message);
            }

            Response response = chain.proceed(request);

            if (!qvvvvq.bСССС0421С()) {
                // Check certificates if callback exists
                APIGuard.Callback callback = this.appCallback;
                if (callback != null) {
                    callback.checkCertificates(response.handshake().peerCertificates(), request.url().host());
                }
            }

            return response;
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
