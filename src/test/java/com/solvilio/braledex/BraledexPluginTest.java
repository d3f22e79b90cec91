package com.solvilio.braledex;

import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvilio.PluginChannels;
import com.solvilio.PluginChannels.Reply;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BraledexPluginTest {
    private FlutterEngine engine;

    @Before public void setUp() {
        engine = PluginChannels.engine(new BraledexPlugin());
    }

    private static Map<String, Object> initArgs(String environment) {
        Map<String, Object> options = new HashMap<>();
        options.put("serverUrl", "http://localhost:8080/auth");
        options.put("realm", "alpha");
        options.put("cookieName", "session");
        options.put("timeout", 30);
        options.put("oauthRedirectUri", "solvilio://oauth");
        options.put("oauthScope", "openid profile");
        options.put("oauthThresholdSeconds", 60);
        options.put("authenticateEndpoint", "/authenticate");
        options.put("authorizeEndpoint", "/authorize");
        options.put("tokenEndpoint", "/token");
        options.put("userinfoEndpoint", "/userinfo");
        options.put("revokeEndpoint", "/revoke");
        options.put("authServiceName", "Login");
        Map<String, Object> args = new HashMap<>();
        args.put("options", options);
        args.put("clientId", "mobile");
        args.put("logLevel", "verbose");
        args.put("environment", environment);
        args.put("versionName", "5.8.2");
        return args;
    }

    @Test public void initializeSdkThenCalculateHeaders() {
        Reply init = call(engine, "braledex", "initializeSdk", initArgs("prod"));
        assertEquals("BraleDex SDK is initialized", init.value);

        Map<String, Object> args = new HashMap<>();
        args.put("method", "GET");
        args.put("uri", "http://localhost:8080/trips");
        args.put("headers", Collections.singletonMap("Accept", "application/json"));
        Reply headers = call(engine, "shape", "calculateHeaders", args);
        Map<String, String> expected = new HashMap<>();
        expected.put("x-appversion", "5.8.2");
        expected.put("Accept", "application/json");
        assertEquals(expected, headers.value);
    }

    @Test public void initializeSdkWithoutEnvironmentIsAnError() {
        Reply reply = call(engine, "braledex", "initializeSdk", initArgs(null));
        assertEquals("500", reply.code);
        assertEquals("Environment must not be null", reply.message);
    }

    @Test public void calculateHeadersWithoutUriGivesNoHeaders() {
        Reply reply = call(engine, "braledex", "calculateHeaders", Collections.singletonMap("method", "GET"));
        assertEquals(Collections.emptyMap(), reply.value);
    }

    @Test public void journeyWithoutServerReportsIoError() {
        call(engine, "braledex", "initializeSdk", initArgs("prod"));
        Reply reply = call(engine, "braledex", "startAuthenticationJourney", null);
        assertEquals("io", reply.code);
        assertEquals("ConnectException", ((Map<?, ?>) reply.details).get("type"));
    }

    @Test public void answersWithoutPendingNodeAreRefused() {
        Map<String, Object> args = new HashMap<>();
        args.put("id", 1);
        args.put("value", "guest");
        Reply reply = call(engine, "braledex", "setName", args);
        assertEquals("noNode", reply.code);
        assertTrue(call(engine, "braledex", "fly", null).notImplemented);
    }

    @Test public void tokenListenerGetsSignedOutState() {
        List<Object> events = PluginChannels.listen(engine, "braledex/tokens");
        PluginChannels.await(() -> !events.isEmpty());
        assertEquals(Collections.singletonMap("sso", null), events.get(0));
        // no one signed in: the header is answered as an empty token (not an error, not an unknown method)
        Reply header = call(engine, "braledex", "getAuthHeader", null);
        assertTrue(header.done && !header.notImplemented);
        assertNull(header.code);
        assertEquals(Collections.emptyMap(), header.value);
    }
}
