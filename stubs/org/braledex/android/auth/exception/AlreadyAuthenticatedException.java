/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth.exception;

public class AlreadyAuthenticatedException extends Exception {
    public AlreadyAuthenticatedException(String message) {
        super(message);
    }
}
