/*
 * Switches the host between its PA overlay and its normal layouts, using the state the runnable
 * was built with. State 1 shows the overlay and hides the controls, title and options layouts. Any
 * other state does the reverse.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.DebugLog;
import android.view.View;

final class PaOverlayRunnable
  implements Runnable
{
  /**
   * Only the value 1 counts as shown; 0 or any other number hides the overlay.
   */
  private int state;
  private MediaControlsView host;
  
  public PaOverlayRunnable(MediaControlsView host, int state)
  {
    this.host = host;
    this.state = state;
  }
  
  @Override
  public final void run()
  {
    DebugLog.logWithInt(new StringBuilder("isPaOverlayShown: ").append(MediaControlsView.isPaOverlayShown(host)).append(", pa state: "), state, MediaControlsView.getLogTag());
    // Acts only when the shown flag disagrees with state, so reposting the same state changes
    // nothing.
    if ((state != 1) && (MediaControlsView.isPaOverlayShown(host)))
    {
      MediaControlsView.getPaOverlay(host).setVisibility(View.GONE);
      // Each layout is changed only when present, so a host that lacks one still switches the
      // others.
      if (MediaControlsView.getControlsLayout(host) != null) {
        MediaControlsView.getControlsLayout(host).setVisibility(View.VISIBLE);
      }
      if (MediaControlsView.getTitleLayout(host) != null) {
        MediaControlsView.getTitleLayout(host).setVisibility(View.VISIBLE);
      }
      if (MediaControlsView.getOptionsLayout(host) != null) {
        MediaControlsView.getOptionsLayout(host).setVisibility(View.VISIBLE);
      }
      return;
    }
    // State 1 with the overlay hidden reaches this branch. State 1 with the overlay already shown
    // matches neither branch and does nothing.
    if ((state == 1) && (!MediaControlsView.isPaOverlayShown(host)))
    {
      MediaControlsView.getPaOverlay(host).setVisibility(View.VISIBLE);
      if (MediaControlsView.getControlsLayout(host) != null) {
        MediaControlsView.getControlsLayout(host).setVisibility(View.GONE);
      }
      if (MediaControlsView.getTitleLayout(host) != null) {
        MediaControlsView.getTitleLayout(host).setVisibility(View.GONE);
      }
      if (MediaControlsView.getOptionsLayout(host) != null) {
        MediaControlsView.getOptionsLayout(host).setVisibility(View.GONE);
      }
    }
  }
}
