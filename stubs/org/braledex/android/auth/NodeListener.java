/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry). It holds
 * the app's configuration and reports that no sign-in server is reachable; it signs no one in.
 */
package org.braledex.android.auth;

/** Also told when the journey asks for another step. */
public interface NodeListener<T> extends FRListener<T> {
    void onCallbackReceived(Node node);
}
