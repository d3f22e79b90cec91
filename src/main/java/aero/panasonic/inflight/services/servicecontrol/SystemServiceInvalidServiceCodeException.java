/*
 * Checked exception that carries a message. Its static Throw helper logs the message at error
 * level under the class's simple name and then throws a new instance.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.utils.Log;

public class SystemServiceInvalidServiceCodeException extends Exception {
    private static String TAG = SystemServiceInvalidServiceCodeException.class.getSimpleName();

    public SystemServiceInvalidServiceCodeException(final String msg) {
        super(msg);
    }

    // Logs the message and throws a SystemServiceInvalidServiceCodeException with it
    public static void Throw(final String name) throws Exception {
        Log.e(TAG, name);
        throw new SystemServiceInvalidServiceCodeException(name);
    }
}
