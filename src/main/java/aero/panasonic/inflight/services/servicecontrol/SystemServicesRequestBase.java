/*
 * Holds what a system-service list request needs between sending it and getting the answer: the
 * controller that takes the parsed list, the listener to notify, and the request id once it is
 * set. A response handler parses {"data": [...]} into SystemServiceInfo objects and hands them to
 * the controller. It then calls the listener's ready method for the list that was asked for.
 * Subclasses only name the request type.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.AvailableServicesListReadyListener;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.SystemServiceInfo;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.SystemServiceInfoError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for one of the system service lists. The data service answers with {"data": [...]},
 * one object a service; the list goes to the controller and the listener is told it is ready.
 */
abstract class SystemServicesRequestBase {
    private static final String TAG = SystemServicesRequestBase.class.getSimpleName();

    protected final SystemServiceController controller;
    protected final AvailableServicesListReadyListener listener;
    private String requestId;

    SystemServicesRequestBase(SystemServiceController controller, AvailableServicesListReadyListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    abstract RequestType getRequestType();

    /**
     * Null until setRequestId is called, which toString also shows.
     */
    String getRequestId() {
        return requestId;
    }

    void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    void onAvailableServicesListReceived(String response) {
        // When parsing fails, parse has already reported the error to the listener, so no ready
        // callback follows.
        if (parse(response)) {
            listener.onAvailableServicesListReady();
        }
    }

    void onSeatServicesListReceived(String response) {
        if (parse(response)) {
            listener.onSeatServicesListReady();
        }
    }

    void onAvailableServicesListError(SystemServiceInfoError error) {
        Log.e(TAG, getRequestType() + " failed: " + error);
        listener.onAvailableServicesListError();
    }

    /** Hands the listed services to the controller; a response that is no such list is an error. */
    private boolean parse(String response) {
        try {
            // A response that is not a JSON object, has no "data" array, or holds a non-object
            // element throws JSONException. The controller is called only after the loop finishes,
            // so a failed parse never hands it a partial list.
            JSONArray array = new JSONObject(response).getJSONArray("data");
            List<SystemServiceInfo> services = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                services.add(new SystemServiceInfo(array.getJSONObject(i)));
            }
            controller.setServiceInfos(services);
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable " + getRequestType() + " response: " + response);
            // Failures for either list, the seat list included, are reported through
            // onAvailableServicesListError.
            listener.onAvailableServicesListError();
            return false;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[requestId=" + requestId + "]";
    }
}
