/*
 * Sends the volume bar's position to the host's volume controller as a fraction of the
 * controller's maximum. It then refreshes the sound indicator through the host's volume listener
 * when one is set.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import android.widget.SeekBar;

final class VolumeRunnable
  implements Runnable
{
  private SeekBar bar;
  private VolumeSeekListener listener;
  
  public VolumeRunnable(VolumeSeekListener listener, SeekBar bar)
  {
    this.listener = listener;
    this.bar = bar;
  }
  
  @Override
  public final void run()
  {
    // Held as a double so the division gives a fraction: progress 7 over a maximum of 10 gives
    // 0.7.
    double volume = bar.getProgress();
    Log.v(MediaControlsView.getLogTag(), "Setting volume to :" + volume / MediaControlsView.getVolumeController(listener.host).getMaxVolume());
    MediaControlsView.getVolumeController(listener.host).setVolume("", volume / MediaControlsView.getVolumeController(listener.host).getMaxVolume());
    if (MediaControlsView.getVolumeListener(listener.host) != null) {
      MediaControlsView.getVolumeListener(listener.host).setSoundIndicatorAsset();
    }
  }
}
