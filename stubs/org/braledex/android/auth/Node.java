/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry). It holds
 * the app's configuration and reports that no sign-in server is reachable; it signs no one in.
 */
package org.braledex.android.auth;

import android.content.Context;

import org.braledex.android.auth.callback.Callback;

import java.util.List;

/** One step of a sign-in journey: the callbacks the user is to answer. */
public class Node {
    private final String authId;
    private final String stage;
    private final String header;
    private final String description;
    private final List<Callback> callbacks;

    public Node(String authId, String stage, String header, String description, List<Callback> callbacks) {
        this.authId = authId;
        this.stage = stage;
        this.header = header;
        this.description = description;
        this.callbacks = callbacks;
    }

    public String getAuthId() { return authId; }

    public String getStage() { return stage; }

    public String getHeader() { return header; }

    public String getDescription() { return description; }

    public List<Callback> getCallbacks() { return callbacks; }

    public <T extends Callback> T getCallback(Class<T> type) {
        for (Callback c : callbacks) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

    public <T> void next(Context context, NodeListener<T> listener) {
        listener.onException(FRAuth.unreachable());
    }
}
