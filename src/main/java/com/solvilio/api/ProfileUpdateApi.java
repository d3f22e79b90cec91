/*
 * Retrofit service for changing the guest profile with PUTs. Three calls share one path and differ
 * only in the scenario query, while password changes use their own path.
 */
package com.solvilio.api;

import com.google.gson.JsonElement;
import com.solvilio.model.ProfilePersistenceResponse;
import com.solvilio.model.profile.ChangePasswordValues;
import com.solvilio.model.profile.PaymentCardList;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface ProfileUpdateApi {

    /**
     * JsonElement bodies are serialized as given, so callers build the exact update JSON
     * themselves.
     */
    @PUT(value = "ips/v2/guests/my?scenario=GUEST_WSAPP_UPDATE")
    Observable<ProfilePersistenceResponse> updateGuest(
            @Body JsonElement updateRequest);

    @PUT(value = "ips/v2/guests/my/changePassword")
    Observable<ProfilePersistenceResponse> changePassword(
            @Body ChangePasswordValues changePasswordRequest);

    @PUT(value = "ips/v2/guests/my?scenario=GUEST_WSAPP_UPDATETRAVELDOCS")
    Observable<ProfilePersistenceResponse> updateTravelDocs(
            @Body JsonElement updateTravelDocsRequest);

    /**
     * Payment card updates send a typed PaymentCardList rather than raw JSON.
     */
    @PUT(value = "ips/v2/guests/my?scenario=GUEST_WSAPP_UPDATEPAYMENT")
    Observable<ProfilePersistenceResponse> updatePaymentCard(
            @Body PaymentCardList updatePaymentCardRequest);

}
