package aero.panasonic.inflight.services.shellapp;

import unnamed.DebugLog;

final class SubtitleChoiceListener
  implements PopupRadioGroup.OnCheckedChangeListener
{
  private MediaControlsView host;
  
  public SubtitleChoiceListener(MediaControlsView index)
  {
    host = index;
  }
  
  @Override
  public final void onCheckChanged(String paramString)
  {
    DebugLog.logWithPrefix(paramString, "onCheckChanged() ", MediaControlsView.getLogTag());
    // Applies the choice and closes the popup. Player and popup must both be non-null.
    MediaControlsView.getPlayer(host).setSubtitle(paramString);
    MediaControlsView.getSubtitlePopup(host).dismiss();
  }
}
