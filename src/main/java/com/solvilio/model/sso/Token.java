/*
 * Holds a bearer token whose fields are named after JSON keys such as access_token and expires_in,
 * so Gson maps them by field name.
 */
package com.solvilio.model.sso;

import com.google.gson.annotations.SerializedName;

public class Token {
    @SerializedName(value = "access_token")
    private String access_token;

    private String refresh_token;
    private String scope;
    private String token_type;
    private int expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getHeader() {
        // With no valid access token the result is just "Bearer " with its trailing space.
        String header = "Bearer ";
        if (this.isValid())
            header += this.getAccess_token();
        return header;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public boolean isValid() {
        // Validity means only a non-empty access token, and expires_in is not consulted.
        return this.getAccess_token() != null && !this.getAccess_token().isEmpty();
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public Token(String scope) {
        this.scope = scope;
    }

    public Token() {
    }
}
