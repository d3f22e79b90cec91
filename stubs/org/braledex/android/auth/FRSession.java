/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry). It holds
 * the app's configuration and reports that no sign-in server is reachable; it signs no one in.
 */
package org.braledex.android.auth;

import android.content.Context;

public class FRSession {
    private static FRSession currentSession;

    private final SSOToken sessionToken;

    private FRSession(SSOToken sessionToken) {
        this.sessionToken = sessionToken;
    }

    /** Null until a journey ends with a session, which never happens here. */
    public static FRSession getCurrentSession() {
        return currentSession;
    }

    public SSOToken getSessionToken() {
        return sessionToken;
    }

    public static void authenticate(Context context, String tree, NodeListener<FRSession> listener) {
        listener.onException(FRAuth.unreachable());
    }
}
