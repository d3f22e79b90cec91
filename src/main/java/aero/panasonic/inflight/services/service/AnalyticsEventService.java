package aero.panasonic.inflight.services.service;

import android.content.Context;

/**
 * The system-event subscription of the analytics service.
 */
class AnalyticsEventService extends DefaultEventService {

    public AnalyticsEventService(Context context) {
        super(context);
    }
}
