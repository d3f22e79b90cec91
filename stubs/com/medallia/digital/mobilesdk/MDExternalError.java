// Stand-in for the Medallia Digital feedback SDK (not served): it shows no surveys and sends nothing; init
// keeps the key and reports success, or an error for a missing key.
package com.medallia.digital.mobilesdk;

public class MDExternalError {
    private final String message;

    public MDExternalError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
