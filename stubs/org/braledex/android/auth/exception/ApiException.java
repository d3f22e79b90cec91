/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth.exception;

/** The server answered with an error status. */
public class ApiException extends Exception {
    private final int statusCode;
    private final String error;

    public ApiException(int statusCode, String error, String message) {
        super(message);
        this.statusCode = statusCode;
        this.error = error;
    }

    public int getStatusCode() { return statusCode; }

    public String getError() { return error; }
}
