/*
 * Function1 whose argument must be an FRListener; kind and user are fixed at construction, and the
 * chosen plugin call's result is returned as is.
 */
package com.solvilio.braledex;

import kotlin.jvm.functions.Function1;

import org.braledex.android.auth.FRListener;
import org.braledex.android.auth.FRUser;

/**
 * Sends an FRListener to a BraledexPlugin call for the stored user, chosen by kind.
 */
public final class FrUserListenerAction
implements Function1 {
    public final int kind;
    public final FRUser user;

    public FrUserListenerAction(FRUser user, int kind) {
        this.kind = kind;
        this.user = user;
    }

    @Override
    public final Object invoke(Object object) {
        int kind = this.kind;
        FRUser user = this.user;
        FRListener it = (FRListener) object;
        // Kind 0 fetches user info; every other kind, not only 1, fetches the access token, and a
        // non-FRListener argument has already failed its cast above.
        switch (kind) {
            case 0: {
                return BraledexPlugin.fetchUserInfo(user, it);
            }
            default: {
                return BraledexPlugin.fetchAccessToken(user, it);
            }
        }
    }
}
