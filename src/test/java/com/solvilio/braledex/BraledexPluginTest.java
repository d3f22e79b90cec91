/*
 * Exercises BraledexPlugin's channel as Dart would, sending method calls through a FlutterEngine
 * and reading each Reply's value, error code, message or notImplemented flag. initializeSdk sets
 * up the SDK for the later calls. A sign-in runs authenticate or startAuthenticationJourney,
 * answers the returned step's callbacks with setName and setPassword, and submits the step with
 * next. The user info, the auth header, the session cookie and the events on braledex/tokens then
 * follow from that sign-in and from logout. The last tests call the execute helper of two
 * ResultUtilsKt classes directly.
 */
package com.solvilio.braledex;

import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvilio.PluginChannels;
import com.solvilio.Start;
import com.solvilio.PluginChannels.Reply;
import io.flutter.embedding.engine.FlutterEngine;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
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
    /**
     * Set up before each test with a new BraledexPlugin instance.
     */
    private FlutterEngine engine;

    @Before public void setUp() {
        engine = PluginChannels.engine(new BraledexPlugin());
    }

    /**
     * Builds the initializeSdk arguments: the server options go under "options", and the
     * environment is passed through as given, so a test can leave it null.
     */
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
        // The expected map shows the versionName given to initializeSdk, "5.8.2", added as
        // x-appversion beside the caller's own Accept header.
        Reply headers = call(engine, "shape", "calculateHeaders", args);
        Map<String, String> expected = new HashMap<>();
        expected.put("x-appversion", "5.8.2");
        expected.put("Accept", "application/json");
        assertEquals(expected, headers.value);
    }

    @Test public void initializeSdkWithoutEnvironmentIsAnError() {
        Reply reply = call(engine, "braledex", "initializeSdk", initArgs(null));
        // A null environment is refused as an error with code "500" rather than answered with a
        // value.
        assertEquals("500", reply.code);
        assertEquals("Environment must not be null", reply.message);
    }

    @Test public void calculateHeadersWithoutUriGivesNoHeaders() {
        // Without a uri, and with no initializeSdk call before it, the answer is an empty map
        // rather than an error.
        Reply reply = call(engine, "braledex", "calculateHeaders", Collections.singletonMap("method", "GET"));
        assertEquals(Collections.emptyMap(), reply.value);
    }

    /** Answers the pending step's name and password callbacks, by the ids the step gave, then submits it. */
    private Reply answerAndSubmit(Object node, String name, String password) {
        // The step arrives as a JSON string whose "callbacks" array lists each callback's type and
        // id.
        JsonArray callbacks = JsonParser.parseString((String) node).getAsJsonObject().getAsJsonArray("callbacks");
        for (int i = 0; i < callbacks.size(); i++) {
            JsonObject callback = callbacks.get(i).getAsJsonObject();
            Map<String, Object> args = new HashMap<>();
            args.put("id", callback.get("id").getAsInt());
            // A NameCallback gets the name and a callback of any other type gets the password, so
            // any extra callbacks in a step would receive the password too.
            args.put("value", callback.get("type").getAsString().equals("NameCallback") ? name : password);
            call(engine, "braledex", callback.get("type").getAsString().equals("NameCallback") ? "setName" : "setPassword", args);
        }
        return call(engine, "braledex", "next", null);
    }

    /**
     * A journey of one step (a name and a password) signs a member of the airline's services in with
     * the right password: the user info, the access token and the SSO token of the token stream come
     * from that session, until logout. A wrong password is the sign-in service's refusal.
     */
    @Test public void journeySignsAMemberOfTheAirlineInAndOut() throws Exception {
        Map<String, Object> init = initArgs("prod");
        @SuppressWarnings("unchecked") Map<String, Object> options = (Map<String, Object>) init.get("options");
        options.put("serverUrl", "https://127.0.0.1:" + Start.airline().getPort() + "/webseal/sso");
        options.put("cookieName", "PD-S-SESSION-ID");
        options.put("tokenEndpoint", "/mga/sps/oauth/oauth20/token");
        options.put("userinfoEndpoint", "/mga/sps/oauth/oauth20/userinfo");
        call(engine, "braledex", "initializeSdk", init);
        // Listening before anyone signs in means the token events of both sign-in and logout land
        // in this list.
        List<Object> tokens = PluginChannels.listen(engine, "braledex/tokens");

        // The wrong password is answered with code "api" and HTTP status 400 in the details, and
        // it leaves no one signed in.
        Reply wrong = answerAndSubmit(call(engine, "braledex", "authenticate", Collections.singletonMap("tree", "Login")).value, "600123456", "secret");
        assertEquals("api", wrong.code);
        assertEquals(400, ((Map<?, ?>) wrong.details).get("statusCode"));
        assertEquals("unauthenticated", call(engine, "braledex", "getUserInfo", null).code);

        // The second attempt goes through startAuthenticationJourney with no tree argument and the
        // right password; done with a null code means it succeeded.
        Reply signedIn = answerAndSubmit(call(engine, "braledex", "startAuthenticationJourney", null).value, "600123456", "Maple-Leaf-42");
        assertTrue(signedIn.done && signedIn.code == null);
        JsonObject info = JsonParser.parseString((String) call(engine, "braledex", "getUserInfo", null).value).getAsJsonObject();
        assertEquals("600123456", info.get("sub").getAsString());
        assertEquals("Claire Tremblay", info.get("name").getAsString());
        Map<?, ?> header = (Map<?, ?>) call(engine, "braledex", "getAuthHeader", null).value;
        assertEquals("Bearer", header.get("tokenType"));
        String sso = (String) call(engine, "braledex", "getSessionCookie", null).value;
        // The auth header's ssoToken and the session cookie carry the same value.
        assertEquals(sso, header.get("ssoToken"));
        // The token event is delivered asynchronously, so the test waits for the stream to show
        // this session's token before checking it.
        PluginChannels.await(() -> tokens.contains(Collections.singletonMap("sso", sso)));
        assertTrue(tokens.contains(Collections.singletonMap("sso", sso)));
        call(engine, "braledex", "refreshToken", null);
        // A refresh must give a new access token: the header value read before refreshToken
        // differs from the one read after it.
        assertTrue(!header.get("value").equals(((Map<?, ?>) call(engine, "braledex", "getAuthHeader", null).value).get("value")));

        call(engine, "braledex", "logout", null);
        assertEquals("unauthenticated", call(engine, "braledex", "getUserInfo", null).code);
        // Logout ends with a null sso token; only the last event is compared, since earlier ones
        // hold the signed-in token.
        PluginChannels.await(() -> Collections.singletonMap("sso", null).equals(tokens.get(tokens.size() - 1)));
        assertEquals(Collections.singletonMap("sso", null), tokens.get(tokens.size() - 1));
    }

    @Test public void answersWithoutPendingNodeAreRefused() {
        Map<String, Object> args = new HashMap<>();
        args.put("id", 1);
        args.put("value", "guest");
        Reply reply = call(engine, "braledex", "setName", args);
        // setName with no step pending is refused with code "noNode", and a method the plugin does
        // not know is answered as not implemented.
        assertEquals("noNode", reply.code);
        assertTrue(call(engine, "braledex", "fly", null).notImplemented);
    }

    @Test public void tokenListenerGetsSignedOutState() {
        List<Object> events = PluginChannels.listen(engine, "braledex/tokens");
        // Subscribing alone makes the stream send the current state, so the first event is the
        // signed-out one with a null sso.
        PluginChannels.await(() -> !events.isEmpty());
        assertEquals(Collections.singletonMap("sso", null), events.get(0));
        // no one signed in: the header is answered as an empty token (not an error, not an unknown method)
        Reply header = call(engine, "braledex", "getAuthHeader", null);
        assertTrue(header.done && !header.notImplemented);
        assertNull(header.code);
        assertEquals(Collections.emptyMap(), header.value);
    }

    /** A result that the transform fails to convert (JSON, say) is answered as an error, not thrown. */
    @Test public void aTransformThatFailsIsAnsweredAsAnError() {
        Reply reply = new Reply();
        // The transform's exception is caught and turned into code "500" on the reply.
        com.solvilio.braledex.utils.ResultUtilsKt.execute(reply, () -> "node", node -> { throw new IllegalStateException("not JSON"); });
        assertEquals("500", reply.code);
        Reply twin = new Reply();
        // Unqualified, ResultUtilsKt resolves to the class of that name in this test's own
        // package, com.solvilio.braledex, so both classes of that name are held to the same rule.
        ResultUtilsKt.execute(twin, () -> "node", node -> { throw new IllegalStateException("not JSON"); });
        assertEquals("500", twin.code);
    }

    /** A timeout is answered as interrupted and a protocol error as protocol, not as a general I/O error. */
    @Test public void aTimeoutAndAProtocolErrorKeepTheirCodes() {
        Reply timeout = new Reply();
        // raise lets the lambda throw a checked SocketTimeoutException it could not otherwise
        // declare; the timeout maps to "interrupted" and the ProtocolException below to
        // "protocol".
        com.solvilio.braledex.utils.ResultUtilsKt.execute(timeout, () -> raise(new SocketTimeoutException("timeout")), it -> it);
        assertEquals("interrupted", timeout.code);
        Reply protocol = new Reply();
        com.solvilio.braledex.utils.ResultUtilsKt.execute(protocol, () -> raise(new ProtocolException("unexpected end of stream")), it -> it);
        assertEquals("protocol", protocol.code);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> Object raise(Throwable e) throws E {
        throw (E) e;
    }
}
