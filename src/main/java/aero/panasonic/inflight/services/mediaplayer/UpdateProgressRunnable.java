/*
 * Runnable that pushes one playback position into MediaPlayerView's seek bar and time labels. It
 * reads the current duration from the view each time it runs.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.widget.TextView;

/** Moves the seek bar to the given position and refreshes the duration and position labels. */
final class UpdateProgressRunnable implements Runnable {
	private MediaPlayerView mediaPlayerView;
	private long mProgress;

	public UpdateProgressRunnable(final MediaPlayerView mediaPlayerView, final long progress) {
		super();
		this.mediaPlayerView = mediaPlayerView;
		mProgress = progress;
	}

	@Override
	public final void run() {
		// The seek bar is used without a null check, unlike the labels, so it must exist before
		// this runs.
		MediaPlayerView.getSeekBar(mediaPlayerView).setProgress((int) mProgress);
		// Each label is optional, and a missing one is skipped. Both are formatted through the
		// same formatTime call.
		if (MediaPlayerView.getDurationText(mediaPlayerView) != null) {
			TextView durationText = MediaPlayerView.getDurationText(mediaPlayerView);
			durationText.setText(MediaPlayerView.formatTime(mediaPlayerView, (int) MediaPlayerView.getDuration(mediaPlayerView)));
		}
		if (MediaPlayerView.getPositionText(mediaPlayerView) != null) {
			MediaPlayerView.getPositionText(mediaPlayerView).setText(MediaPlayerView.formatTime(mediaPlayerView, (int) mProgress));
		}
	}
}
