/*
 * Retrofit service whose single GET hits the same rewards account path as
 * ProfileApi.getRewardsAccount.
 */
package com.solvilio.api;

import com.solvilio.model.profile.RewardsAccount;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface LoggedInStatusApi {
    @GET(value = "ips/v2/guests/my/rewardsAccount")
    Observable<RewardsAccount> getStartupProfileStatus();
}
