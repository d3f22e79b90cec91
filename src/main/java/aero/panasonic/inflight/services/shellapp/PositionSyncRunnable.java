/*
 * Copies the progress bar's current value into the host's saved progress, and skips this when the
 * host or its bar is null.
 */
package aero.panasonic.inflight.services.shellapp;

final class PositionSyncRunnable
  implements Runnable
{
  private MediaControlsView host;
  
  public PositionSyncRunnable(MediaControlsView host)
  {
    this.host = host;
  }
  
  @Override
  public final void run()
  {
    if ((host != null) && (MediaControlsView.getProgressBar(host) != null)) {
      MediaControlsView.setSavedProgress(host, MediaControlsView.getProgressBar(host).getProgress());
    }
  }
}
