package com.solvilio;

import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;

import java.lang.reflect.Field;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's Widevine DRM, which Robolectric does not model: a device that is never
 * provisioned. Sessions fail, and like a licence server's stand-in it refuses every provisioning
 * response; the provisioning request points at the URL that the setting
 * {@code solvilio.drm.provisioningUrl} names (by default a port on this machine where no
 * provisioning service answers).
 */
@Implements(MediaDrm.class)
public class WidevineDevice {
    static final String URL_SETTING = "solvilio.drm.provisioningUrl";

    @Implementation
    protected static boolean isCryptoSchemeSupportedNative(byte[] uuid, String mimeType, int securityLevel) {
        return true;
    }

    @Implementation
    protected void __constructor__(UUID uuid) { }

    @Implementation
    protected byte[] openSessionNative(int level) throws NotProvisionedException {
        throw new NotProvisionedException("device not provisioned");
    }

    @Implementation
    protected void closeSessionNative(byte[] sessionId) { }

    @Implementation
    protected MediaDrm.ProvisionRequest getProvisionRequestNative(int certType, String certAuthority) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<MediaDrm.ProvisionRequest> c = MediaDrm.ProvisionRequest.class.getDeclaredConstructor();
        c.setAccessible(true);
        MediaDrm.ProvisionRequest request = c.newInstance();
        set(request, "mData", ("provision:" + UUID.randomUUID()).getBytes());
        set(request, "mDefaultUrl", System.getProperty(URL_SETTING, "https://localhost:9/provisioning"));
        return request;
    }

    @Implementation
    protected MediaDrm.Certificate provideProvisionResponseNative(byte[] response) throws DeniedByServerException {
        throw new DeniedByServerException("provisioning refused");
    }

    private static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
