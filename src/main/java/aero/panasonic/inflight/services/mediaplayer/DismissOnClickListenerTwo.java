/*
 * Dialog button listener that dismisses its dialog on every click, ignoring which button was
 * pressed.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.content.DialogInterface;

final class DismissOnClickListenerTwo implements android.content.DialogInterface.OnClickListener {

	public DismissOnClickListenerTwo() {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
