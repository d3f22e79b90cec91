/*
 * Reports the outcome of a sign-in: whether it succeeded, whether multiple accounts were involved,
 * and an optional SignInContext.
 */
package com.solvilio.event.profile;

import com.solvilio.analytics.SignInContext;

public class SignedInEvent {
    public boolean successful;
    public boolean multipleAccounts;
    public SignInContext signInContext;

    /**
     * signInContext stays null with this constructor.
     */
    public SignedInEvent(boolean successful, boolean multipleAccounts) {
        this.successful = successful;
        this.multipleAccounts = multipleAccounts;
    }
    
    /**
     * Delegates the two flags to the two-argument constructor, then records the context.
     */
    public SignedInEvent(boolean successful, boolean multipleAccounts, SignInContext signInContext) {
        this(successful, multipleAccounts);
        this.signInContext = signInContext;
    }

    public SignInContext getSignInContext() {
        return signInContext;
    }

    public boolean isMultipleAccounts() {
        return multipleAccounts;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
