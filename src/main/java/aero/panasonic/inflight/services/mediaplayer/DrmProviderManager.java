/*
 * Maps DRM capability strings to provider objects and reports which capabilities the device
 * offers. Both capability methods share a root check that is cached per instance, so the root
 * probe runs at most once per instance. A rooted device is reported as "none", which
 * getDrmProvider turns into a NullDrmProvider.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.streamingutils.PacRootChecker;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

class DrmProviderManager {

    private static String supportedFormats = "dash_mp4,hls_ts";
    /**
     * Shared by all instances; while it is true, getCapability returns null without checking
     * anything.
     */
    private static Boolean processing = false;
    private static String TAG = "next";

    private boolean rootChecked = false;
    private boolean rooted = false;

    public DrmProviderManager() {
    }

    public static String getNdcap()
    {
        return supportedFormats;
    }

    public static DRMProvider getDrmProvider(String capability)
    {
        Log.v(TAG, "Got capability " +capability);
        // Seatback devices get a NullDrmProvider whatever the capability. Elsewhere, a null
        // capability throws NullPointerException at the first equals call, and an unknown string
        // falls back to NullDrmProvider.
        if(ServiceUtil.isOnSeatback()){
            return new NullDrmProvider();
        }
        if (capability.equals("none"))
        {
            Log.i(TAG, "Creating non drm provider.");
            return new NullDrmProvider();
        }
        else if (capability.equals("bt"))
        {
            Log.i(TAG, "Creating Marlin DRM provider.");
            // Obtained through getInstance rather than constructed, unlike the other two
            // providers.
            return WasabiDrmProvider.getInstance();
        }
        else if (capability.equals("wv"))
        {
            Log.i(TAG, "Creating Widewine DRM provider.");
            return new WidevineProvider();
        }
        else
        {
            Log.e(TAG,"Capability not recognized");
            return new NullDrmProvider();
        }
    }

    public final String getCapability()
    {
        if (processing)
        {
            Log.v(TAG , "ALready processing capability request. Ignoring this one.");
            return null;
        }
        // The first call pays for the root probe; later calls on this instance reuse the stored
        // result.
        if(!rootChecked) {
            Log.v(TAG, "Checking device root.");
            rooted = PacRootChecker.isDeviceRooted();
            rootChecked = true;
        }
        if(rooted){
            Log.i(TAG, "DRM: Device is rooted.");
            processing = false;
            return "none";
        }
        processing = false;
        String ret = "bt";
        Log.v(TAG, "Returning capability: " + ret);
        return ret;
    }

    public final String getDcap() {

        if(!rootChecked) {
            Log.v(TAG, "Checking device root.");
            rooted = PacRootChecker.isDeviceRooted();
            rootChecked = true;
        }
        if(rooted){
            Log.i(TAG, "DRM: Either EM build or Device is rooted.");
            processing = false;
            return "none";
        }
        // The rooted case has already returned, so rooted is false here and the result is "wv,bt".
        String ret = "wv" + ((rooted) ? "" : ",bt");
        Log.v(TAG, "Returning drm capability: " + ret);
        return ret;
    }

}
