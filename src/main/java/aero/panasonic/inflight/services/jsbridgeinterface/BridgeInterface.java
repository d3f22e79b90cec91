/*
 * Gives JavaScript in a PacWebView a single call entry point and routes each incoming JSON message
 * to a registered implementor. Registration refuses an implementor that claims a method name
 * another one already handles, so dispatching to the first match in the list is unambiguous. Any
 * exception during parsing or handling is logged and turned into a null return to the page.
 */
package aero.panasonic.inflight.services.jsbridgeinterface;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

public class BridgeInterface
{
    private static final String TAG = BridgeInterface.class.getSimpleName();
    private final PacWebView webView;
    private ArrayList<BaseBridgeImplementor> implementors = new ArrayList<>();

    public BridgeInterface(PacWebView pacWebView)
    {
        this.webView = pacWebView;
    }

    public void addBridgeImplementor(BaseBridgeImplementor newImplementor)
    {
        if (newImplementor == null)
        {
            Log.e(TAG, "You attempted to add a null interface");
            return;
        }

        // The instance being added is skipped in the conflict check, so re-adding it reaches the
        // duplicate test below and logs a warning instead of throwing.
        for (BaseBridgeImplementor implementor : implementors)
        {
            if (implementor.equals(newImplementor))
            {
                continue;
            }
            for (String method : newImplementor.getMethods())
            {
                if (implementor.supportsMethod(method))
                {
                    // Throwing leaves the list unchanged, so a conflicting implementor is never
                    // partly registered.
                    throw new IllegalStateException(
                            "Error: method " + method + " is already handled by another bridge implementor : " + implementor
                                    + "Not adding bridge implementor " + newImplementor);
                }
            }
        }

        if (!implementors.contains(newImplementor))
        {
            implementors.add(newImplementor);
        }
        else
        {
            Log.w(TAG, "listener " + newImplementor + " is already registered to handle bridge calls");
        }
    }

    @JavascriptInterface
    public String call(String jsonCallMessage)
    {
        Log.i(TAG, "bridge interface received call :" + jsonCallMessage);
        try
        {

            // Created before parsing. Any exception from here on is caught below, and the page
            // then receives null.
            Handler handler = new Handler();
            BridgeCall bridgeCall = BridgeCall.parse(jsonCallMessage, webView);
            for (BaseBridgeImplementor implementor : implementors)
            {
                if (implementor.supportsMethod(bridgeCall.getMethod()))
                {
                    // The first implementor whose list holds the name handles the call, and its
                    // string goes straight back to the page.
                    return implementor.call(bridgeCall, handler);
                }
            }
            // Reached when the name is parsed but no implementor claims it; the page receives
            // null.
            Log.w(TAG, "bridge interface no match found for :" + bridgeCall.getMethod());
        }
        catch (Exception e)
        {
            Log.exception(e);
        }
        return null;
    }

    public void removeBridgeImplementor(BaseBridgeImplementor implementor)
    {
        if (implementor == null)
        {
            Log.e(TAG, "You attempted to remove a null interface");
            return;
        }

        // contains and remove both use the implementor's equals.
        if (implementors.contains(implementor))
        {
            implementors.remove(implementor);
        }
        else
        {
            Log.w(TAG, "listener " + implementor + " is not registered to handle bridge calls");
        }
    }
}
