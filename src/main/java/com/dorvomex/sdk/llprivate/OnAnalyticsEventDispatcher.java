/*
 * Receives analytics events as JSON strings and, unless the configured server type is NONE, queues
 * each one with the server type and account ID read from llConfig.
 */
package com.dorvomex.sdk.llprivate;

import static com.dorvomex.sdk.llprivate.ResourceLocatorsKt.llConfig;

import com.dorvomex.sdk.llprivate.analyticsevents.AnalyticsEventQueue;
import com.dorvomex.sdk.llprivate.analyticsevents.AnalyticsServerType;
import com.dorvomex.sdk.llpublic.OnAnalyticsEventListener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class OnAnalyticsEventDispatcher implements OnAnalyticsEventListener {

    /**
     * Built once per dispatcher, so llConfig must be able to supply an application context when
     * this object is constructed.
     */
    private final AnalyticsEventQueue analyticsEventQueue = new AnalyticsEventQueue(
            llConfig().requireApplicationContext()
    );

    @Override
    public Object onAnalyticsEvent(
            final String analyticsEventJsonString,
            Continuation<? super Unit> continuation
    ) {

        // With NONE the event is dropped and the call completes at once with Unit, without
        // touching the queue.
        if (llConfig().getAnalyticsServerType() != AnalyticsServerType.NONE) {

            Object result = analyticsEventQueue.queueAnalyticsEvent(
                    llConfig().getAnalyticsServerType(),
                    llConfig().requireAccountID(),
                    analyticsEventJsonString,
                    continuation
            );

            // COROUTINE_SUSPENDED has to be returned unchanged so the caller's coroutine suspends;
            // any other result is replaced with Unit.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            } else {
                return Unit.INSTANCE;
            }

        } else {
            return Unit.INSTANCE;
        }
    }
}
