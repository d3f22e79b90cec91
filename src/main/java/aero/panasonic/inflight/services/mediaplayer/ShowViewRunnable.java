/*
 * Runnable that attaches MediaPlayerView's overlay view to the view's container and shows it.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.view.View;

/** Adds the overlay view to its container and makes it visible. */
final class ShowViewRunnable implements Runnable {
	private MediaPlayerView mediaPlayerView;

	public ShowViewRunnable(final MediaPlayerView mediaPlayerView) {
		super();
		this.mediaPlayerView = mediaPlayerView;
	}

	@Override
	public final void run() {
		// With no container, the overlay is neither added nor made visible. Android's addView
		// throws if the overlay already has a parent.
		if (MediaPlayerView.getContainer(mediaPlayerView) != null) {
			MediaPlayerView.getContainer(mediaPlayerView).addView(MediaPlayerView.getOverlayView(mediaPlayerView));
			MediaPlayerView.getOverlayView(mediaPlayerView).setVisibility(View.VISIBLE);
		}
	}
}
