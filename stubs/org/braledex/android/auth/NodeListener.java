/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

/** Also told when the journey asks for another step. */
public interface NodeListener<T> extends FRListener<T> {
    void onCallbackReceived(Node node);
}
