package aero.panasonic.inflight.services.service;

import android.content.Context;

/**
 * The system-event subscription of a data service type, made when its first client registers.
 */
class DefaultEventService {

    protected final Context context;

    public DefaultEventService(Context context) {
        this.context = context;
    }
}
