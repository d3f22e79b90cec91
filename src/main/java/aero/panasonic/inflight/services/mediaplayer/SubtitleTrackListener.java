/*
 * Applies the same closedcaption mapping as SubtitleCallListener, then dismisses the subtitle
 * popup so that one selection closes the menu.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

final class SubtitleTrackListener implements PopupRadioGroup.OnCheckedChangeListener {
    private MediaControlsView listener;

    public SubtitleTrackListener(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void onCheckChanged(String subtitle) {
        Log.v(MediaControlsView.getLogTag(),
                "Subtitle onCheckChanged() " + subtitle);
        // With the constant first, a null subtitle disables captions and is passed to setSubtitle.
        if ("closedcaption".equals(subtitle)) {
            MediaControlsView.getPlayer(listener).enableClosedCaption(true);
        } else {
            MediaControlsView.getPlayer(listener).enableClosedCaption(false);
            MediaControlsView.getPlayer(listener).setSubtitle(subtitle);
        }
        MediaControlsView.getSubtitlePopup(listener).dismiss();
    }
}
