/*
 * Retrofit service for the OAuth token endpoint. Both calls POST form-encoded fields to the same
 * path and differ only in the fields sent: credentials for a new token, or a refresh token for
 * renewal.
 */
package com.solvilio.api;

import com.solvilio.model.sso.Token;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OAuthApi {
    @FormUrlEncoded
    @POST("mga/sps/oauth/oauth20/token")
    Observable<Token> retrieveToken(
            @Field("username") String username,
            @Field("password") String password,
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("mga/sps/oauth/oauth20/token")
    Observable<Token> refreshToken(
            @Field("grant_type") String grantType,
            @Field("refresh_token") String refreshToken,
            @Field("client_id") String clientId);
}
