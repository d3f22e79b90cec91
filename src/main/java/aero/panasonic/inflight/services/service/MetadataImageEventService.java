package aero.panasonic.inflight.services.service;

import android.content.Context;

/**
 * The system-event subscription of the metadata images service.
 */
class MetadataImageEventService extends DefaultEventService {

    public MetadataImageEventService(Context context) {
        super(context);
    }
}
