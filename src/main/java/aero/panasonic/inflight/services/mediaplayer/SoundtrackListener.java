/*
 * Radio-group callback that passes the chosen soundtrack string straight to a player that must be
 * non-null. Unlike SoundtrackSelectListener, it leaves the popup open.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.DebugLog;

final class SoundtrackListener implements PopupRadioGroup.OnCheckedChangeListener {
    private MediaControlsView listener;

    public SoundtrackListener(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void onCheckChanged(String soundtrack) {
        DebugLog.logString(soundtrack, "SubtitleSoundtrack onCheckChanged() called for Soundtrack: ",
                MediaControlsView.getLogTag());
        MediaControlsView.getPlayer(listener).setSoundTrack(soundtrack);
    }
}
