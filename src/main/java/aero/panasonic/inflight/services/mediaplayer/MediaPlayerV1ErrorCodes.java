/*
 * Defines integer codes for media player warnings (2001–2003), errors (1001–1010) and diagnostics
 * (3001–3002), each placed just above its category's base code. getDescription turns any of these
 * codes into a readable message.
 */
package aero.panasonic.inflight.services.mediaplayer;

public class MediaPlayerV1ErrorCodes {
    /**
     * The warning codes sit directly above W_BASE_CODE, so 2001 is the first warning.
     */
    public static final int W_MEDIA_PLAYER_NOT_FULLY_SUPPORTED = 2001;
    public static final int W_NETWORK_TIMEOUT = 2002;
    public static final int W_SOME_MEDIAURI_LOAD_FAILED = 2003;

    /**
     * The error codes run from 1001 to 1010, but 1006 is declared apart from the others as a
     * protected constant.
     */
    public static final int E_BANDWIDTH_ALLOCATION_ERROR = 1001;
    public static final int E_LOCATION_LOOKUP_ERROR = 1002;
    public static final int E_BAD_REQUEST = 1003;
    public static final int E_MEDIA_PLAYER_NOT_SUPPORTED = 1004;
    public static final int E_MEDIA_PLAYER_ADDITIONAL_SOFTWARE_REQUIRED = 1005;
    public static final int E_DEVICE_BLACKLISTED = 1007;
    public static final int E_DRM_INIT_FAILED = 1008;
    public static final int E_AOD_VOD_SERVICE_NOT_AVAILABLE = 1009;
    public static final int E_MEDIA_RATING_EXCEEDED = 1010;
    /**
     * Being protected, this constant can only be named within the package and by subclasses, but
     * getDescription still maps 1006 to its purchase message.
     */
    protected static final int E_PURCHASE_REQUIRED = 1006;

    /**
     * Diagnostic codes begin just above D_BASE_CODE (3000).
     */
    public static final int D_PLAYER_CRASH = 3001;
    public static final int D_VIDEO_FROZEN = 3002;

    /**
     * Each base code is the offset of its category. W_BASE_CODE and E_BASE_CODE are protected,
     * while D_BASE_CODE is public.
     */
    protected static final int W_BASE_CODE = 2000;
    protected static final int E_BASE_CODE = 1000;
    public static final int D_BASE_CODE = 3000;


    /**
     * Matches the code against every constant in a switch and returns that constant's message. For
     * example, 1002 yields the location lookup text, while 1011, the base codes 1000/2000/3000, or
     * any negative number match no case.
     */
    public static String getDescription(int errorCode){
        // This default is returned whenever no case assigns a message.
        String errorCodeDescription = "Unknown error";
        switch (errorCode){
            case W_MEDIA_PLAYER_NOT_FULLY_SUPPORTED:
                errorCodeDescription = "MediaPlayer not fully supported";
                break;
            case W_NETWORK_TIMEOUT:
                errorCodeDescription = "Media service not available at this time. Please try again.";
                break;
            case W_SOME_MEDIAURI_LOAD_FAILED:
                errorCodeDescription = "Some Media URI failed to load.";
                break;
            case E_BANDWIDTH_ALLOCATION_ERROR:
                errorCodeDescription = "Bandwidth Allocation error";
                break;
            case E_LOCATION_LOOKUP_ERROR:
                errorCodeDescription = "Location Lookup Error. The MIDs provided are invalid";
                break;
            case E_BAD_REQUEST:
                errorCodeDescription = "Bad Request";
                break;
            case E_MEDIA_PLAYER_NOT_SUPPORTED:
                errorCodeDescription = "MediaPlayer Not Supported";
                break;
            case E_MEDIA_PLAYER_ADDITIONAL_SOFTWARE_REQUIRED:
                errorCodeDescription = "MediaPlayer requires additional software";
                break;
            case E_PURCHASE_REQUIRED:
                errorCodeDescription = "Purchase required to play this media";
                break;
            case E_DEVICE_BLACKLISTED:
                errorCodeDescription = "Device is Blacklisted";
                break;
            case E_DRM_INIT_FAILED:
                errorCodeDescription = "DRM Initialization error";
                break;
            case E_AOD_VOD_SERVICE_NOT_AVAILABLE:
                errorCodeDescription = "AOD/VOD service not available";
                break;
            case E_MEDIA_RATING_EXCEEDED:
                errorCodeDescription = "Media rating exceeded";
                break;
            case D_PLAYER_CRASH:
                errorCodeDescription = "Player is not responsive.";
                break;
            case D_VIDEO_FROZEN:
                errorCodeDescription = "Video Frozen";
                break;
        }
        return errorCodeDescription;
    }

}
