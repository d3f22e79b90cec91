package com.dorvomex.sdk.llpublic;

import core.VoidResult;

import kotlin.coroutines.Continuation;

public interface OnAnalyticsEventListener {
	/**
	 * Suspend function: the Object return is the result or a suspension marker.
	 */
	Object onAnalyticsEvent(String eventName, Continuation<? super VoidResult> continuation);
}
