/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry). A sign-in
 * journey is one step, a name and a password callback; on next it asks the OAuth token endpoint of
 * the server that the app's options name (server url + token endpoint) for tokens with the password
 * grant, and signs the user in with them: the SSO token is the session cookie that the options name
 * (cookieName). Refresh, user info and logout act on that session; nothing is kept on the device.
 */
package org.braledex.android.auth;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.braledex.android.auth.exception.ApiException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class FRAuth {
    static FROptions options;

    private FRAuth() {
    }

    public static synchronized void start(Context context, FROptions frOptions) {
        options = frOptions;
    }

    /** An answer of the sign-in server: its JSON and its headers. */
    static final class Answer {
        final JsonObject json;
        final okhttp3.Response response;

        Answer(JsonObject json, okhttp3.Response response) {
            this.json = json;
            this.response = response;
        }
    }

    /**
     * Calls an endpoint of the options' server (a form is posted, else a GET); an answer other than
     * 2xx is an ApiException with its status, its "error" and its body.
     */
    static Answer send(String endpoint, FormBody form, String authorization) throws IOException, ApiException {
        if (options == null) {
            throw new IllegalStateException("FRAuth.start was not called");
        }
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(options.getServer().getUrl() + endpoint);
        if (form != null) {
            request.post(form);
        }
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(options.getServer().getTimeout(), TimeUnit.SECONDS).build();
        try (okhttp3.Response response = client.newCall(request.build()).execute()) {
            String body = response.body().string();
            JsonElement json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            if (!response.isSuccessful()) {
                JsonElement error = json.isJsonObject() ? json.getAsJsonObject().get("error") : null;
                throw new ApiException(response.code(), error == null ? null : error.getAsString(), body);
            }
            return new Answer(json.getAsJsonObject(), response);
        }
    }

    /** The token endpoint's form for a grant, with the options' client. */
    static FormBody.Builder grant(String type) {
        return new FormBody.Builder().add("grant_type", type).add("client_id", options.getOauth().getOauthClientId());
    }

    /** The tokens of a token answer, with the session's SSO token. */
    static AccessToken accessToken(JsonObject json, SSOToken sessionToken) {
        long expiresIn = json.has("expires_in") ? json.get("expires_in").getAsLong() : 0;
        String scope = json.has("scope") ? json.get("scope").getAsString() : "";
        return new AccessToken(json.get("access_token").getAsString(), json.get("token_type").getAsString(),
                new HashSet<>(Arrays.asList(scope.split(" "))),
                json.has("refresh_token") ? json.get("refresh_token").getAsString() : null,
                json.has("id_token") ? json.get("id_token").getAsString() : null,
                new Date(System.currentTimeMillis() + expiresIn * 1000), sessionToken);
    }

    /** The session cookie that the options name, as the answer sets it; null if it sets none. */
    static SSOToken sessionToken(Answer answer) {
        HttpUrl url = answer.response.request().url();
        for (Cookie cookie : Cookie.parseAll(url, answer.response.headers())) {
            if (cookie.name().equals(options.getServer().getCookieName())) {
                return new SSOToken(cookie.value());
            }
        }
        return null;
    }
}
