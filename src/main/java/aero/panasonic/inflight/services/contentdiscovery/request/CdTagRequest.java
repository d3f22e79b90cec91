/*
 * Builds the GET path for the tag value list query: five fixed query fields come from the request
 * parcel, extra key=value pairs from the parcel's tags string are merged in, and the combined map
 * goes to the base class's getPath with the endpoint prefix.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class CdTagRequest extends CdBaseRequest {

    private static final String TAG = CdTagRequest.class.getSimpleName();

    public CdTagRequest(ContentDiscoveryRequestParcelable parcel) {
        super(parcel);
    }

    @Override
    public String getRequestPath() {
        Map<String, String> params = new HashMap<>();
        params.put("seat_class", parcel.getSeatClass());
        params.put("content_type", parcel.getContentType());
        params.put("tag_names", parcel.getTagNames());
        params.put("image_size_selector", parcel.getImageSizeSelector());
        params.put("image_resolution", parcel.getImageResolution());

        String tags = parcel.getTags();
        if (tags == null || tags.isEmpty()) {
            //ignore
        } else {
            // A pair is kept only when it splits into exactly two parts, so "genre=drama&lang=en"
            // adds genre and lang while "flag" or "a=b=c" is dropped. A tag key equal to a fixed
            // field name, such as seat_class, overwrites that field because it is put later.
            String[] tagPairs = tags.split("&");
            if (tagPairs == null || tagPairs.length <= 0) {
                //ignore
            } else {
                for (String tag : tagPairs) {
                    String[] tagPair = tag.split("=");
                    if (tagPair != null && tagPair.length == 2) {
                        params.put(tagPair[0], tagPair[1]);
                    }
                }
            }
        }
        StringBuilder path = getPath(params, "/inflight/services/content_discovery/v1/tag_value_list?");
        Log.v(TAG, "The Request URL is: " + path.toString());
        return path.toString();
    }
}
