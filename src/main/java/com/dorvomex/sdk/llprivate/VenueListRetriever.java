package com.dorvomex.sdk.llprivate;

import com.dorvomex.sdk.llpublic.LLVenueList;

import kotlin.coroutines.Continuation;

/**
 * Implemented both by the network downloader and by the local file loader, so callers can switch
 * between the two sources.
 */
public interface VenueListRetriever {
    Object retrieveVenueList(Continuation<? super LLVenueList> continuation);
}
