/*
 * Sets the host's progress bar to a position that is passed in as a long.
 */
package aero.panasonic.inflight.services.shellapp;

final class SeekProgressRunnable
  implements Runnable
{
  private long progress;
  private MediaControlsView host;
  
  public SeekProgressRunnable(MediaControlsView host, long progress)
  {
    this.host = host;
    this.progress = progress;
  }
  
  @Override
  public final void run()
  {
    // Values beyond the int range wrap in this cast.
    MediaControlsView.getProgressBar(host).setProgress((int)progress);
  }
}
