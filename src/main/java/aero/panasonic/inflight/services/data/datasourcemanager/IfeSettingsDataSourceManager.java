/*
 * Wraps an IICoreSettingDataSource built from the Context in the constructor; getCapsenceLedStatus
 * returns the data source's int array directly, without checking or changing it.
 */
package aero.panasonic.inflight.services.data.datasourcemanager;

import aero.panasonic.inflight.services.data.IfeDataSourceManager;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreSettingDataSource;

import android.content.Context;

public class IfeSettingsDataSourceManager implements IfeDataSourceManager {

    private IICoreSettingDataSource dataSource;

    public IfeSettingsDataSourceManager(Context context) {
        dataSource = new IICoreSettingDataSource(context);
    }

    public int[] getCapsenceLedStatus() {
        return dataSource.getCapsenceLedStatus();
    }

}
