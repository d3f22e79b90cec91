/*
 * Lazily creates, once per process, the holder of a MediaDrm for the Widevine scheme UUID.
 * getInstance is synchronized, so concurrent first calls build only one holder.
 */
package app.common.services;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import java.util.UUID;

/**
 * The device's Widevine DRM; mediaDrm is null where the device has none.
 */
public final class WidevineDrm {
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private static WidevineDrm instance;

    public MediaDrm mediaDrm;

    private WidevineDrm() {
        try {
            // Both an unsupported scheme and any runtime failure leave mediaDrm null, so callers
            // must check it before use.
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
        } catch (UnsupportedSchemeException | RuntimeException e) {
            mediaDrm = null;
        }
    }

    public static synchronized WidevineDrm getInstance() {
        if (instance == null) {
            instance = new WidevineDrm();
        }
        return instance;
    }
}
