/*
 * An OkHttp interceptor that turns HTTP error statuses into typed exceptions. Any 4xx becomes
 * MultipleAccountsException when the body contains OAuthErrorInterceptor.MULTIPLE_ACCOUNTS_DESC,
 * and UnauthorizedException otherwise. A 500, 502 or 503 becomes ServerFailureException, and every
 * other status is returned unchanged.
 */
package com.solvilio.api;

import com.solvilio.exceptions.MultipleAccountsException;
import com.solvilio.exceptions.ServerFailureException;
import com.solvilio.exceptions.UnauthorizedException;

import java.io.IOException;
import java.net.ConnectException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class WebSealErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);

            int statusCode = response.code();

            if (statusCode >= 400 && statusCode < 500) {
                String responseString = null;
                try {
                    // Reading the body consumes it, which is why every 4xx path ends in a throw
                    // rather than returning the response.
                    responseString = response.body() != null ? response.body().string() : null;
                } catch (IOException ex) {
                    throw new IOException("Unable to read the response");
                }
                if (responseString != null && responseString.contains(OAuthErrorInterceptor.MULTIPLE_ACCOUNTS_DESC)) {
                    throw new MultipleAccountsException(statusCode);
                } else {
                    throw new UnauthorizedException(statusCode);
                }
            } else if (statusCode == 500 || statusCode == 502 || statusCode == 503) {
                // The response is closed before throwing so its connection is released; a 504, for
                // example, is not in this set and is returned normally.
                response.close();
                throw new ServerFailureException(statusCode);
            }

            return response;
        } catch (IOException ex) {
            throw new ConnectException();
        }
    }
}
