/*
 * Stand-in for the Intertrust Wasabi DRM engine (proprietary, not served): a device never
 * personalized. Like a licence server's stand-in, it refuses every personalization.
 */
package com.intertrust.wasabi.drm;

import com.intertrust.wasabi.ErrorCodeException;

public final class Engine {
    private boolean destroyed;

    public Engine() throws ErrorCodeException {
    }

    public boolean isPersonalized() throws ErrorCodeException {
        check();
        return false;
    }

    public void personalize(String token) throws ErrorCodeException {
        check();
        throw new ErrorCodeException(-3, "personalization refused");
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
