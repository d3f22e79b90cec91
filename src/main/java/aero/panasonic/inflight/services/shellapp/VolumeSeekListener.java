/*
 * Turns each change of the volume bar into a VolumeRunnable posted to the host's worker handler,
 * then refreshes the controls with the saved progress.
 */
package aero.panasonic.inflight.services.shellapp;

import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener
{
  /**
   * Package-visible so that VolumeRunnable can reach the host through this listener.
   */
  final MediaControlsView host;
  
  public VolumeSeekListener(MediaControlsView host)
  {
    this.host = host;
  }
  
  @Override
  public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
  {
    // Changes that arrive while the host has no player are dropped. fromUser is not checked, so
    // changes made from code also post.
    if (MediaControlsView.getPlayer(host) == null) {
      return;
    }
    MediaControlsView.setVolumeDragging(false);
    // The runnable reads the bar's progress when it runs, not when it is posted.
    MediaControlsView.getWorkerHandler(host).post(new VolumeRunnable(this, bar));
    MediaControlsView.updateControls(host, MediaControlsView.getSavedProgress(host));
  }
  
  @Override
  public final void onStartTrackingTouch(SeekBar bar)
  {
    MediaControlsView.setVolumeDragging(true);
    if (MediaControlsView.getMessageHandler(host) != null) {
      MediaControlsView.getMessageHandler(host).removeMessages(2);
    }
  }
  
  @Override
  public final void onStopTrackingTouch(SeekBar bar) {}
}
