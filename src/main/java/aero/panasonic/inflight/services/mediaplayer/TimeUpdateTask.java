package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

/**
 * Carries a millisecond position to the main thread. It stores the position in the player and
 * reports whole seconds, e.g. 61500 becomes 61. Nothing is stored when there is no listener.
 */
final class TimeUpdateTask implements Runnable {

    private VideoMediaPlayer player;
    private int             positionMs;
    public TimeUpdateTask(VideoMediaPlayer videoMediaPlayer, int position) {
        this.player = videoMediaPlayer;
        this.positionMs = position;
    }

    @Override
    public final void run() {
        if (VideoMediaPlayer.listenerOf(player) != null) {
            Log.v(VideoMediaPlayer.getTag(), "post time update: "+positionMs);
            VideoMediaPlayer.setPositionMs(player, positionMs);
            VideoMediaPlayer.listenerOf(player)
                    .onTimeUpdate(player, positionMs/1000);
        }
    }
}
