package app.common.auth.store;

/** The credentials of the single sign-on store (ApiClient2.getSingleSignOnAuthentication). */
public enum AuthStoreKeys {
    SSO_AUTH
}
