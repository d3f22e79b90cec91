/*
 * Hides the host's root view, drops its queued messages with code 2 and clears its showing flag.
 * It then dismisses the sound track, subtitle and volume popups that exist.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;
import android.view.View;

final class DismissRunnable
  implements Runnable
{
  private MediaControlsView host;
  
  public DismissRunnable(MediaControlsView host)
  {
    this.host = host;
  }
  
  @Override
  public final void run()
  {
    // An IllegalArgumentException from any step is logged as a warning, and every step after the
    // one that threw is skipped.
    try
    {
      if (MediaControlsView.getRoot(host) != null)
      {
        MediaControlsView.getRoot(host).setVisibility(View.GONE);
        if (MediaControlsView.getMessageHandler(host) != null) {
          MediaControlsView.getMessageHandler(host).removeMessages(2);
        }
        // The showing flag is cleared only when the root exists; with a null root it keeps its old
        // value.
        MediaControlsView.setShowing(host, false);
      }
      if (MediaControlsView.getSoundTrackPopup(host) != null) {
        MediaControlsView.getSoundTrackPopup(host).dismiss();
      }
      if (MediaControlsView.getSubtitlePopup(host) != null) {
        MediaControlsView.getSubtitlePopup(host).dismiss();
      }
      if (MediaControlsView.getVolumePopup(host) != null) {
        MediaControlsView.getVolumePopup(host).dismiss();
      }
      return;
    }
    catch (IllegalArgumentException e)
    {
      Log.w(MediaControlsView.getLogTag(), "already removed");
    }
  }
}
