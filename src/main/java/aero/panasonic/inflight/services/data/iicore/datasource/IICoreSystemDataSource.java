package aero.panasonic.inflight.services.data.iicore.datasource;

import aero.panasonic.inflight.services.data.iicore.IICoreDataSource;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

/**
 * The seatback's system states, read as IICore data items: decompression is item 0 and the
 * passenger announcement item 16, the ids that IICoreEventObserver is told of when they change.
 */
public class IICoreSystemDataSource implements IICoreDataSource {

    private static final String TAG = IICoreSystemDataSource.class.getSimpleName();
    private static final int DECOMPRESSION = 0;
    private static final int PA_STATE = 16;

    private final IICoreFlightdataDataSource data;

    public IICoreSystemDataSource(Context context) {
        data = new IICoreFlightdataDataSource(context);
    }

    public boolean getDecompressionStatus() {
        return getInt(DECOMPRESSION, 0) != 0;
    }

    /** The PA state, or -1 when it cannot be read. */
    public int getPaState() {
        return getInt(PA_STATE, -1);
    }

    /** No IICore item of weight on wheels is known, so it reads as off. */
    public boolean getWeightOnWheelsStatus() {
        Log.w(TAG, "getWeightOnWheelsStatus(): no IICore item for it");
        return false;
    }

    private int getInt(int item, int fallback) {
        String value = data.queryFromIIcoreQuery(item);
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "item " + item + " is no number: " + value);
            return fallback;
        }
    }
}
