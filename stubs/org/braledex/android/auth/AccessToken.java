/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

import java.util.Date;
import java.util.Set;

/**
 * Holds the tokens of one sign-in answer and the session's SSO token, each set once in the
 * constructor.
 */
public class AccessToken {
    private final String value;
    private final String tokenType;
    private final Set<String> scope;
    private final String refreshToken;
    private final String idToken;
    private final Date expiration;
    private final SSOToken sessionToken;

    public AccessToken(String value, String tokenType, Set<String> scope, String refreshToken,
                       String idToken, Date expiration, SSOToken sessionToken) {
        this.value = value;
        this.tokenType = tokenType;
        this.scope = scope;
        this.refreshToken = refreshToken;
        this.idToken = idToken;
        this.expiration = expiration;
        this.sessionToken = sessionToken;
    }

    public String getValue() { return value; }

    public String getTokenType() { return tokenType; }

    public Set<String> getScope() { return scope; }

    public String getRefreshToken() { return refreshToken; }

    public String getIdToken() { return idToken; }

    public Date getExpiration() { return expiration; }

    /** Tokens of this stand-in live in memory only. */
    public boolean isPersisted() { return false; }

    public SSOToken getSessionToken() { return sessionToken; }
}
