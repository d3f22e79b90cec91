/*
 * A suspending source of the account's venue list.
 */
package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.llpublic.LLVenueList

interface VenueListRetriever {
    suspend fun retrieveVenueList(): LLVenueList
}
