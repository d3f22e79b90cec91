/*
 * Package-private final map from string keys to values of any type, adding no behaviour to
 * HashMap.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

import java.util.HashMap;

/**
 * File Upload Headers
 */
final class FileUploadHeaders extends HashMap<String, Object> {

    /**
     * Default Constructor
     */
    public FileUploadHeaders() {
        // Starts empty with HashMap's default capacity and load factor.
        super();
    }
}
