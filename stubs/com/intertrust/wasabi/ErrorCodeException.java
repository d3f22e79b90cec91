/*
 * Stand-in for the Intertrust Wasabi DRM SDK's error (proprietary, not served): the error code
 * and message of a failed runtime call.
 */
package com.intertrust.wasabi;

public class ErrorCodeException extends Exception {
    private final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
