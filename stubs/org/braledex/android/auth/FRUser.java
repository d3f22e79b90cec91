/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.braledex.android.auth.exception.AlreadyAuthenticatedException;

public class FRUser {
    private static FRUser currentUser;

    private AccessToken accessToken;

    private FRUser(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The signed-in user; null before a journey ends signed in, and after logout. */
    public static FRUser getCurrentUser() {
        return currentUser;
    }

    /** Starts the login journey: its one step asks for a name and a password. */
    public static void login(Context context, NodeListener<FRUser> listener) {
        if (currentUser != null) {
            listener.onException(new AlreadyAuthenticatedException("User is already authenticated"));
            return;
        }
        listener.onCallbackReceived(Node.usernamePassword("Login", false));
    }

    /** Signs in with the password grant: the user, and the session of its SSO token. */
    static FRUser signIn(String username, char[] password) throws Exception {
        FRAuth.Answer answer = FRAuth.send(FRAuth.options.getUrlPath().getTokenEndpoint(), FRAuth.grant("password")
                .add("username", username == null ? "" : username)
                .add("password", password == null ? "" : new String(password))
                .add("scope", FRAuth.options.getOauth().getOauthScope()).build(), null);
        SSOToken sessionToken = FRAuth.sessionToken(answer);
        FRSession.currentSession = new FRSession(sessionToken);
        currentUser = new FRUser(FRAuth.accessToken(answer.json, sessionToken));
        for (FRLifecycleListener l : FRLifecycle.listeners) {
            l.onSSOTokenUpdated(sessionToken);
        }
        return currentUser;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /** The access token, refreshed first when it expires within the options' threshold. */
    public void getAccessToken(FRListener<AccessToken> listener) {
        long threshold = FRAuth.options.getOauth().getOauthThresholdSeconds() * 1000;
        if (accessToken.getExpiration().getTime() - threshold > System.currentTimeMillis()) {
            listener.onSuccess(accessToken);
        } else {
            refresh(listener);
        }
    }

    /** New tokens for the refresh token, in the same session. */
    public void refresh(FRListener<AccessToken> listener) {
        try {
            FRAuth.Answer answer = FRAuth.send(FRAuth.options.getUrlPath().getTokenEndpoint(),
                    FRAuth.grant("refresh_token").add("refresh_token", accessToken.getRefreshToken()).build(), null);
            accessToken = FRAuth.accessToken(answer.json, accessToken.getSessionToken());
        } catch (Exception e) {
            listener.onException(e);
            return;
        }
        listener.onSuccess(accessToken);
    }

    /** The user info endpoint's answer for the access token. */
    public void getUserInfo(FRListener<UserInfo> listener) {
        JsonObject json;
        try {
            json = FRAuth.send(FRAuth.options.getUrlPath().getUserinfoEndpoint(), null,
                    accessToken.getTokenType() + " " + accessToken.getValue()).json;
        } catch (Exception e) {
            listener.onException(e);
            return;
        }
        listener.onSuccess(new UserInfo(text(json, "sub"), text(json, "name"), text(json, "given_name"), text(json, "family_name")));
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public void logout() {
        if (currentUser == this) {
            currentUser = null;
            FRSession.currentSession = null;
        }
        accessToken = null;
        for (FRLifecycleListener l : FRLifecycle.listeners) {
            l.onLogout();
        }
    }
}
