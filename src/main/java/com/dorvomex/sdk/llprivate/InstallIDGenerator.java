package com.dorvomex.sdk.llprivate;

import results.VoidResult;

import kotlin.coroutines.Continuation;

public interface InstallIDGenerator {
    /**
     * Java view of a Kotlin suspend function; the result arrives through the continuation.
     */
    public Object maybeGenerateNewInstallID(String venueId, Continuation<? super VoidResult> result);
}
