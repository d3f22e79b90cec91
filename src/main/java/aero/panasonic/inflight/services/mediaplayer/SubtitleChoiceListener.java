/*
 * Handles a pick in a subtitle list dialog. The clicked index picks a label to log and a language
 * code. The code goes to the listener that MediaPlayerView holds, and then the dialog closes.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.content.DialogInterface;

import java.lang.ref.Reference;

import aero.panasonic.inflight.services.utils.DebugLog;

final class SubtitleChoiceListener implements android.content.DialogInterface.OnClickListener {
	private MediaPlayerView mediaPlayerView;
	/**
	 * Parallel to languageCodes: index which reads both arrays, so both need the dialog's item
	 * order and at least its item count.
	 */
	private String[] stringValues;
	private String[] languageCodes;
	
	public SubtitleChoiceListener(MediaPlayerView mediaPlayerView, String[] stringValues, String[] languageCodes) {
		super();
		this.mediaPlayerView = mediaPlayerView;
		this.stringValues = stringValues;
		this.languageCodes = languageCodes;
	}
			
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Reference<?> listenerRef = mediaPlayerView.listenerRef;
		// If the listener reference is missing or cleared, the choice is dropped, but the dialog
		// still closes.
		if (listenerRef != null && listenerRef.get() != null) {
			final String tag = MediaPlayerView.getLogTag();
			DebugLog.appendAndLog(new StringBuilder("Selected Multi-Text "), stringValues[which], tag);
			mediaPlayerView.listenerRef.get().setSubtitle(languageCodes[which]);
		}
		dialog.dismiss();
	}
}
