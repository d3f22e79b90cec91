/*
 * Click handler for the next-track control. It advances the owner's playlist and then notifies the
 * controls of the track change, skipping both when no player is set. Any exception is logged
 * rather than thrown.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.view.View;

final class PlayNextClickListener implements View.OnClickListener {
    private MediaPlayerControls owner;

    public PlayNextClickListener(MediaPlayerControls owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (this.owner.playerRef != null && this.owner.playerRef.get() != null) {
                this.owner.playerRef.get().playlistPlayNext();
                MediaPlayerControls.onTrackChanged(this.owner);
            }
        } catch (Exception e) {
            Log.e(MediaPlayerControls.getLogTag(), "Play exception");
        }
    }
}
