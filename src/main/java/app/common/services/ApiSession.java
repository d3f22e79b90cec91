package app.common.services;

import com.solvilio.api.ApiClient;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.model.sso.SingleSignOnAuthentication;
import com.solvilio.model.sso.Token;

import app.common.auth.store.AuthStoreKeys;
import app.core.events.auth.TokenKeys;
import io.reactivex.Observable;

/**
 * Holds the signed-in user's OAuth token for the API calls that need it, and the single sign-on
 * credentials (the SSO token with the WebSEAL session cookies) for the web pages.
 */
public final class ApiSession {
    public static final ApiSession instance = new ApiSession();

    /** The single sign-on credentials, saved at sign-in and whenever WebSEAL sets its cookies. */
    public static final SsoStore ssoStore = new SsoStore();

    private Token token;

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /** The session's token of the given kind; null when no one is signed in. */
    public static Token getSession(TokenKeys key) {
        return instance.token;
    }

    public static SingleSignOnAuthentication getSingleSignOnAuthentication(AuthStoreKeys key) {
        return ssoStore.saved;
    }

    /**
     * Refreshes the access token with the refresh token, at once on subscribing; emits the error
     * if the refresh failed (an UnauthorizedException when the sign-in service refused it).
     */
    public Observable<Throwable> getRefreshErrors() {
        String clientId = ConfigurationManager.getInstance().getApiAccessConfiguration().getWebsealSsoConfigItem().getClientId();
        return Observable.defer(() -> ApiClient.getInstance().getOAuthSSOApi().refreshToken("refresh_token", token.getRefresh_token(), clientId))
                .doOnNext(this::setToken)
                .flatMap(fresh -> Observable.<Throwable>empty())
                .onErrorReturn(error -> error);
    }

    /**
     * Drops the token, the single sign-on credentials and the signed-in profile; keepLastProfileId
     * keeps the id offered at the next sign-in.
     */
    public void signOut(boolean keepLastProfileId) {
        token = null;
        ssoStore.save(null);
        SessionManager.getInstance().clear(keepLastProfileId);
    }

    public static final class SsoStore {
        private volatile SingleSignOnAuthentication saved;

        public void save(SingleSignOnAuthentication authentication) {
            saved = authentication;
        }
    }
}
