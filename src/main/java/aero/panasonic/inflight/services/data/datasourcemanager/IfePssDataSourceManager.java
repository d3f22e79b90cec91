/*
 * Exposes attendant call and reading light state by delegating to an IICoreServiceLightDataSource
 * created once per manager from the Context. Each getter writes a verbose log entry and then
 * returns the data source's value as is, so getReadingLight hands back whatever list that source
 * returns.
 */
package aero.panasonic.inflight.services.data.datasourcemanager;

import aero.panasonic.inflight.services.data.IfeDataSourceManager;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreServiceLightDataSource;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.List;

public class IfePssDataSourceManager implements IfeDataSourceManager {
    private static final String TAG = IfePssDataSourceManager.class.getSimpleName();
    private IICoreServiceLightDataSource dataSource;

    public IfePssDataSourceManager(Context context) {
        dataSource = new IICoreServiceLightDataSource(context);
    }

    public int getAttendantCall() {
        Log.v(TAG, "getAttendantCall(): ");
        return dataSource.getAttendantCall();
    }

    public List<Integer> getReadingLight() {
        Log.v(TAG, "getReadingLight(): ");
        return dataSource.getReadingLight();
    }
}
