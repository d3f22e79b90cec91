/*
 * Carries out popup actions on a container ViewGroup. Closing a popup detaches its web view and
 * empties it, and reset removes every child of the container.
 */
package aero.panasonic.inflight.services.jsbridgeinterface;

import aero.panasonic.inflight.services.utils.Log;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

class IfApiImpl implements IIfApi
{

    private static final String TAG = "BasePlayer";
    private ViewGroup container;

    public IfApiImpl(ViewGroup browserViewGroup)
    {
        container = browserViewGroup;
    }

    @Override
    public void cleanup()
    {
        container = null;
    }

    @Override
    @JavascriptInterface
    public void closePopup(final PacWebView webView)
    {
        Log.i(TAG, "closePopup() called:");
        webView.close();
        if (container != null)
        {
            // The removal is posted to the container's thread, so the parent check runs only when
            // the runnable executes.
            container.post(new Runnable()
            {

                @Override
                public void run()
                {

                    // Only a view still attached directly to this container is removed and
                    // emptied.
                    if (webView.getParent() == container)
                    {
                        container.removeView(webView);
                        // Loading about:blank and then clearing history leaves the detached view
                        // with no page and no back stack.
                        webView.loadUrl("about:blank");
                        webView.clearHistory();
                    }

                }
            });
        }
    }

    @Override
    public void reset()
    {
        container.removeAllViews();
    }

}
