package aero.panasonic.inflight.services.dynamiclogging;

import aero.panasonic.inflight.services.ifeservice.aidl.dynamiclogging.IDynamicLoggingService;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;

import android.content.Context;

/**
 * IfeService's internal sub-service: tells the SDK's clients the log level that the aircraft's
 * "core.logging.set" events last chose, as a Log.LOG_LEVEL ordinal.
 */
public class DynamicLoggingService extends IDynamicLoggingService.Stub {

    private static DynamicLoggingService instance;

    private DynamicLoggingService() {
    }

    public static synchronized DynamicLoggingService getInstance(Context context) {
        if (instance == null) {
            instance = new DynamicLoggingService();
        }
        return instance;
    }

    @Override
    public int getLogLevel() {
        return PacInternalEventHelper.getCurrentLogLevel().ordinal();
    }
}
