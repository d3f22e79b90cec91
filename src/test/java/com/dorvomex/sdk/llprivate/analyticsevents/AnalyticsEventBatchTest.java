/*
 * Checks how createBatch fills one upload batch from stored event JSON strings under a size limit,
 * and that it refuses an event too big to fit any batch.
 */
package com.dorvomex.sdk.llprivate.analyticsevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upload's batches of stored analytics events. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventBatchTest {

    @Test
    public void batchesTakeWhatFitsAndRefuseAnEventTooBigForAny() {
        String small = "{\"_eventType\":\"a\"}";
        // Each small event is 18 characters, and the limit of 70 is measured however createBatch
        // counts size; with that limit only two of the three copies go into the batch.
        AnalyticsEventBatch batch = AnalyticsEventBatch.Companion.createBatch("acc", List.of(small, small, small), 70);
        assertEquals(2, batch.getNumberOfEvents());
        // This event alone is over 100 characters, so no batch under the 70 limit can hold it;
        // because it comes first in the list, createBatch throws instead of returning a batch.
        String big = "{\"_eventType\":\"" + "x".repeat(100) + "\"}";
        LLAnalyticsException e = assertThrows(LLAnalyticsException.class,
                () -> AnalyticsEventBatch.Companion.createBatch("acc", List.of(big, small), 70));
        assertEquals(LLAnalyticsExceptionType.FIRST_EVENT_TOO_BIG, e.getType());
    }
}
