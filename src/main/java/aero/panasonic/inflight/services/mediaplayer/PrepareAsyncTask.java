/*
 * Runnable posted by the controller's initializePlayer that starts asynchronous preparation of the
 * controller's player.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

final class PrepareAsyncTask implements Runnable {
    private MediaPlayerController controller;

    public PrepareAsyncTask(MediaPlayerController param) {
        this.controller = param;
    }

    @Override
    public final void run() {
        // Preparation happens only if both the player and the anchor view exist when the task
        // runs.
        if (MediaPlayerController.getMediaPlayer(this.controller) != null && MediaPlayerController.getPlayerAnchorView(this.controller) != null) {
            Log.v(MediaPlayerController.getTag(), new StringBuilder("initializePlayer(): ").append(MediaPlayerController.getMediaPlayer(this.controller)).toString());
            MediaPlayerBase player = MediaPlayerController.getMediaPlayer(this.controller);
            MediaPlayerController.getContext(this.controller);
            player.prepareAsync();
        }
    }
}
