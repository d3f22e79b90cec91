/*
 * Builds request URLs for a media management service on the air-server host: a start request that
 * registers media, a lookup request, and a stop request that deregisters an instance. The
 * constructor stores the job's media URIs, types, token, content ids and soundtrack language, and
 * refreshes the static device id and scheme shared by all jobs. For certain url types, the client
 * capability, dcap and ndcap strings are refreshed before start or lookup URLs are built. buildUrl
 * takes the request type and registration values as arguments and appends values unencoded.
 * buildLicenseUrl instead uses the stored fields, switches on urlType and URL-encodes most values.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import aero.panasonic.inflight.services.utils.DebugLog;

final class MediaJob {

    int pageSize;
    int urlType;
    String mediaUris;
    String mediaTypes;
    String registeredInstances;
    String SeatClass;
    /** The request line built for this job; MessageQueue rebuilds it when it merges jobs. */
    String url;
    private DrmProviderManager capabilitySource = null ;
    private String clientCapability = null ;
    /**
     * Each URL is the scheme, the host, the "/inflight/services/mm/v3" path and then one of these
     * query prefixes.
     */
    private static String startQuery = "?fn=start";
    private static String stopQuery = "?fn=stop";
    private static String lookupQuery = "?fn=lookup";
    /**
     * deviceId and scheme are static, so each new MediaJob overwrites them for every job; scheme
     * is null until the first job is built.
     */
    private static String deviceId = "";
    private String ppvToken = null;
    private String soundtrackLang = "";
    private String contentIds = "";
    private static String scheme;
    private String dcap = "";
    private String ndcap = "";

    public MediaJob(int pagerSize, int urlType, String mediUris, String mediaTypes, String regInstances, String ppvToken, String cids, String soundtrackLang) {
        this.pageSize = pagerSize;
        this.urlType = urlType;
        this.mediaUris = mediUris;
        this.mediaTypes = mediaTypes;
        this.registeredInstances = regInstances;
        // Each job creates its own DrmProviderManager, read for capability and dcap; ndcap comes
        // from a static call instead.
        capabilitySource = new DrmProviderManager();
        deviceId = DeviceInfo.getDeviceID();
        this.ppvToken = ppvToken;
        this.contentIds = cids;
        this.soundtrackLang = soundtrackLang;
        scheme = "https://";
    }

    public final String buildUrl(int requestType, String registeredInstances, String mediaURIs, String  mediaTypes) {
        String hostName = HostNameManager.getAirServerHostName();
        String mmService = "/inflight/services/mm/v3";
        String mmHostName = hostName + mmService;

        StringBuilder urlLine = new StringBuilder();

        //API to get capability string
        if (urlType == 1 || urlType == 5||
        		urlType == 4 || urlType == 3)
        {
            clientCapability =  capabilitySource.getCapability();
            dcap = capabilitySource.getDcap();
            ndcap = DrmProviderManager.getNdcap();
        }
        // Switches on the requestType argument, not on urlType: 1 and 3 build a start URL, 4 and 5
        // a lookup URL, and 2 a stop URL.
        switch (requestType) {

            case 1:
            case 3:
                DebugLog.appendThree(urlLine, scheme, mmHostName, "");
                urlLine.append(startQuery);
                urlLine.append("&");
                // Values are appended as given, without URL encoding; a null token appears as the
                // text "null".
                urlLine.append("ppv_token=").append(ppvToken);
                urlLine.append("&");
                urlLine.append("soundtrack_lang=").append(soundtrackLang);
                urlLine.append("&");
                urlLine.append("cids=").append(contentIds);
                urlLine.append("&");
                urlLine.append("device_id=").append(deviceId);
                urlLine.append("&");
                urlLine.append("client_capability=").append(clientCapability);
                urlLine.append("&");
                urlLine.append("dcap=").append(dcap);
                urlLine.append("&");
                urlLine.append("ndcap=");
                // The remaining keys (registered_instances, media_uris, media_types) and their
                // values are handed to the DebugLog helpers in URL order.
                DebugLog.appendFour(urlLine, ndcap, "&registered_instances=", registeredInstances, "&media_uris=");
                DebugLog.appendThree(urlLine, mediaURIs, "&media_types=", mediaTypes);
                return  urlLine.toString();
            case 4:
            case 5:
                DebugLog.appendThree(urlLine, scheme, mmHostName, "");
                urlLine.append(lookupQuery);
                urlLine.append("&");
                urlLine.append("ppv_token=").append(ppvToken);
                urlLine.append("&");
                urlLine.append("soundtrack_lang=").append(soundtrackLang);
                urlLine.append("&");
                urlLine.append("cids=").append(contentIds);
                urlLine.append("&");
                urlLine.append("client_capability=").append(clientCapability);
                urlLine.append("&");
                urlLine.append("dcap=").append(dcap);
                urlLine.append("&");
                urlLine.append("ndcap=").append(ndcap);
                urlLine.append("&");
                urlLine.append("device_id=");
                DebugLog.appendFour(urlLine, deviceId, "&media_uris=", mediaURIs, "&media_types=");
                urlLine.append(mediaTypes);
                return  urlLine.toString();
            case 2:
                DebugLog.appendThree(urlLine, scheme, mmHostName, "");
                urlLine.append(stopQuery);
                urlLine.append("&");
                urlLine.append("device_id=");
                // In a stop URL, the mediaTypes argument fills deregister_instance and
                // registeredInstances follows as registered_instances.
                DebugLog.appendFour(urlLine, deviceId, "&deregister_instance=", mediaTypes, "&registered_instances=");
                urlLine.append(registeredInstances);
               return  urlLine.toString();

            // Any other request type returns the empty builder, "".
            default:
                break;

        }

        return urlLine.toString();

    }
    public final String buildLicenseUrl() {

        String hostnameForLicense = HostNameManager.getAirServerHostName();
        String mmService = "/inflight/services/mm/v3";
        String mmHostName = hostnameForLicense + mmService;
        StringBuilder urlLine = new StringBuilder();

        // Unlike in buildUrl, type 5 is not in this list. A type 5 job therefore uses capability
        // values left by an earlier buildUrl call, or the initial null and empty ones.
        if (urlType == 1 || urlType == 4 || urlType == 3)
        {
            clientCapability = capabilitySource.getCapability();
            dcap = capabilitySource.getDcap();
            ndcap = DrmProviderManager.getNdcap();
        }

        // Switches on the stored urlType and uses the stored fields; an unknown type returns "".
        switch (urlType) {
            case 4:
            case 5:

                urlLine.append(scheme).append(mmHostName).append(lookupQuery);
                // Each value passes through encode, except soundtrack_lang here and every value in
                // the stop case.
                urlLine.append("&").append("ppv_token=").append(encode(ppvToken));
                urlLine.append("&").append("soundtrack_lang=").append(soundtrackLang);
                urlLine.append("&").append("cids=").append(encode(contentIds));
                urlLine.append("&").append("client_capability=").append(encode(clientCapability));
                urlLine.append("&").append("dcap=").append(encode(dcap));
                urlLine.append("&").append("ndcap=").append(encode(ndcap));
                urlLine.append("&").append("device_id=").append(encode(deviceId));
                urlLine.append("&").append("media_uris=").append(encode(mediaUris));
                urlLine.append("&").append("media_types=").append(encode(mediaTypes));

                break;
            case 1:
            case 3:
                urlLine.append(scheme).append(mmHostName).append(startQuery);
                urlLine.append("&").append("ppv_token=").append(encode(ppvToken));
                urlLine.append("&").append("soundtrack_lang=").append(soundtrackLang);
                urlLine.append("&").append("cids=").append(encode(contentIds));
                urlLine.append("&").append("device_id=").append(encode(deviceId));
                urlLine.append("&").append("client_capability=").append(encode(clientCapability));
                urlLine.append("&").append("dcap=").append(encode(dcap));
                urlLine.append("&").append("ndcap=").append(encode(ndcap));
                urlLine.append("&").append("registered_instances=").append(encode(registeredInstances));
                urlLine.append("&").append("media_uris=").append(encode(mediaUris));
                urlLine.append("&").append("media_types=").append(encode(mediaTypes));
                break;
            case 2:
                urlLine.append(scheme).append(mmHostName).append(stopQuery);
                urlLine.append("&").append("device_id=").append(deviceId);
                urlLine.append("&").append("deregister_instance=").append(mediaTypes);
                urlLine.append("&").append("registered_instances=").append(registeredInstances);
                break;
        }
        return urlLine.toString();
    }
    /**
     * URL-encodes with UTF-8, e.g. "a b&c" becomes "a+b%26c". null is returned as null, so the
     * builder then appends "null". UTF-8 is always supported, so the catch only logs and returns
     * the raw value.
     */
    private static String encode(String data) {
        try {
           return  (data != null) ? URLEncoder.encode(data, "UTF-8") : data;
        } catch (UnsupportedEncodingException exc) {
            Log.exception(exc);
        }
        return data;
    }
}
