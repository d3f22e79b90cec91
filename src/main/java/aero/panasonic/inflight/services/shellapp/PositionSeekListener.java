/*
 * Follows the user dragging the playback position bar. Touch start marks the host as dragging and
 * cancels its pending messages with codes 1 and 2. Release clears the flag and posts a seek to the
 * chosen position to the worker handler. Progress changes are only logged.
 */
package aero.panasonic.inflight.services.shellapp;

import android.widget.SeekBar;

import aero.panasonic.inflight.services.utils.DebugLog;

final class PositionSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  /**
   * Package-visible so that PositionUpdateRunnable can reach the host through this listener.
   */
  final MediaControlsView host;
  
  public PositionSeekListener(MediaControlsView host)
  {
    this.host = host;
  }
  
  @Override
  public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
  {
    DebugLog.logIntWithPrefix(progress, "onProgressChanged : ", MediaControlsView.getLogTag());
  }
  
  @Override
  public final void onStartTrackingTouch(SeekBar bar)
  {
    MediaControlsView.setDragging(host, true);
    DebugLog.logWithBoolean(new StringBuilder("mDragging : "), MediaControlsView.isDragging(host), MediaControlsView.getLogTag());
    if (MediaControlsView.getMessageHandler(host) != null)
    {
      MediaControlsView.getMessageHandler(host).removeMessages(2);
      MediaControlsView.getMessageHandler(host).removeMessages(1);
    }
  }
  
  @Override
  public final void onStopTrackingTouch(SeekBar bar)
  {
    // Without a player the release is ignored, and the dragging flag stays true.
    if (MediaControlsView.getPlayer(host) == null) {
      return;
    }
    MediaControlsView.setDragging(host, false);
    // The progress is read at release, so the posted seek uses the position where the user let go,
    // even if the bar moves before the runnable runs.
    int progress = bar.getProgress();
    DebugLog.logWithBoolean(new StringBuilder("mDragging : "), MediaControlsView.isDragging(host), MediaControlsView.getLogTag());
    MediaControlsView.getWorkerHandler(host).post(new PositionUpdateRunnable(this, progress));
    MediaControlsView.updateControls(host, MediaControlsView.getSavedProgress(host));
  }
}
