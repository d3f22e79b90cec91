/*
 * Reports decompression, PA and weight-on-wheels status by delegating each getter to one
 * IICoreSystemDataSource created from the Context at construction. getPaStatus returns the result
 * of the data source's getPaState.
 */
package aero.panasonic.inflight.services.data.datasourcemanager;

import aero.panasonic.inflight.services.data.IfeDataSourceManager;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreSystemDataSource;

import android.content.Context;

public class IfeSystemDataSourceManager implements IfeDataSourceManager {

    private IICoreSystemDataSource dataSource;

    public IfeSystemDataSourceManager(Context context) {
        dataSource = new IICoreSystemDataSource(context);
    }

    public boolean getDecompressionStatus() {
        return dataSource.getDecompressionStatus();
    }

    public int getPaStatus() {
        return dataSource.getPaState();
    }

    public boolean getWeightOnWheelsStatus() {
        return dataSource.getWeightOnWheelsStatus();
    }

}
