package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;

import java.util.Map;

/**
 * A content discovery GET request; its query comes from the request parcelable.
 */
public abstract class CdBaseRequest extends JsonRequest {
    protected final ContentDiscoveryRequestParcelable parcel;

    public CdBaseRequest(ContentDiscoveryRequestParcelable parcel) {
        this.parcel = parcel;
    }

    /**
     * base (ending in "?") followed by the parameters that have a value, as key=value joined with
     * "&".
     */
    protected StringBuilder getPath(Map<String, String> params, String base) {
        StringBuilder path = new StringBuilder(base);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null && !param.getValue().isEmpty()) {
                path.append(path.length() > base.length() ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
            }
        }
        return path;
    }
}
