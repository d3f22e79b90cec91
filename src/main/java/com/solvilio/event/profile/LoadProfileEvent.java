/*
 * Deprecated request to load the profile, extending LoadContentEvent and carrying three flags that
 * shape the load: whether to fail when the minimum data is not returned, whether to return a
 * cached profile, and whether the load comes right after sign-in.
 */
package com.solvilio.event.profile;

import com.solvilio.event.LoadContentEvent;

@Deprecated
public class LoadProfileEvent extends LoadContentEvent {
    public boolean failWhenMinimumNotReturned;
    public boolean returnCachedProfile;
    public boolean immediatelyAfterSignin = false;

    /**
     * This constructor leaves immediatelyAfterSignin false; only the three-argument constructor
     * can set it.
     */
    public LoadProfileEvent(boolean failWhenMinimumNotReturned, boolean returnCachedProfile) {
        this.failWhenMinimumNotReturned = failWhenMinimumNotReturned;
        this.returnCachedProfile = returnCachedProfile;
    }

    public LoadProfileEvent(boolean failWhenMinimumNotReturned, boolean returnCachedProfile, boolean immediatelyAfterSignin) {
        this.failWhenMinimumNotReturned = failWhenMinimumNotReturned;
        this.returnCachedProfile = returnCachedProfile;
        this.immediatelyAfterSignin = immediatelyAfterSignin;
    }

    public boolean isImmediatelyAfterSignin() {
        return immediatelyAfterSignin;
    }

    public boolean shouldFailWhenMinimumNotReturned() {
        return failWhenMinimumNotReturned;
    }

    public boolean shouldReturnCachedProfile() {
        return returnCachedProfile;
    }
}
