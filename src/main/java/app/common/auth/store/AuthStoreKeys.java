package app.common.auth.store;

/** The credentials of the single sign-on store (ApiSession.getSingleSignOnAuthentication). */
public enum AuthStoreKeys {
    SSO_AUTH
}
