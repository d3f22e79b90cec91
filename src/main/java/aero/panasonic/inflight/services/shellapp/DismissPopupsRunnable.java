/*
 * Closes the host's subtitle and sound track popups. Each one is touched only if it exists and is
 * showing, so running this with nothing open changes nothing.
 */
package aero.panasonic.inflight.services.shellapp;

final class DismissPopupsRunnable
  implements Runnable
{
  private MediaControlsView host;
  
  public DismissPopupsRunnable(MediaControlsView host)
  {
    this.host = host;
  }
  
  @Override
  public final void run()
  {
    if ((MediaControlsView.getSubtitlePopup(host) != null) && (MediaControlsView.getSubtitlePopup(host).isShowing())) {
      MediaControlsView.getSubtitlePopup(host).dismiss();
    }
    if ((MediaControlsView.getSoundTrackPopup(host) != null) && (MediaControlsView.getSoundTrackPopup(host).isShowing())) {
      MediaControlsView.getSoundTrackPopup(host).dismiss();
    }
  }
}
