/*
 * Feeds a reply straight into a GetTrendingMediaRequest's data listener, with no network call. It
 * checks that a JSON reply whose error member is a string reaches the
 * RecommendationReceivedListener's onError with code 4098, rather than onRecommendationReceived.
 */
package aero.panasonic.inflight.services.recommendation;

import aero.panasonic.inflight.services.recommendation.request.GetTrendingMediaRequest;
import aero.panasonic.inflight.services.recommendation.request.RecommendationBaseRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecommendationRequestTest {

    /**
     * A server reply whose error member is plain text still reaches the listener as an error.
     */
    @Test
    public void errorGivenAsTextIsReportedAsError() throws Exception {
        // told starts at 0 and onRecommendationReceived sets it to -1, so the final value shows
        // which callback ran and with what code.
        final int[] told = {0};
        RecommendationBaseRequest request = new GetTrendingMediaRequest(null)
                .setRecommendationReceivedListener(new RecommendationBaseRequest.RecommendationReceivedListener() {
                    @Override public void onRecommendationReceived(JSONObject response) { told[0] = -1; }

                    @Override public void onError(int errorCode) { told[0] = errorCode; }
                });

        // The listener is reached through getListener, and the first argument is passed as null.
        request.getListener().onDataReceived(null, new JSONObject("{\"error\":\"service unavailable\"}"));

        assertEquals(4098, told[0]);
    }
}
