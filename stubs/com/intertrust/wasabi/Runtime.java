/*
 * Stand-in for the Intertrust Wasabi DRM runtime (proprietary, not served): a plain stand-in so
 * that the player's Marlin DRM provider runs. It decrypts nothing; it only keeps the runtime's
 * state (initialized, properties) for the provider's calls.
 */
package com.intertrust.wasabi;

import java.util.EnumMap;
import java.util.Map;

public final class Runtime {
    public enum Property {
        TLS_VERSION_MINOR_LOW, TLS_VERSION_MINOR_HIGH
    }

    private static String storagePath;
    private static final Map<Property, Object> properties = new EnumMap<>(Property.class);

    private Runtime() {
    }

    public static synchronized void initialize(String path) throws ErrorCodeException {
        if (path == null) {
            throw new ErrorCodeException(-1, "no storage path");
        }
        storagePath = path;
    }

    public static synchronized void setProperty(Property property, Object value) throws ErrorCodeException {
        if (storagePath == null) {
            throw new ErrorCodeException(-2, "runtime not initialized");
        }
        properties.put(property, value);
    }
}
