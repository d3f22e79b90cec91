/*
 * Checks that a logging response whose "error" field is text still reaches the listener as an
 * error code.
 */
package aero.panasonic.inflight.services.advertisementlogger.request;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoggerBaseRequestTest {

    @Test
    public void anErrorGivenAsTextReachesTheListener() throws Exception {
        final List<Integer> errors = new ArrayList<>();
        AdLoggerBaseRequest request = new LogAdRequest(null).setAdLoggedListener(new AdLoggerBaseRequest.AdLoggedListener() {
            @Override
            public void onAdLogged(JSONObject response) {
            }

            @Override
            public void onError(int errorCode) {
                errors.add(errorCode);
            }
        });

        // The response is fed straight into the request's data listener with an empty bundle, so
        // no service is involved.
        request.getListener().onDataReceived(new Bundle(), new JSONObject("{\"error\":\"ad not found\"}"));
        // The textual error still arrives as a single call to onError with code 4098.
        assertEquals(List.of(4098), errors);
    }
}
