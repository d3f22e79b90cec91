package aero.panasonic.inflight.services;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Entry of the SDK: checks that a service of this SDK version can run on the platform (the
 * IfeService that the app carries) before the service's initService builds it.
 */
public class InFlight {

    private static final String TAG = InFlight.class.getSimpleName();
    private static final String SDK_VERSION = "04.27.00.0";
    private static String userAgent;

    public enum Error {
        ERROR_SERVICE_INTERNAL,
        ERROR_SERVICE_UNAVAILABLE;

        public static String getErrorMessage(Error error) {
            switch (error) {
                case ERROR_SERVICE_INTERNAL:
                    return "Internal error of the service.";
                case ERROR_SERVICE_UNAVAILABLE:
                default:
                    return "Service not available on this platform.";
            }
        }
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * True when the platform's IfeService is present and the service was built for the same major
     * SDK version as this one. Otherwise the callback, if any, gets ERROR_SERVICE_UNAVAILABLE.
     */
    public boolean checkCompatibility(Context context, String serviceName, String sdkVersion, IInFlightCallback callback) {
        boolean platform = new ServiceUtil(context).getServiceVersion(context.getPackageName(), "IfeService") > 0;
        boolean sameMajor = sdkVersion != null && majorOf(sdkVersion).equals(majorOf(SDK_VERSION));
        Log.v(TAG, "checkCompatibility() " + serviceName + " " + sdkVersion + ": platform=" + platform + ", sameMajor=" + sameMajor);
        if (platform && sameMajor) {
            return true;
        }
        if (callback != null) {
            callback.onInitServiceFailed(serviceName, Error.ERROR_SERVICE_UNAVAILABLE);
        }
        return false;
    }

    private static String majorOf(String version) {
        int dot = version.indexOf('.');
        return dot < 0 ? version : version.substring(0, dot);
    }

    public static String getUserAgentString(Context context) {
        String app = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(app, 0);
            app = app + "/" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getUserAgentString(): " + e);
        }
        userAgent = "InFlight/" + SDK_VERSION + " (Android " + Build.VERSION.RELEASE + "; " + app + ")";
        return userAgent;
    }

    /** The user agent built by the last getUserAgentString(Context), or the SDK's own. */
    public static String getUserAgentString() {
        return userAgent != null ? userAgent : "InFlight/" + SDK_VERSION;
    }
}
