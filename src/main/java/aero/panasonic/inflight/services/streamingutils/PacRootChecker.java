package aero.panasonic.inflight.services.streamingutils;

import java.io.File;

/**
 * Tells the player's DRM provider whether the device is rooted: protected content is then not
 * offered (capability "none").
 */
public final class PacRootChecker {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/xbin/su"
    };

    private PacRootChecker() {
    }

    public static boolean isDeviceRooted() {
        String tags = android.os.Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
