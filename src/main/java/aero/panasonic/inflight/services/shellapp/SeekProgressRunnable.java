package aero.panasonic.inflight.services.shellapp;

final class SeekProgressRunnable
  implements Runnable
{
  private long progress;
  private MediaControlsView host;
  
  public SeekProgressRunnable(MediaControlsView index, long paramLong)
  {
    host = index;
    progress = paramLong;
  }
  
  @Override
  public final void run()
  {
    // Narrowed to int, so values above Integer.MAX_VALUE wrap.
    MediaControlsView.getProgressBar(host).setProgress((int)progress);
  }
}
