package com.dorvomex.sdk.llprivate;

import com.dorvomex.sdk.llpublic.LLVenueList;

import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface VenueAssetsService {

    /**
     * These paths resolve relative to the Retrofit base URL. Callers supply the format version,
     * for example "v5".
     */
    @GET("accounts/{accountID}/{assetFormatVersionNumber}.json")
    Object getVenueList(
            @Path("accountID") String accountID,
            @Path("assetFormatVersionNumber") String assetFormatVersionNumber,
            Continuation<? super LLVenueList> continuation
    );

    /**
     * venueID appears twice, and Retrofit fills both places from the one argument. For venue X
     * this gives the file keyList-X.json inside folder X.
     */
    @GET("accounts/{accountID}/{venueID}/{assetVersion}/{assetFormatVersionNumber}/keyList-{venueID}.json")
    Object getKeyList(
            @Path("accountID") String accountID,
            @Path("venueID") String venueID,
            @Path("assetVersion") String assetVersion,
            @Path("assetFormatVersionNumber") String assetFormatVersionNumber,
            Continuation<? super List<String>> continuation
    );

    @GET
    Object downloadFromURL(
            @Url String urlOfFileToDownload,
            Continuation<? super ResponseBody> continuation
    );
}
