package com.dorvomex.sdk.llprivate;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface KeyListDownloader {
    /**
     * Java view of a Kotlin suspend function; the key list arrives through the continuation.
     */
    public Object downloadKeyList(String baseUrl, String searchItem, String sessionToken, String venueId, String language, Continuation<? super List<String>> result);
}
