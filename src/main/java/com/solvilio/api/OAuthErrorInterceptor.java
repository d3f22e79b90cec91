/*
 * OkHttp interceptor that turns error statuses into typed exceptions and retries once after a 403.
 * On a 403 it checks whether the request carried the session's current access token. If so, it
 * subscribes to the session's refresh errors, then resends the request with whatever access token
 * the session now holds. A 400 becomes MultipleAccountsException or BadRequestException, and 500,
 * 502 or 503 becomes ServerFailureException.
 */
package com.solvilio.api;

import androidx.annotation.NonNull;

import com.solvilio.exceptions.BadRequestException;
import com.solvilio.exceptions.MultipleAccountsException;
import com.solvilio.exceptions.ServerFailureException;
import com.solvilio.exceptions.UnauthorizedException;

import app.core.analytics.AnalyticsTracker;
import app.core.events.auth.TokenKeys;
import app.common.services.ApiSession;

import io.reactivex.functions.Consumer;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OAuthErrorInterceptor implements Interceptor {

    public static final String AUTHORIZATION = "Authorization";
    public static final String MULTIPLE_ACCOUNTS_DESC = "Multiple SolviLio IDs";
    /**
     * When false, a refresh failure is tracked in analytics but does not sign the user out.
     */
    public boolean signoutOnRefreshTokenFailure = true;

    public OAuthErrorInterceptor() {
        super();
    }

    public OAuthErrorInterceptor(final boolean signoutOnRefreshTokenFailure) {
        this.signoutOnRefreshTokenFailure = signoutOnRefreshTokenFailure;
    }

    @Override
    public Response intercept(@NonNull final Chain chain) throws IOException {

        Request request = chain.request();
        Response response;

        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            throw new IOException("Error processing the initial request", e);
        }

        int status = response.code();

        if(status == 403) {
            String authHeader = request.header(AUTHORIZATION);
            // Without an Authorization header there is no token to replace, so the 403 becomes
            // UnauthorizedException, and the response is closed first to release its connection.
            if (authHeader == null) {
                response.close();
                throw new UnauthorizedException();
            }

            // Locking on the session serializes concurrent 403 handling; a request whose header no
            // longer equals the current token skips the refresh-error check and just retries with
            // the current token.
            synchronized (ApiSession.instance) {
                String currentToken = ApiSession.getSession(TokenKeys.ACCESS_TOKEN).getHeader();
                if (authHeader.equals(currentToken)) {
                    // The subscription is disposed right after subscribing, so the consumer only
                    // sees errors the source emits synchronously during subscribe.
                    ApiSession.instance.getRefreshErrors().subscribe(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            if (throwable instanceof UnauthorizedException) {
                                AnalyticsTracker.INSTANCE.track("profiles:invalidtoken");
                                if (signoutOnRefreshTokenFailure) {
                                    ApiSession.instance.signOut(true);
                                }
                            }
                        }
                    }).dispose();
                }

            }

            Request.Builder builder = request.newBuilder();
            builder.removeHeader(AUTHORIZATION);
            builder.addHeader(AUTHORIZATION, ApiSession.getSession(TokenKeys.ACCESS_TOKEN).getHeader());
            Request newRequest = builder.build();

            try {
                // Close existing response before proceeding.
                response.close();
            } catch(IllegalStateException e) {
                // Do nothing
            }

            try {
                response = chain.proceed(newRequest);
            } catch (IOException e) {
                throw new IOException("Error processing the request after a refresh", e);
            }

            status = response.code();
        }

        // Reading the body consumes it, so throwing is the only outcome; the body text is checked
        // for the multiple-accounts marker first.
        if(status == 400) {
            String bodyString;
            try {
                bodyString = response.body().string();
            } catch (IOException e) {
                throw new IOException("Unable to read the response");
            }
            if (bodyString.contains(MULTIPLE_ACCOUNTS_DESC)) {
                throw new MultipleAccountsException();
            }
            throw new BadRequestException();
        }

        if(status == 500 || status == 502 || status == 503) {
            response.close();
            throw new ServerFailureException();
        }

        return response;
    }
}
