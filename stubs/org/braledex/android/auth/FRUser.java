/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry). It holds
 * the app's configuration and reports that no sign-in server is reachable; it signs no one in.
 */
package org.braledex.android.auth;

import android.content.Context;

public class FRUser {
    private static FRUser currentUser;

    private AccessToken accessToken;

    private FRUser() {
    }

    /** Null until a login ends with a user, which never happens here. */
    public static FRUser getCurrentUser() {
        return currentUser;
    }

    public static void login(Context context, NodeListener<FRUser> listener) {
        listener.onException(FRAuth.unreachable());
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void getAccessToken(FRListener<AccessToken> listener) {
        listener.onException(FRAuth.unreachable());
    }

    public void refresh(FRListener<AccessToken> listener) {
        listener.onException(FRAuth.unreachable());
    }

    public void getUserInfo(FRListener<UserInfo> listener) {
        listener.onException(FRAuth.unreachable());
    }

    public void logout() {
        if (currentUser == this) {
            currentUser = null;
        }
        accessToken = null;
        for (FRLifecycleListener l : FRLifecycle.listeners) {
            l.onLogout();
        }
    }
}
