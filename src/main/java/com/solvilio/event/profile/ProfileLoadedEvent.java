/*
 * Deprecated result of a profile load, carrying the Profile plus flags saying whether it was
 * refreshed and whether it followed sign-in.
 */
package com.solvilio.event.profile;

import com.solvilio.model.profile.Profile;

@Deprecated
public class ProfileLoadedEvent {
    public Profile profile;
    public boolean refreshed = false;
    public boolean immediatelyAfterSignin = false;

    /**
     * With this constructor both flags end up false.
     */
    public ProfileLoadedEvent(Profile profile) {
        this.profile = profile;
        this.refreshed = false;
    }

    /**
     * immediatelyAfterSignin stays false here; only the three-argument constructor sets it.
     */
    public ProfileLoadedEvent(Profile profile, boolean refreshed) {
        this.profile = profile;
        this.refreshed = refreshed;
    }

    public ProfileLoadedEvent(Profile profile, boolean refreshed, boolean immediatelyAfterSignin) {
        this.profile = profile;
        this.refreshed = refreshed;
        this.immediatelyAfterSignin = immediatelyAfterSignin;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean isImmediatelyAfterSignin() {
        return immediatelyAfterSignin;
    }

    public boolean isRefreshed() {
        return refreshed;
    }
}
