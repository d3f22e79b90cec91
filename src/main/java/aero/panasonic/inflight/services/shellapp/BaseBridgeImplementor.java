/*
 * Base for bridge handlers that list the method names they answer in sMethods and answer a parsed
 * BaseRenderer request through call, given a Handler.
 */
package aero.panasonic.inflight.services.shellapp;

import android.os.Handler;

abstract class BaseBridgeImplementor {

    protected String[] sMethods;

    public String[] getMethods() {
        return sMethods;
    }

    /**
     * Plain linear search, so false when sMethods is null; method must be non-null while sMethods
     * is set.
     */
    public boolean supportsMethod(String method) {
        if (sMethods != null) {
            for (String supportedMethod : sMethods) {
                if (method.equals(supportedMethod)) {
                    return true;
                }
            }
        }
        return false;
    }

    abstract public String call(final BaseRenderer call, Handler callbackHandler);
}
