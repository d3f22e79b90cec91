/*
 * Click handler for the previous-track control. When a player is set, it asks it to step back in
 * its playlist and logs any failure there.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.view.View;

final class PlayPreviousClickListener implements View.OnClickListener {
    private MediaPlayerControls owner;

    public PlayPreviousClickListener(MediaPlayerControls owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        try {
            try {
                if (this.owner.playerRef != null && this.owner.playerRef.get() != null) {
                    this.owner.playerRef.get().playlistPlayPrevious();
                }
            } catch (Exception e) {
                Log.exception(e);
            }

            // Runs even when there is no player or the step back threw, because the inner catch
            // only logs.
            MediaPlayerControls.onTrackChanged(this.owner);
        } catch (Exception e) {
            Log.e(MediaPlayerControls.getLogTag(), "Play exception");
        }

    }
}
