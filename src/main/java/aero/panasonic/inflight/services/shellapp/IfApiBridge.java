/*
 * Routes JavaScript bridge calls named ifapi.* to a popup API. call matches the entry's method
 * name against IfApiMethod, parses the optional JSON arguments and forwards them to the IIfApi,
 * returning its answer as a string or null. One shared instance lives in a static field until
 * destroy clears it. setPopupContainer must run before call does anything, because the IIfApi is
 * only created there; until then each matched call is logged and skipped.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import org.json.JSONObject;

class IfApiBridge extends BaseBridgeImplementor
{
    private static final String TAG = "getContentDuration";

    private static IfApiBridge instance;

    private Context context;

    /**
     * Null until setPopupContainer runs; call and reset both check for that.
     */
    private IIfApi ifApi;

    /**
     * You should use our getInstance
     *
     * @param context context
     */
    private IfApiBridge(Context context)
    {
        // Fills the inherited sMethods array with the bridge method names in enum order, so index
        // 0 is ifapi.hasEventSupport and index 3 is ifapi.closePopup.
        sMethods = new String[IfApiMethod.values().length];
        for (int length = 0; length < IfApiMethod.values().length; length++) {
            sMethods[length] = IfApiMethod.values()[length].getMethodName();
        }
        this.context = context;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * Instantiate instance of this class.
     *
     * @param context context
     * @return the instance
     */
    public static IfApiBridge getInstance(Context context)
    {

        // Only the first call's context is kept; later contexts are ignored until destroy clears
        // the instance.
        if (instance == null) {
            instance = new IfApiBridge(context);
        }

        return instance;
    }

    /**
     * Method to reset some values
     */
    public final void reset()
    {
        // Does nothing before a popup container has been set.
        if (ifApi != null) {
            ifApi.reset();
        }
    }

    /**
     * Returns the IfApi result as a string, or null when the method is unknown, the IfApi is
     * missing, required arguments are absent, closePopup ran, or an exception was caught and
     * logged.
     */
    @Override
    public String call(BaseRenderer entry, Handler updater)
    {
        try {
            IfApiMethod currentMethod = null;
            for (IfApiMethod method : IfApiMethod.values()) {
                if (entry.getMethodName().equals(method.getMethodName())) {
                    currentMethod = method;
                    break;
                }
            }
            if (currentMethod != null) {

                JSONObject jsonObject = null;
                // Null or empty arguments leave jsonObject null; a non-empty string that is not a
                // JSON object throws a JSONException, caught below, and the call returns null.
                if ((entry.getArguments() != null) && (!entry.getArguments().isEmpty())) {
                    jsonObject = new JSONObject(entry.getArguments());
                }
                String callbackId = entry.getCallbackId();
                PortalWebView handler = entry.getHandler();

                if (ifApi == null) {
                    Log.e(TAG, "Error: You must initialise the popupViewGroup before "
                        + "you can use the IfApi, " + currentMethod + " not executed");
                } else {
                    switch (currentMethod) {

                    case CLOSE_POPUP:
                        ifApi.closePopup(handler);
                        break;

                    case EVENT_SUPPORT:
                        // Boolean answers come back as the text "true" or "false".
                        if (jsonObject != null && jsonObject.has("event")) {
                            String event = jsonObject.optString("event");
                            return String.valueOf(ifApi.hasEventSupport(event));
                        } else {
                            Log.e(TAG, "Error: hasEventSupport called with illegal arguments - not executing");
                        }
                        break;

                    case FEATURE_SUPPORT:
                        if (jsonObject != null && jsonObject.has("name")) {
                            String feature = jsonObject.optString("name", "");
                            return String.valueOf(ifApi.hasFeatureSupport(feature));
                        } else {
                            Log.e(TAG, "Error: hasFeatureSupport called with illegal arguments - not executing");
                        }
                        break;


                    case OPEN_POPUP:
                        if (jsonObject != null && jsonObject.has("url")) {
                            String url = jsonObject.optString("url");
                            // A missing position defaults to 0 and a missing size to -1; for
                            // example {"url":"a.html","x":5} gives left 5, top 0, width -1 and
                            // height -1.
                            int iLeft = jsonObject.optInt("x", 0);
                            int iTop = jsonObject.optInt("y", 0);
                            int iWidth = jsonObject.optInt("width", -1);
                            int ihHeight = jsonObject.optInt("height", -1);

                            // openPopup takes size before position, so the order here is width,
                            // height, left, top.
                            return ifApi.openPopup(url, iWidth, ihHeight, iLeft, iTop, callbackId, handler);
                        } else {
                            Log.e(TAG, "Error: OpenPupup called with illegal arguments - not executing");
                        }
                        break;

                    default:
                        break;
                    }
                }
            } else {
                Log.e(TAG, "Error: could not find method : " + entry.getMethodName());
            }
        } catch (Exception e) {
            // Any failure ends here and falls through to the null return.
            Log.exception(e);
        }
        return null;
    }

    /**
     * Enumeration containing all methods handled by the IfApiBridge.
     *
     */
    public enum IfApiMethod
    {
        /**
         * value for eventSupport.
         */
        EVENT_SUPPORT("ifapi.hasEventSupport"),

        /**
         * value for featureSupport.
         */
        FEATURE_SUPPORT("ifapi.hasFeatureSupport"),

        /**
         * value for openPopup.
         */
        OPEN_POPUP("ifapi.openPopup"),

        CLOSE_POPUP("ifapi.closePopup");

        private String methodName;

        IfApiMethod(String pMethodName)
        {
            this.methodName = pMethodName;
        }

        /**
         * Gets methodName.
         *
         * @return methodName.
         */
        public final String getMethodName()
        {
            return this.methodName;
        }

        private final static IfApiMethod[] ALL_METHODS = { EVENT_SUPPORT, FEATURE_SUPPORT, OPEN_POPUP, CLOSE_POPUP};
    }

    /**
     * Creates the IfApi that shows popups in the given container.
     *
     * @param popupViewGroup container for popups.
     */
    public final void setPopupContainer(ViewGroup popupViewGroup)
    {
        // Each call replaces the IfApi with a new PopupApi for this container, so later calls go
        // to the newest container.
        this.ifApi = new PopupApi(popupViewGroup);
    }
}
