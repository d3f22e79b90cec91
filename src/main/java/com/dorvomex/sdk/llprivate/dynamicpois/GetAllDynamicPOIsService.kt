/*
 * Retrofit call for a venue's dynamic POIs, sent with the account ID as the x-account-id header;
 * the result maps string keys to POI lists.
 */
package com.dorvomex.sdk.llprivate.dynamicpois

import com.dorvomex.sdk.llprivate.LLDynamicPOIsList
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface GetAllDynamicPOIsService {
	@GET("venueId/{venueID}/dynamic-poi")
	suspend fun getAllDynamicPOIs(@Header("x-account-id") xAccountId: String,
		 						   @Path("venueID") venueID: String): Map<String, LLDynamicPOIsList>
}
