/*
 * Checks a token by calling ips/v2/guests/me with the given Authorization header and leaves the
 * response body untyped.
 */
package com.solvilio.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface TokenValidationApi {
    @GET("ips/v2/guests/me")
    Observable<Object> validateToken(@Header("Authorization") String authorization);

}
