/*
 * A plain Handler bound to the Looper of its constructing thread.
 */
package aero.panasonic.inflight.services.ifeservice;

import android.os.Handler;

final class IfeServiceHandler extends Handler {
    public IfeServiceHandler() {}
}
