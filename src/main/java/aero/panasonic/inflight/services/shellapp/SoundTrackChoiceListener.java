/*
 * Applies the checked sound track to the host's player and then dismisses the sound track popup,
 * so a single choice closes it. An exception from the player call leaves the popup open.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

final class SoundTrackChoiceListener
  implements PopupRadioGroup.OnCheckedChangeListener
{
  private MediaControlsView host;
  
  public SoundTrackChoiceListener(MediaControlsView host)
  {
    this.host = host;
  }
  
  @Override
  public final void onCheckChanged(String soundTrack)
  {
    Log.e(MediaControlsView.getLogTag(), "onCheckChanged() " + soundTrack);
    MediaControlsView.getPlayer(host).setSoundTrack(soundTrack);
    MediaControlsView.getSoundTrackPopup(host).dismiss();
  }
}
