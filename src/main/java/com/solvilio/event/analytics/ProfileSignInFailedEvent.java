package com.solvilio.event.analytics;

/**
 * Event carrying the type of a failed profile sign in.
 */
public class ProfileSignInFailedEvent {
    public String type;

    /**
     * Stores type as given, with no check; a null type stays null.
     */
    public ProfileSignInFailedEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
