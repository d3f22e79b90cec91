package aero.panasonic.inflight.services.mediaplayer;

import android.content.Context;

/**
 * Lets MediaPlayerController start or resume its player only while the OS has not paused
 * playback (OsPauseMonitor).
 */
final class PlayerGate {
    private MediaPlayerController controller;

    static PlayerGate create(Context context) {
        return new PlayerGate();
    }

    void attach(MediaPlayerController controller) {
        this.controller = controller;
    }

    boolean isOpen() {
        return controller != null && !MediaPlayerController.getPauseMonitor(controller).isPausedByOS();
    }
}
