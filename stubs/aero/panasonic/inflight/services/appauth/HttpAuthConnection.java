/*
 * Stand-in for the SDK's sign-in client, which is not part of this tree: it keeps the ground mode
 * it is given, has no airline id and never has an auth token, so requests go out without one.
 */
package aero.panasonic.inflight.services.appauth;

import java.net.URL;

public class HttpAuthConnection {

    private static final HttpAuthConnection INSTANCE = new HttpAuthConnection();

    private boolean groundMode;
    private String airlineId;

    public static class AuthToken {
        private final String token;

        public AuthToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    public static HttpAuthConnection getInstance() {
        return INSTANCE;
    }

    /** Whether the token goes with a request to this URL: HTTP(S) ones only. */
    public static boolean checkUrl(String url) {
        return url != null && url.startsWith("http");
    }

    public static boolean checkUrl(URL url) {
        return url != null && checkUrl(url.toString());
    }

    public AuthToken getAuthToken() {
        return null;
    }

    public String getAirlineId() {
        return airlineId;
    }

    public void setGroundMode(boolean groundMode) {
        this.groundMode = groundMode;
    }
}
