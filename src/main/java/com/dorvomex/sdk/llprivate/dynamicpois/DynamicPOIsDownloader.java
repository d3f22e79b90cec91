package com.dorvomex.sdk.llprivate.dynamicpois;

import core.VoidResult;

import kotlin.coroutines.Continuation;

import functions.PoiCallback;

/**
 * Suspend function: returns the result or the coroutine suspension marker.
 */
public interface DynamicPOIsDownloader {
	Object downloadDynamicPOIs(String environment, String venueID, PoiCallback onSuccess, PoiCallback onError, Continuation<? super VoidResult> continuation);
}
