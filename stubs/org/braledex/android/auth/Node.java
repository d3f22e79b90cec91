/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

import android.content.Context;

import org.braledex.android.auth.callback.Callback;
import org.braledex.android.auth.callback.NameCallback;
import org.braledex.android.auth.callback.PasswordCallback;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** One step of a sign-in journey: the callbacks the user is to answer. */
public class Node {
    private final String authId;
    private final String stage;
    private final String header;
    private final String description;
    private final List<Callback> callbacks;
    /** A journey started by FRSession.authenticate ends with the session, else with the user. */
    private boolean endsWithSession;

    public Node(String authId, String stage, String header, String description, List<Callback> callbacks) {
        this.authId = authId;
        this.stage = stage;
        this.header = header;
        this.description = description;
        this.callbacks = callbacks;
    }

    /** The one step of this stand-in's journeys: a name and a password. */
    static Node usernamePassword(String stage, boolean endsWithSession) {
        Node node = new Node(UUID.randomUUID().toString(), stage, "Sign In", "Enter your id and password",
                Arrays.asList(new NameCallback(0, prompt("NameCallback", 0, "User Name"), "User Name"),
                        new PasswordCallback(1, prompt("PasswordCallback", 1, "Password"), "Password")));
        node.endsWithSession = endsWithSession;
        return node;
    }

    private static String prompt(String type, int id, String prompt) {
        return "{\"type\":\"" + type + "\",\"_id\":" + id + ",\"output\":[{\"name\":\"prompt\",\"value\":\"" + prompt + "\"}]}";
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

    /** Submits the answers: signed in (the user, or the session), or the sign-in server's refusal. */
    @SuppressWarnings("unchecked")
    public <T> void next(Context context, NodeListener<T> listener) {
        FRUser user;
        try {
            user = FRUser.signIn(getCallback(NameCallback.class).getName(), getCallback(PasswordCallback.class).getPassword());
        } catch (Exception e) {
            listener.onException(e);
            return;
        }
        listener.onSuccess((T) (endsWithSession ? FRSession.getCurrentSession() : user));
    }
}
