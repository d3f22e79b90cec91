/*
 * Runnable that matches the extra button's state to MediaPlayerView's shown flag, reading both
 * through static accessors on the view.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.view.View;

/** Shows and enables the extra button when it is available, hides it otherwise. */
final class EnableOrHideExtraButtonRunnable implements Runnable {
	private MediaPlayerView mediaPlayerView;

	public EnableOrHideExtraButtonRunnable(MediaPlayerView mediaPlayerView) {
		super();
		this.mediaPlayerView = mediaPlayerView;
	}
	
	@Override
	public final void run() {
		// With no extra button there is nothing to update, so the task just returns.
		if (MediaPlayerView.getExtraButton(mediaPlayerView) == null) {
			return;
		}
		if (MediaPlayerView.isExtraButtonShown(mediaPlayerView)) {
			MediaPlayerView.getExtraButton(mediaPlayerView).setEnabled(true);
			MediaPlayerView.getExtraButton(mediaPlayerView).setVisibility(View.VISIBLE);
		}
		else {
			// Hiding leaves the enabled state untouched; GONE also frees the button's layout
			// space.
			MediaPlayerView.getExtraButton(mediaPlayerView).setVisibility(View.GONE);
		}
	}
}
