/*
 * Moves the host's root view into its anchor view as a child that fills the parent with bottom
 * gravity, then shows the controls. It starts them from the saved progress when saved or pending
 * progress is positive. When the root is null it only logs.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class AddAnchorViewRunnable
  implements Runnable
{
  private MediaControlsView host;
  
  public AddAnchorViewRunnable(MediaControlsView host)
  {
    this.host = host;
  }
  
  @Override
  public final void run()
  {
    Log.v(MediaControlsView.getLogTag(), "addAnchorView() : run()");
    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    layout.gravity = Gravity.BOTTOM;
    if (MediaControlsView.getRoot(host) != null)
    {
      // Android refuses to add a view that still has a parent, so the root is detached from its
      // current parent first. This also lets the runnable run again without failing.
      if (MediaControlsView.getRoot(host).getParent() != null)
      {
        Log.v(MediaControlsView.getLogTag(), "addAnchorView called. Removing mRoot from parent: ");
        ((ViewGroup)MediaControlsView.getRoot(host).getParent()).removeView(MediaControlsView.getRoot(host));
      }
      if (MediaControlsView.getAnchorView(host) != null)
      {
        Log.v(MediaControlsView.getLogTag(), "addAnchorView called. Adding mRoot to parent: ");
        MediaControlsView.getAnchorView(host).addView(MediaControlsView.getRoot(host), layout);
      }
      // With saved 120 this calls showControls(120); with saved 0 and pending 0 it falls through
      // to showControls(0).
      if ((MediaControlsView.getSavedProgress(host) > 0) || (MediaControlsView.getPendingProgress(host) > 0))
      {
        host.showControls(MediaControlsView.getSavedProgress(host));
        return;
      }
      host.showControls(0);
      return;
    }
    Log.d(MediaControlsView.getLogTag(), "addAnchorView called. mRoot is null");
  }
}
