/*
 * Fetches the venue list over HTTP by building a Retrofit client on the configured base URL and
 * calling VenueAssetsService.getVenueList with the account ID.
 */
package com.dorvomex.sdk.llprivate;

import static com.dorvomex.sdk.llprivate.LLUtilKt.configureRetrofit;
import static com.dorvomex.sdk.llprivate.ResourceLocatorsKt.llBaseURL;
import static com.dorvomex.sdk.llprivate.ResourceLocatorsKt.llConfig;

import com.dorvomex.sdk.llpublic.LLVenueList;

import kotlin.coroutines.Continuation;

import retrofit2.Retrofit;

public final class VenueListDownloader implements VenueListRetriever {

    @Override
    public Object retrieveVenueList(Continuation<? super LLVenueList> continuation) {

        // A new client is configured and built on every call, so a change to llBaseURL takes
        // effect on the next retrieval.
        Retrofit.Builder retrofitBuilder = configureRetrofit(llBaseURL());
        Retrofit retrofit = retrofitBuilder.build();

        VenueAssetsService venueNamesService = retrofit.create(VenueAssetsService.class);

        // The literal "v5" is sent as the second argument, and the continuation is passed through
        // so the call can suspend.
        return venueNamesService.getVenueList(
                llConfig().requireAccountID(),
                "v5",
                continuation
        );
    }
}
