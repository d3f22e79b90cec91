package com.solvilio.api;

import static org.junit.Assert.assertEquals;

import com.solvilio.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-flight launcher's menu card asks the in-flight menu service for the menu of the flight.
 * (In the same graphics mode as ApplicationTest: the airline services run once per test sandbox.)
 */
@RunWith(RobolectricTestRunner.class)
public class InflightMenuApiTest {
    @Test
    public void theMenuServiceAnswersTheMenuOfTheFlight() throws Exception {
        Start.airline();
        assertEquals("#/menu/yyc?flight=123&lang=en",
                ApiClient.getInstance().getInflightMenuApi().inflightMenu("en_CA", "123", "YYC").blockingFirst());
    }
}
