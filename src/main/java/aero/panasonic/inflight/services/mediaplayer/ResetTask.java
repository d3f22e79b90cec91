package aero.panasonic.inflight.services.mediaplayer;

/**
 * Posted to the main thread by stop() and release() after state is reset.
 */
final class ResetTask implements Runnable {

    private VideoMediaPlayer player;
    public ResetTask(VideoMediaPlayer videoMediaPlayer) {
        this.player = videoMediaPlayer;
    }

    @Override
    public final void run() {
        // Only reads the player's surface view; nothing else is done here.
        VideoMediaPlayer.surfaceViewOf(player);
    }
}
