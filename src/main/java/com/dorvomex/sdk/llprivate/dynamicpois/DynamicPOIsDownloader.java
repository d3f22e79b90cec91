/*
 * Declares a suspendable download of dynamic POIs for an environment and venue ID, which reports
 * its outcome through success and error callbacks.
 */
package com.dorvomex.sdk.llprivate.dynamicpois;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

public interface DynamicPOIsDownloader {
	Object downloadDynamicPOIs(String environment, String venueID, Function1 onSuccess, Function1 onError, Continuation<? super Unit> continuation);
}
