/*
 * Seeks the host's player to the stored position, then refreshes the elapsed and remaining time
 * labels.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

final class PositionUpdateRunnable
  implements Runnable
{
  private PositionSeekListener listener;
  private int position;
  
  public PositionUpdateRunnable(PositionSeekListener listener, int position)
  {
    this.listener = listener;
    this.position = position;
  }
  
  @Override
  public final void run()
  {
    // A failed seek is logged and swallowed, so the labels below still show the requested
    // position.
    try
    {
      MediaControlsView.getPlayer(listener.host).seek(position);
    }
    catch (Exception e)
    {
      Log.exception(e);
    }
    if (MediaControlsView.getCurrentTimeView(listener.host) != null) {
      MediaControlsView.getCurrentTimeView(listener.host).setText(MediaControlsView.formatTime(listener.host, position));
    }
    if (MediaControlsView.getRemainingTimeView(listener.host) != null) {
      // Remaining time is duration minus position, cast to int. For duration 5000 and position
      // 1200, the label shows formatTime of 3800.
      MediaControlsView.getRemainingTimeView(listener.host).setText(MediaControlsView.formatTime(listener.host, (int)(MediaControlsView.getDuration(listener.host) - position)));
    }
  }
}
