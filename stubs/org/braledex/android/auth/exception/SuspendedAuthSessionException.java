/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth.exception;

public class SuspendedAuthSessionException extends Exception {
    public SuspendedAuthSessionException(String message) {
        super(message);
    }
}
