/*
 * Bridge implementor for the "ifapi" method names; the enum currently holds only closePopup. It is
 * a lazily created, process-wide instance. setPopupViewGroup must supply a container before any
 * call takes effect, and destroy drops both the instance and the container implementation. Each
 * call is matched to an enum constant, any params are checked as JSON, and the call is then
 * forwarded to the IIfApi implementation along with the calling web view.
 */
package aero.panasonic.inflight.services.jsbridgeinterface;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import org.json.JSONObject;

public class IfApiBridge extends BaseBridgeImplementor
{
    private static final String TAG = IfApiBridge.class.getSimpleName();
    private static IfApiBridge instance;
    private IIfApi api;

    public enum IfApiMethod
    {
        CLOSE_POPUP("ifapi.closePopup");
        private String mMethodName;

        IfApiMethod(String methodName)
        {
            mMethodName = methodName;
        }

        public final String getMethodName()
        {
            return mMethodName;
        }
    }

    private IfApiBridge()
    {
        // The name array is derived from the enum, so each new constant's name becomes a supported
        // method automatically.
        sMethods = new String[IfApiMethod.values().length];
        for (int i = 0; i < IfApiMethod.values().length; i++)
        {
            sMethods[i] = IfApiMethod.values()[i].getMethodName();
        }
    }

    /**
     * The context argument is not used.
     */
    public static IfApiBridge getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new IfApiBridge();
        }
        return instance;
    }

    @Override
    public String call(final BridgeCall bridgeCall, Handler handler)
    {
        try
        {
            IfApiMethod method = null;
            // Exact, case-sensitive match on the full name, for example "ifapi.closePopup".
            for (IfApiMethod pacmessage : IfApiMethod.values())
            {
                if (bridgeCall.getMethod().equals(pacmessage.getMethodName()))
                {
                    method = pacmessage;
                    break;
                }
            }
            if (method == null)
            {
                Log.e(TAG, "Error: could not find method : " + bridgeCall.getMethod());
                return null;
            }
            // Parsing fails for params that are not valid JSON
            if (bridgeCall.getParams() != null && !bridgeCall.getParams().isEmpty() && !bridgeCall.getParams().equalsIgnoreCase("null"))
            {
                new JSONObject(bridgeCall.getParams());
            }
            PacWebView webView = bridgeCall.getWebView();
            // Checked after the params, so bad JSON is reported before a missing container.
            if (api == null)
            {
                Log.e(TAG, "Error: You must initialise the popupViewGroup before you can use the IfApi, " + method + " not executed");
                return null;
            }
            switch (method)
            {
                case CLOSE_POPUP:
                    api.closePopup(webView);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            Log.exception(e);
        }
        // Every path returns null, so the page never gets a value back from these calls.
        return null;
    }

    public void destroy()
    {
        // After destroy, the next getInstance builds a fresh bridge with no api, so
        // setPopupViewGroup must be called again.
        instance = null;
        if (api != null)
        {
            api.cleanup();
            api = null;
        }
    }

    public void reset()
    {
        if (api != null)
        {
            api.reset();
        }
    }

    public void setPopupViewGroup(ViewGroup viewGroup)
    {
        // Replaces any earlier implementation without calling its cleanup.
        api = new IfApiImpl(viewGroup);
    }

}
