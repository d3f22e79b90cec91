package com.dorvomex.sdk.llprivate.analyticsevents;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Batch access to stored analytics events. Every method suspends, and the write methods take a
 * whole array at once.
 */
public interface AnalyticsEventDao {
    Object insertAll(
            AnalyticsEvent[] analyticsEventArray,
            Continuation<? super Unit> continuation
    );

    Object updateAll(
            AnalyticsEvent[] analyticsEventArray,
            Continuation<? super Unit> continuation
    );

    Object deleteAll(
            AnalyticsEvent[] analyticsEventArray,
            Continuation<? super Unit> continuation
    );

    Object getAll(Continuation<? super List<AnalyticsEvent>> continuation);
}
