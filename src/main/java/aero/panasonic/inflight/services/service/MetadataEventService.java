package aero.panasonic.inflight.services.service;

import android.content.Context;

/**
 * The system-event subscription of the metadata (in-flight and ground) service.
 */
class MetadataEventService extends DefaultEventService {

    public MetadataEventService(Context context) {
        super(context);
    }
}
