/*
 * ShoppingCartRequest is the base class of the cart requests. It adds a "DID" header on top of
 * whatever headers JsonRequest supplies. The header is derived from the Android ID cached in
 * Constants and from the package name set through setPackageName.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public abstract class ShoppingCartRequest extends JsonRequest {

    private String packageName;

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The parent may return null, so an empty map is created before the DID header is added.
        if (headers == null) {
            headers = new HashMap<>();
        }
        try {
            // Device id header: MD5 of the Android ID followed by the package name
            StringBuilder builder = new StringBuilder();
            // If queryAndroidId or setPackageName has not been called, StringBuilder appends the
            // text "null" in its place, and the hash covers that text.
            builder.append(Constants.getAndroidId());
            builder.append(packageName);
            String did = Utils.computeMD5(builder.toString());
            headers.put("DID", did);
        } catch (NoSuchAlgorithmException e) {
            Log.exception(e);
        }
        return headers;
    }

    public ShoppingCartRequest setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
}
