/*
 * Pairs an SSO token with session cookies kept as strings. Validity depends only on the token.
 */
package com.solvilio.model.sso;

import java.util.ArrayList;
import java.util.List;

public class SingleSignOnAuthentication {
    private Token ssoToken;
    private List<String> sessionCookies;

    public SingleSignOnAuthentication(Token ssoToken) {
        this.ssoToken = ssoToken;
        // Starts with an empty mutable list, so getSessionCookies returns a list rather than null
        // for this constructor.
        sessionCookies = new ArrayList<>();
    }

    public SingleSignOnAuthentication(Token ssoToken, List<String> sessionCookies) {
        this.ssoToken = ssoToken;
        this.sessionCookies = sessionCookies;
    }

    public List<String> getSessionCookies() {
        // Returns the stored list itself, so changes made by a caller are seen by this object.
        return sessionCookies;
    }

    public Token getSsoToken() {
        return ssoToken;
    }

    /** Credentials whose SSO token is valid. */
    public boolean isValid() {
        return ssoToken != null && ssoToken.isValid();
    }
}
