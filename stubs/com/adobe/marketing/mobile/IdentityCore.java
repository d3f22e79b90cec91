// Stand-in for the Adobe Experience Platform mobile SDK (not served): only the members the app calls, under
// the SDK's names for them. It sends nothing anywhere; it keeps the state the app hands it.
package com.adobe.marketing.mobile;

import java.util.UUID;

public final class IdentityCore {
    /** The visitor id, made once per process here (the real SDK gets it from Adobe's servers). */
    private final String visitorId = UUID.randomUUID().toString().replace("-", "");

    public IdentityCore(EventHub hub) { hub.register("Identity"); }

    /** The URL with the visitor id appended as the "adobe_mc" query parameter. */
    public String appendVisitorInfoForURL(String url) {
        if (url == null) return null;
        return url + (url.contains("?") ? "&" : "?") + "adobe_mc=MCMID%3D" + visitorId;
    }
}
