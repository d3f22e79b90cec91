/*
 * Stand-in for the Intertrust Wasabi DRM engine (proprietary, not served): a plain stand-in that
 * keeps whether the device was personalized. It checks no personalization token.
 */
package com.intertrust.wasabi.drm;

import com.intertrust.wasabi.ErrorCodeException;

public final class Engine {
    private static boolean personalized;
    private boolean destroyed;

    public Engine() throws ErrorCodeException {
    }

    public boolean isPersonalized() throws ErrorCodeException {
        check();
        return personalized;
    }

    public void personalize(String token) throws ErrorCodeException {
        check();
        if (token == null || token.isEmpty()) {
            throw new ErrorCodeException(-3, "no personalization token");
        }
        personalized = true;
    }

    public void destroy() {
        destroyed = true;
    }

    private void check() throws ErrorCodeException {
        if (destroyed) {
            throw new ErrorCodeException(-4, "engine destroyed");
        }
    }
}
