package com.dorvomex.sdk.llprivate.dynamicpois;

import com.dorvomex.sdk.llprivate.LLDynamicPOIsList;

import java.util.Map;

import kotlin.coroutines.Continuation;

import http.GetRequest;
import http.HeaderParam;
import http.PathParam;

public interface GetAllDynamicPOIsService {
	/**
	 * venueID fills the {venueID} path segment and the account id goes in the x-account-id header;
	 * the response maps string keys to POI lists.
	 */
	@GetRequest("venueId/{venueID}/dynamic-poi")
	Object getAllDynamicPOIs(@HeaderParam("x-account-id") String xAccountId,
		 						   @PathParam("venueID") String venueID,
		 						   Continuation<? super Map<String, LLDynamicPOIsList>>  continuation);
}
