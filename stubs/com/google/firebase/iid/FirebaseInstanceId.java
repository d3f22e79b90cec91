// Stand-in for the old Firebase instance id SDK's FirebaseInstanceId (see FirebaseInstanceIdService):
// the app instance's id, made on the device, and the last token that the push client issued.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String id = UUID.randomUUID().toString();
    volatile String token;

    private FirebaseInstanceId() { }

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    /** The push token, or null while the push client has issued none. */
    public String getToken() { return token; }

    /** This app instance's id. */
    public String getId() { return id; }

    /** The instance id with its token. */
    public String getInstanceId() { return id + (token == null ? "" : ":" + token); }
}
