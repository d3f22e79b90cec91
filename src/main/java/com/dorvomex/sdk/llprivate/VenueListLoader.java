/*
 * Reads the venue list from the file that fileForVenueList names and parses that JSON into an
 * LLVenueList.
 */
package com.dorvomex.sdk.llprivate;

import static com.dorvomex.sdk.llprivate.AssetLoadingLogicKt.fileForVenueList;
import static com.dorvomex.sdk.llprivate.DataTransformationLogicKt.venueListJSONtoObj;
import static com.dorvomex.sdk.llprivate.LLUtilKt.loadJSONStringFromFile;

import com.dorvomex.sdk.llpublic.LLVenueList;

import java.io.File;

import kotlin.coroutines.Continuation;

public final class VenueListLoader implements VenueListRetriever {

    @Override
    public Object retrieveVenueList(Continuation<? super LLVenueList> continuation) {
        File fileToLoadFrom = fileForVenueList();
        new StringBuilder().append("VenueListLoader.retrieveVenueList fileForVenueList |").append(fileToLoadFrom).append('|');
        // The read and the parse run on the caller's thread, and the parsed object is returned
        // directly, so this method never returns COROUTINE_SUSPENDED.
        String venueListJSONString = loadJSONStringFromFile(fileToLoadFrom);
        return venueListJSONtoObj(venueListJSONString);
    }
}
