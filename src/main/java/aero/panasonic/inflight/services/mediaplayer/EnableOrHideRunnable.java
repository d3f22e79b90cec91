/*
 * Runnable that matches the option button's state to MediaPlayerView's shown flag, reading both
 * through static accessors on the view.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.view.View;

/** Shows and enables the option button when it is available, hides it otherwise. */
final class EnableOrHideRunnable implements Runnable {
	private MediaPlayerView mediaPlayerView;

	public EnableOrHideRunnable(MediaPlayerView mediaPlayerView) {
		super();
		this.mediaPlayerView = mediaPlayerView;
	}
	
	@Override
	public final void run() {
		// With no option button there is nothing to update, so the task just returns.
		if (MediaPlayerView.getOptionButton(mediaPlayerView) == null) {
			return;
		}
		if (MediaPlayerView.isOptionButtonShown(mediaPlayerView)) {
			MediaPlayerView.getOptionButton(mediaPlayerView).setEnabled(true);
			MediaPlayerView.getOptionButton(mediaPlayerView).setVisibility(View.VISIBLE);
		}
		else {
			// Hiding leaves the enabled state untouched; GONE also frees the button's layout
			// space.
			MediaPlayerView.getOptionButton(mediaPlayerView).setVisibility(View.GONE);
		}
	}
}
