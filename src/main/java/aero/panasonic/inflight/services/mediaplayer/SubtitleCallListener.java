/*
 * Radio-group callback that turns the chosen subtitle string into player calls. The value
 * closedcaption enables closed captions, and any other value disables them and selects that
 * subtitle. The popup stays open.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

final class SubtitleCallListener implements PopupRadioGroup.OnCheckedChangeListener {
    private MediaControlsView listener;

    public SubtitleCallListener(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void onCheckChanged(String subtitle) {
        Log.v(MediaControlsView.getLogTag(),
                "SubtitleSoundtrack onCheckChanged() called for Subtitle: " + subtitle);
        // The constant comes first, so a null subtitle takes the else branch instead of throwing.
        if ("closedcaption".equals(subtitle)) {
            MediaControlsView.getPlayer(listener).enableClosedCaption(true);
        } else {
            MediaControlsView.getPlayer(listener).enableClosedCaption(false);
            MediaControlsView.getPlayer(listener).setSubtitle(subtitle);
        }
    }
}
