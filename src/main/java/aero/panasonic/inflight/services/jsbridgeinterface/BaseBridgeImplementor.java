/*
 * Base for handlers of calls from a web page. Subclasses fill sMethods with the names they answer
 * and implement call. supportsMethod matches a name exactly and case-sensitively, and returns
 * false while the array is unset.
 */
package aero.panasonic.inflight.services.jsbridgeinterface;

import android.os.Handler;

public abstract class BaseBridgeImplementor
{
    protected String[] sMethods;

    public abstract String call(BridgeCall bridgeCall, Handler handler);

    public String[] getMethods()
    {
        return sMethods;
    }

    public boolean supportsMethod(String method)
    {
        if (sMethods != null)
        {
            for (String s : sMethods)
            {
                if (method.equals(s))
                {
                    return true;
                }
            }
        }

        return false;
    }
}
