/*
 * Retrofit service for reading pieces of the guest profile: parameterless GETs under the v2 guest
 * paths, plus two v3 rewards calls that take a language query.
 */
package com.solvilio.api;

import com.solvilio.model.profile.AccountDetails;
import com.solvilio.model.profile.MemberVoucherList;
import com.solvilio.model.profile.PaymentCardList;
import com.solvilio.model.profile.ProfileMe;
import com.solvilio.model.profile.ProfileTrips;
import com.solvilio.model.profile.RewardsAccount;
import com.solvilio.model.profile.RewardsAccountDetails;
import com.solvilio.model.profile.TravelBank;
import com.solvilio.model.profile.TravelDocuments;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProfileApi {
    /**
     * This call uses guests/me, while the other v2 calls use guests/my paths.
     */
    @GET(value = "ips/v2/guests/me")
    Observable<ProfileMe> getProfileMe();

    @GET(value = "ips/v2/guests/my/coreProfile")
    Observable<AccountDetails> getAccountDetails();

    @GET(value = "ips/v2/guests/my/reservationLocatorList")
    Observable<ProfileTrips> getProfileTrips();

    @GET(value = "ips/v2/guests/my/paymentCardList")
    Observable<PaymentCardList> getPaymentCardList();

    @GET(value = "ips/v2/guests/my/travelDocuments")
    Observable<TravelDocuments> getTravelDocuments();

    /**
     * Same path that LoggedInStatusApi uses; both deserialize to RewardsAccount.
     */
    @GET(value = "ips/v2/guests/my/rewardsAccount")
    Observable<RewardsAccount> getRewardsAccount();

    @GET(value = "ips/v2/guests/my/travelBank")
    Observable<TravelBank> getTravelBank();

    /**
     * The lang value becomes a query parameter, and Retrofit drops it from the URL when it is
     * null.
     */
    @GET(value = "ips/v3/guests/my/rewardsAccount/programDetails")
    Observable<RewardsAccountDetails> getRewardsAccountDetails(@Query("lang") final String lang);

    @GET(value = "ips/v3/guests/my/rewardsAccount/vouchers")
    Observable<MemberVoucherList> vouchers(@Query("lang") final String lang);
}
