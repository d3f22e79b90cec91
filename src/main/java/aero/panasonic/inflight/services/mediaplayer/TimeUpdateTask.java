/*
 * Posted to the main-thread handler with a position in milliseconds. It stores that position in
 * the player and reports it in whole seconds through onTimeUpdate, so 12,345 ms arrives as 12.
 * Both steps are skipped when the player has no listener.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

final class TimeUpdateTask implements Runnable {

    private SeatbackMediaPlayer player;
    private int             positionMs;
    public TimeUpdateTask(SeatbackMediaPlayer videoMediaPlayer, int position) {
        this.player = videoMediaPlayer;
        this.positionMs = position;
    }

    @Override
    public final void run() {
        if (SeatbackMediaPlayer.listenerOf(player) != null) {
            Log.v(SeatbackMediaPlayer.getTag(), "post time update: "+positionMs);
            SeatbackMediaPlayer.setPositionMs(player, positionMs);
            SeatbackMediaPlayer.listenerOf(player)
                    .onTimeUpdate(player, positionMs/1000);
        }
    }
}
