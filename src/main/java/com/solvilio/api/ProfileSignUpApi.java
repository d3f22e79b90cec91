/*
 * Retrofit service that creates a guest profile by posting a User body with a fixed sign-up
 * scenario query.
 */
package com.solvilio.api;

import com.solvilio.model.ProfilePersistenceResponse;
import com.solvilio.model.User;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ProfileSignUpApi {
    @POST(value = "ips/v2/guests?scenario=GUEST_WSAPP_SIGNUP")
    Observable<ProfilePersistenceResponse> signUp(@Body final User guestPersistRequest);
}
