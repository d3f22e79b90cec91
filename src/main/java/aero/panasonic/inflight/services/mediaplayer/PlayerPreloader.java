package aero.panasonic.inflight.services.mediaplayer;

import android.app.Activity;

/**
 * Prepares the DRM provider of the device's playback capability once, in the background, when
 * the first MediaPlayerV1 is created, so that the first load does not wait for it.
 */
final class PlayerPreloader {
    private static volatile boolean preloaded;

    private PlayerPreloader() {
    }

    static boolean isPreloaded() {
        return preloaded;
    }

    static synchronized void startPreload(Activity activity) {
        if (preloaded) {
            return;
        }
        preloaded = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String capability = new DrmProviderManager().getCapability();
                if (capability != null) {
                    DrmProviderManager.getDrmProvider(capability);
                }
            }
        }, "PlayerPreloader").start();
    }
}
