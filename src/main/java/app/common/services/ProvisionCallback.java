/*
 * Receives the reply to the Widevine provisioning HTTP request on OkHttp's callback thread and
 * passes a successful body to the MediaDrm given at construction. Network failures, non-2xx
 * replies and server denials are only logged.
 */
package app.common.services;

import android.media.DeniedByServerException;
import android.media.MediaDrm;

import java.io.IOException;

import app.core.util.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands the provisioning server's answer to the DRM; a refusal or a failed call leaves the device
 * unprovisioned.
 */
public final class ProvisionCallback implements Callback {
    private final MediaDrm mediaDrm;

    public ProvisionCallback(MediaDrm mediaDrm) {
        this.mediaDrm = mediaDrm;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.INSTANCE.logException("solvilio.Drm", "Widevine provisioning failed", e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Try-with-resources closes the body on every path, including the early return. An
        // IOException from reading the bytes still propagates to OkHttp.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                Logger.INSTANCE.logError("solvilio.Drm", "Widevine provisioning refused: HTTP " + response.code());
                return;
            }
            mediaDrm.provideProvisionResponse(body.bytes());
        } catch (DeniedByServerException e) {
            Logger.INSTANCE.logException("solvilio.Drm", "Widevine provisioning denied", e);
        }
    }
}
