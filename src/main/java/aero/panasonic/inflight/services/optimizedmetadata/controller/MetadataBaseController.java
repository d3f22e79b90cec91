package aero.panasonic.inflight.services.optimizedmetadata.controller;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;
import aero.panasonic.inflight.services.utils.RequestType;

import android.content.Context;

/**
 * Turns a metadata request of the optimized service into an HTTP request; one controller per
 * request type.
 */
public abstract class MetadataBaseController {

    /**
     * Media metadata list requests are the only type this service serves; any other type has no
     * controller (null).
     */
    public static MetadataBaseController getInstance(Context context, RequestType requestType) {
        if (requestType == RequestType.REQUEST_MEDIA_METADATA_LIST) {
            return MediaMetadataListController.getInstance(context);
        }
        return null;
    }

    public abstract MetadataBaseRequest processRequest(int uid, MetadataRequestParcelable request, boolean isBatch);
}
