package aero.panasonic.inflight.services.mediaplayer;

/**
 * Posted to the main thread by stop() and release() after state is reset.
 */
final class ResetTask implements Runnable {

    private SeatbackMediaPlayer player;
    public ResetTask(SeatbackMediaPlayer videoMediaPlayer) {
        this.player = videoMediaPlayer;
    }

    @Override
    public final void run() {
        // Only reads the player's surface view; nothing else is done here.
        SeatbackMediaPlayer.surfaceViewOf(player);
    }
}
