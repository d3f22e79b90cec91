/*
 * Applies the checked sound track to the host's player. Unlike SoundTrackChoiceListener, it leaves
 * the sound track popup open after the choice.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

final class SoundTrackLogListener
  implements PopupRadioGroup.OnCheckedChangeListener
{
  private MediaControlsView host;
  
  public SoundTrackLogListener(MediaControlsView host)
  {
    this.host = host;
  }
  
  @Override
  public final void onCheckChanged(String soundTrack)
  {
    Log.e(MediaControlsView.getLogTag(), "onCheckChanged() " + soundTrack);
    MediaControlsView.getPlayer(host).setSoundTrack(soundTrack);
  }
}
