/*
 * Radio-group callback that applies the chosen soundtrack to the player and then dismisses the
 * soundtrack popup, so one selection closes the menu. Both the player and the popup must be
 * non-null.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.DebugLog;

final class SoundtrackSelectListener implements PopupRadioGroup.OnCheckedChangeListener {
    private MediaControlsView listener;

    public SoundtrackSelectListener(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void onCheckChanged(String soundtrack) {
        DebugLog.logString(soundtrack, "Soundtrack onCheckChanged() ",
                MediaControlsView.getLogTag());
        MediaControlsView.getPlayer(listener).setSoundTrack(soundtrack);
        MediaControlsView.getSoundtrackPopup(listener).dismiss();
    }
}
