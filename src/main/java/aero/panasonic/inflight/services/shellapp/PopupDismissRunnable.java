/*
 * Dismisses the host's sound track popup and then its subtitle popup, and does nothing when it was
 * built with a null host.
 */
package aero.panasonic.inflight.services.shellapp;

final class PopupDismissRunnable
  implements Runnable
{
  private MediaControlsView host;
  
  public PopupDismissRunnable(MediaControlsView host)
  {
    this.host = host;
  }
  
  @Override
  public final void run()
  {
    if (host != null)
    {
      MediaControlsView.getSoundTrackPopup(host).dismiss();
      MediaControlsView.getSubtitlePopup(host).dismiss();
    }
  }
}
