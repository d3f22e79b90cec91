/*
 * Retrofit calls to the asset server for the account's venue list, a venue version's key list, and
 * any file by its absolute address; the relative paths resolve against the Retrofit instance's
 * base URL.
 */
package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.llpublic.LLVenueList
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

interface VenueAssetsService {

    @GET("accounts/{accountID}/{assetFormatVersionNumber}.json")
    suspend fun getVenueList(
        @Path("accountID") accountID: String,
        @Path("assetFormatVersionNumber") assetFormatVersionNumber: String
    ): LLVenueList

    /**
     * The venue ID fills both a folder and the file name; for venue "abc" the file is
     * keyList-abc.json.
     */
    @GET("accounts/{accountID}/{venueID}/{assetVersion}/{assetFormatVersionNumber}/keyList-{venueID}.json")
    suspend fun getKeyList(
        @Path("accountID") accountID: String,
        @Path("venueID") venueID: String,
        @Path("assetVersion") assetVersion: String,
        @Path("assetFormatVersionNumber") assetFormatVersionNumber: String
    ): List<String>

    @GET
    suspend fun downloadFromURL(@Url urlOfFileToDownload: String): ResponseBody
}
