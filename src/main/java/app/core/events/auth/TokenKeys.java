package app.core.events.auth;

/** The tokens of the session store (ApiSession.getSession). */
public enum TokenKeys {
    ACCESS_TOKEN
}
