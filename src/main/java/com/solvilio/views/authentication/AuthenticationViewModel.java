package com.solvilio.views.authentication;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solvilio.model.LiveDataEvent;

import app.common.services.ApiSession;
import app.common.services.SessionManager;

/**
 * The session's state for the screens of the navigation graph that share it: whether a member is
 * signed in, and one-time events when a sign-in ends (with its result) or the session ends.
 */
public class AuthenticationViewModel extends ViewModel {
    /** Whether a member is signed in, sent on each change. */
    private final MutableLiveData<LiveDataEvent<Boolean>> authenticationState = new MutableLiveData<>();
    /** A sign-in that ended, true when a member is signed in after it. */
    private final MutableLiveData<LiveDataEvent<Boolean>> signInEvent = new MutableLiveData<>();
    private final MutableLiveData<LiveDataEvent<Boolean>> signInResult = new MutableLiveData<>();
    /** The session ended; the content says whether a member is still signed in. */
    private final MutableLiveData<LiveDataEvent<Boolean>> signOutEvent = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Boolean>> getAuthenticationState() {
        return authenticationState;
    }

    public MutableLiveData<LiveDataEvent<Boolean>> getSignInEvent() {
        return signInEvent;
    }

    public MutableLiveData<LiveDataEvent<Boolean>> getSignInResult() {
        return signInResult;
    }

    public MutableLiveData<LiveDataEvent<Boolean>> getSignOutEvent() {
        return signOutEvent;
    }

    public boolean isAuthenticated() {
        return SessionManager.getInstance().isSignedIn();
    }

    public MutableLiveData<LiveDataEvent<Boolean>> isUserAuthenticated() {
        return authenticationState;
    }

    public void refreshAuthenticationState() {
        authenticationState.postValue(new LiveDataEvent<>(isAuthenticated()));
    }

    /** After a sign-in: the screens waiting for it hear its result. */
    public void updateUserProfile() {
        signInEvent.postValue(new LiveDataEvent<>(isAuthenticated()));
        signInResult.postValue(new LiveDataEvent<>(isAuthenticated()));
    }

    /** A sign-in left without signing in: what is left of an old session goes. */
    public void clearSession() {
        if (!isAuthenticated()) {
            ApiSession.instance.signOut(true);
        }
        signInResult.postValue(new LiveDataEvent<>(isAuthenticated()));
    }

    public void signOut() {
        ApiSession.instance.signOut(true);
        authenticationState.postValue(new LiveDataEvent<>(false));
        signOutEvent.postValue(new LiveDataEvent<>(false));
    }
}
