package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

final class SubtitleLogListener
  implements PopupRadioGroup.OnCheckedChangeListener
{
  private MediaControlsView host;
  
  public SubtitleLogListener(MediaControlsView index)
  {
    host = index;
  }
  
  @Override
  public final void onCheckChanged(String paramString)
  {
    Log.e(MediaControlsView.getLogTag(), "onCheckChanged() " + paramString);
    // Unlike SubtitleChoiceListener, the popup stays open. The player must be non-null.
    MediaControlsView.getPlayer(host).setSubtitle(paramString);
  }
}
