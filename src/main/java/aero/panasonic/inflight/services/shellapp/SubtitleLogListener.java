/*
 * Applies the checked subtitle to the host's player. Unlike SubtitleChoiceListener, it leaves the
 * subtitle popup open after the choice.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

final class SubtitleLogListener
  implements PopupRadioGroup.OnCheckedChangeListener
{
  private MediaControlsView host;
  
  public SubtitleLogListener(MediaControlsView host)
  {
    this.host = host;
  }
  
  @Override
  public final void onCheckChanged(String subtitle)
  {
    Log.e(MediaControlsView.getLogTag(), "onCheckChanged() " + subtitle);
    MediaControlsView.getPlayer(host).setSubtitle(subtitle);
  }
}
