package app.core.events.auth;

/** The tokens of the session store (ApiClient2.getSession). */
public enum TokenKeys {
    ACCESS_TOKEN
}
