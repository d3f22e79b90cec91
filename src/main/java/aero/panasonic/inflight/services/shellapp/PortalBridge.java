/*
 * Routes JavaScript bridge requests for the portal to native code. The constructor publishes each
 * PortalMethod's name in the inherited sMethods array. call matches a request's method name
 * against those names and parses its argument string as JSON. For a notification, it passes the
 * message and value both to a PortalNotificationHandler and to the callbacks object, which is cast
 * to PortalWebView. release drops both references.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

class PortalBridge extends BaseBridgeImplementor {
    private static final String TAG = "isCurrentWindowSeekable";

    private IJsCallbacks callbacks;
    private IPortal portal;

    public static enum PortalMethod {
        NOTIFICATION("ifapi.portal.notification");
        private String mMethodName;

        private PortalMethod(String methodName) {
            this.mMethodName = methodName;
        }



        public String getMethodName() {
            return this.mMethodName;
        }
    }

    public void release() {
        this.portal = null;
        this.callbacks = null;
    }

    public PortalBridge(IJsCallbacks iJsCallbacks, Context context) {
        // sMethods is sized from the enum, so each PortalMethod constant gets its name listed here
        // in declaration order.
        sMethods = new String[PortalMethod.values().length];
        PortalMethod[] methods = PortalMethod.values();
        int count = methods.length;
        int i = 0;

        // create a new instance of IPortal class
        this.portal = new PortalNotificationHandler(context);

        while (i < count) {
            sMethods[i] = PortalMethod.values()[i].getMethodName();
            ++i;
        }

        this.callbacks = iJsCallbacks;
    }

    @Override
    public String call(BaseRenderer request, Handler handler) {
        try {


            PortalMethod pmethod = null;

            //checks for the service method name and assures the method name matches one on the enum list of pmethod
            PortalMethod[] methods = PortalMethod.values();
            int count = methods.length;
            int index = 0;

            // Linear search by exact, case-sensitive string match; the first constant whose name
            // equals the request's method name is chosen.
            while (index < count) {
                PortalMethod pm = methods[index];

                if (request.getMethodName().equals(pm.getMethodName())) {
                    pmethod = pm;
                    break;
                }

                ++index;
            }

            //if argument found by enum equals to null, otherwise the method will be called
            if (pmethod == null) {
                Log.e(TAG, "Error: could not find method : " + request.getMethodName());
                return null;
            } else {

                //create json object
                JSONObject arguments = null;
                // An absent or empty argument string leaves arguments null, which the NOTIFICATION
                // case then rejects.
                if (request.getArguments() != null && !request.getArguments().isEmpty()) {
                    arguments = new JSONObject(request.getArguments());
                }




                switch(pmethod) {

                    case NOTIFICATION: {
                        Log.d(TAG, "notification recieved");
                        // "message" is required and "value" is optional, falling back to null, so
                        // a payload of {"message":"x"} calls notification("x", null) on both
                        // receivers.
                        if (arguments != null && arguments.has("message")) {
                            String message = arguments.optString("message");
                            String value = arguments.optString("value", (String) null);
                            this.portal.notification(message, value);
                            ((PortalWebView) this.callbacks).handlePortalNotification(message, value);
                        } else {
                            Log.e(TAG, "Error: notification called with illegal arguments - not executing");
                            return null;
                        }
                        break;
                    }
                    default: {
                        Log.w(TAG, "Unhandled case: " + pmethod);
                        return null;
                    }
                }

            }
        } catch (Exception e) {
            // Any exception, such as a malformed JSON argument string or a callbacks object that
            // is not a PortalWebView, is logged and swallowed here.
            Log.exception(e);
        }

        // Every path through call ends in null, so callers never get a result value from this
        // bridge.
        return null;
    }
}
