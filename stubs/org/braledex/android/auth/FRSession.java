/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

import android.content.Context;

public class FRSession {
    static FRSession currentSession;

    private final SSOToken sessionToken;

    FRSession(SSOToken sessionToken) {
        this.sessionToken = sessionToken;
    }

    /** The session of the last journey that ended signed in; null before, and after logout. */
    public static FRSession getCurrentSession() {
        return currentSession;
    }

    public SSOToken getSessionToken() {
        return sessionToken;
    }

    /** Starts the journey of the tree: its one step asks for a name and a password. */
    public static void authenticate(Context context, String tree, NodeListener<FRSession> listener) {
        listener.onCallbackReceived(Node.usernamePassword(tree, true));
    }
}
