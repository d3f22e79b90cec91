/*
 * Retrofit service that posts an access token as a form field to the OAuth session endpoint, with
 * an untyped Object result.
 */
package com.solvilio.api;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OAuthSessionExchangeApi {
    @FormUrlEncoded
    @POST("mga/sps/oauth/oauth20/session")
    Observable<Object> exchangeSessionCookies(
            @Field("access_token") final String accessToken
    );
}
