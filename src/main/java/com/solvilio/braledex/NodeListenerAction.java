package com.solvilio.braledex;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import org.braledex.android.auth.NodeListener;

/**
 * Sends a NodeListener to one BraledexPlugin login call, chosen by kind; both fields are fixed at
 * construction.
 */
public final class NodeListenerAction implements Function1 {
    public final int kind;
    public final Context context;

    public NodeListenerAction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke(Object object) {
        int kind = this.kind;
        Context context = this.context;
        NodeListener it = (NodeListener) object;
        switch (kind) {
            case 0:
                return BraledexPlugin.validateCredentialsLogin(context, it);
            // Any kind other than 0 starts the login journey, so an unknown kind never throws.
            default:
                return BraledexPlugin.startLoginJourney(context, it);
        }
    }
}
