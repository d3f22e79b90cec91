/*
 * Applies the checked subtitle to the host's player and then dismisses the subtitle popup, so a
 * single choice closes it. An exception from the player call leaves the popup open.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.DebugLog;

final class SubtitleChoiceListener
  implements PopupRadioGroup.OnCheckedChangeListener
{
  private MediaControlsView host;
  
  public SubtitleChoiceListener(MediaControlsView host)
  {
    this.host = host;
  }
  
  @Override
  public final void onCheckChanged(String subtitle)
  {
    DebugLog.logWithPrefix(subtitle, "onCheckChanged() ", MediaControlsView.getLogTag());
    MediaControlsView.getPlayer(host).setSubtitle(subtitle);
    MediaControlsView.getSubtitlePopup(host).dismiss();
  }
}
