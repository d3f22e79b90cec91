package aero.panasonic.inflight.services.service;

import android.content.Context;

/**
 * A request queue registered in the ComponentRegistry, so that image requests can report their end
 * to it.
 */
class ServiceComponent extends RequestQueue {

    protected int componentMode;

    public ServiceComponent(Context context) {
        super(context);
    }

    public void onRequestFinished(RequestInfo info) {
        prepareJob(info);
    }
}
