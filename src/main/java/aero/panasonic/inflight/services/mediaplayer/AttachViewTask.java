/*
 * Posted to the player's main-thread handler so the surface view is attached to its container
 * there.
 */
package aero.panasonic.inflight.services.mediaplayer;

final class AttachViewTask implements Runnable {

    private SeatbackMediaPlayer player;
    public AttachViewTask(SeatbackMediaPlayer videoMediaPlayer) {
        this.player = videoMediaPlayer;
    }

    @Override
    public final void run() {
        player.attachSurfaceView();
    }
}
