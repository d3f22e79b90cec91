/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth.exception;

public class AuthenticationTimeoutException extends Exception {
    public AuthenticationTimeoutException(String message) {
        super(message);
    }
}
