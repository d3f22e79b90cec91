/*
 * Minimal service component that passes the context to ServiceComponent and sets componentMode to
 * 4.
 */
package aero.panasonic.inflight.services.service;

import android.content.Context;

import java.util.HashMap;

final class ContextHelper extends ServiceComponent {

    public ContextHelper(Context context) {
        super(context);
        new HashMap();
        componentMode = 4;
    }
}
