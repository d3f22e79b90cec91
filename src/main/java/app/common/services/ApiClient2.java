package app.common.services;

import com.solvilio.model.sso.Token;

/**
 * Holds the signed-in user's OAuth token for the API calls that need it.
 */
public final class ApiClient2 {
    public static final ApiClient2 instance = new ApiClient2();

    private Token token;

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /**
     * Drops the token and the signed-in profile; keepLastProfileId keeps the id offered at the
     * next sign-in.
     */
    public void signOut(boolean keepLastProfileId) {
        token = null;
        SessionManager.getInstance().clear(keepLastProfileId);
    }
}
