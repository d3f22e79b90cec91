/*
 * Forwards flight data lookups to an IICoreFlightdataDataSource that the constructor builds from
 * the Context; getField passes the field number through unchanged and returns that data source's
 * string.
 */
package aero.panasonic.inflight.services.data.datasourcemanager;

import aero.panasonic.inflight.services.data.IfeDataSourceManager;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreFlightdataDataSource;

import android.content.Context;

public class IfeFlightdataDataSourceManager implements IfeDataSourceManager {

    private IICoreFlightdataDataSource dataSource;

    public IfeFlightdataDataSourceManager(Context context) {
        dataSource = new IICoreFlightdataDataSource(context);
    }

    public String getField(int field) {
        return dataSource.queryFromIIcoreQuery(field);
    }

}
