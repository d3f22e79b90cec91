package aero.panasonic.inflight.crew.services.crewcart;

import aero.panasonic.inflight.crew.services.crewcart.request.CrewCartBaseRequest;
import aero.panasonic.inflight.crew.services.crewcart.request.EmptyCrewCartRequest;
import aero.panasonic.inflight.crew.services.crewcart.request.ShowCrewCartRequest;
import aero.panasonic.inflight.crew.services.crewcart.request.UpdateCrewCartRequest;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.ICrewCartCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.ICrewCartService;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.service.IfeDataService;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * CrewCartService is an AIDL proxy to Interact with CMI Services (Real Service for crew devices)
 * This Service sends shopping cart information requests to the CMI Services
 * The requests are sent through the Volley based RequestQueue.
 * CMIService's data is basically encoded by JSON and can process data flexibly.
 */

public class CrewCartService extends ICrewCartService.Stub {

    private static final String TAG = CrewCartService.class.getSimpleName();

    //Request Queue instance
    private RequestQueue requestQueue;

    //Callback map to invoke callbacks for AIDL interface.
    private Map<Integer, ICrewCartCallback> callbackMap = Collections.synchronizedMap(new HashMap<Integer, ICrewCartCallback>());

    //Singleton instance of CrewCart Service
    private static CrewCartService INSTANCE;

    //Data Services Hybrid Service (Used for Tagging only)
    private IfeDataService mIfeDataService;

    /**
     * Convert CMIService Volley error message to DataService's Error.
     * @param error HTTP Status code
     * @return Converted CMI error
     */
    private DataError convertVolleyErrortoDataError(int error) {

        // Any code not listed below maps to a network error, including codes taken from a JSON
        // error body rather than an HTTP status.
        DataError dataError = DataError.DATA_ERROR_NETWORK_ERROR;
        switch (error) {
            case 400:
                dataError = DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
                break;
            case 401:
                dataError = DataError.DATA_ERROR_MISSING_INVALID_TOKEN;
                break;
            case 403:
            case 405:
                dataError = DataError.DATA_ERROR_ACCESS_FORBIDDEN;
                break;
            case 429:
                dataError = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
                break;
        }
        return dataError;
    }

    /**
     * Get CrewCartBaseRequest. Return request according to RequestType.
     * @param crewCartRequestParcelable the CrewCartRequestParcelable
     * @return CrewCartBaseRequest according to RequestType.
     */
    private CrewCartBaseRequest getCrewCartRequestByType(CrewCartRequestParcelable crewCartRequestParcelable) {

        CrewCartBaseRequest newRequest;
        // List maps to the show request, and create, update and submit share the modify request;
        // any other type falls back to show.
        switch (crewCartRequestParcelable.getRequestType()) {
            case REQUEST_CREW_CART_LIST:
                newRequest = new ShowCrewCartRequest(crewCartRequestParcelable);
                break;
            case REQUEST_CREW_CART_CREATE:
            case REQUEST_CREW_CART_UPDATE:
            case REQUEST_CREW_CART_SUBMIT:
                newRequest = new UpdateCrewCartRequest(crewCartRequestParcelable);
                break;
            case REQUEST_CREW_CART_EMPTY:
                newRequest = new EmptyCrewCartRequest(crewCartRequestParcelable);
                break;
            default:
                newRequest = new ShowCrewCartRequest(crewCartRequestParcelable);
                break;
        }
        return newRequest;
    }

    /**
     *  Private Constructor. Initializes the CrewCartService with Volley RequestQueue
     *  also maintain one callback map (Not like Android's IfeDataService (Hybrid))
     * @param context Context to be used, should be IfeDataService Context
     */
    private CrewCartService(Context context) {
        // The queue is bound to the crew cart service, so every request from this proxy goes
        // through it.
        requestQueue = RequestQueue.getInstance(context, InFlightServices.CREW_CART_V1_SERVICE);
        // The context must be an IfeDataService or this cast throws ClassCastException; it is used
        // only to tag request outcomes.
        mIfeDataService = (IfeDataService) context;
    }

    /**
     * Retrieve a singleton instance of CrewCartService.
     *
     * @param context IfeDataService Context
     * @return Singleton instance of CrewCartService
     */
    public static CrewCartService getInstance(Context context) {

        // Only the first context is used; later calls return the same instance whatever context
        // they pass.
        if (null == INSTANCE) {
            INSTANCE = new CrewCartService(context);
        }
        return INSTANCE;
    }

    @Override
    public boolean isCompatible(int apiLevel, int revision,
                                String packageName) throws RemoteException {

        // Every caller is accepted, whatever API level, revision or package it reports.
        return true;
    }

    /**
     * Register a listener to CrewCartService.
     */
    @Override
    public void registerCrewCartCallback(int callbackId,
                                         ICrewCartCallback callback) throws RemoteException {

        // Registering an id again replaces its callback, and a null callback is stored as well;
        // readiness is signalled at once.
        callbackMap.put(callbackId, callback);
        if (callback != null) {
            callback.onCrewCartsReady();
        }
    }

    /**
     * recpetion id of request.
     */
    private volatile int requestCounter = 0;

    /**
     * Generate request id to send Crew Cart request optionally lock this for prohibiting
     * the same Crew Cart request Id generation which is caused by multi-thread environment
     * @param tag tag for Volley Request to identify each request
     * @return request id for crew cart service request.
     */
    private synchronized  String getRequestId(String tag) {
        // The counter is shared by all request types, so ids stay distinct within one process: tag
        // "REQUEST_CREW_CART_LIST" with counter 7 gives "REQUEST_CREW_CART_LIST7". Synchronizing
        // keeps the read and increment together.
        StringBuilder id = new StringBuilder();
        id.append(tag);
        id.append(requestCounter++);
        return id.toString();
    }



    /**
     * Send Request to CMI Server. It will executed based on the type of request.
     */
    @Override
    public String sendCrewCartRequest(final int callbackId, final CrewCartRequestParcelable requestParcelable) throws RemoteException {

        Log.v(TAG, "sendCrewCartRequest() of service  " +callbackId);

        // The request type name is both the id prefix and the "request_type" tagging value.
        String tag = requestParcelable.getRequestType().name();

        final String messageId = getRequestId(tag);

        // The listener setter returns the same request object, so the Volley request below carries
        // this listener.
        final CrewCartBaseRequest baseRequest = getCrewCartRequestByType(requestParcelable);
        /*
            * Perform an Http Volley Request.
        */

        StringRequest request = baseRequest.setCrewCartReceivedListener(new CrewCartBaseRequest.CrewCartReceivedListener() {

            /**
             * External Callback Caller
             * @param response JSON response for Crew Cart Results.
             */
            @Override
            public void onCrewCartsReceived(JSONObject response) {


                // The callback is looked up when the response arrives, so unregistering first
                // drops the result, while tagging still runs.
                ICrewCartCallback callback = callbackMap.get(callbackId);
                Bundle ret = new Bundle();
                ret.putString("data", response.toString());

                    if (null != callback) {
                        try {
                            Log.v(TAG, "onCrewCartsReceived: " + callbackId);
                            callback.onCrewCartRequestSuccess(messageId, ret);
                        } catch (RemoteException e) {
                            // After a failed remote call the callback is dropped, so later results
                            // for this id are not delivered.
                            callbackMap.remove(callbackId);
                        }
                    }
                    // Tagging runs whether or not a callback was found.
                    Bundle retBundle = getBundle();
                    retBundle.putBoolean("is_error",false);
                    mIfeDataService.tagging(retBundle);

            }

            private Bundle getBundle() {
                Bundle bundle = new Bundle();
                bundle.putString("request_type",requestParcelable.getRequestType().name());

                // Show requests report their query string, which exists only once getRequestPath
                // has run; other types report the filter's concise string.
                if(baseRequest instanceof ShowCrewCartRequest) {
                    bundle.putString("params",((ShowCrewCartRequest) baseRequest).getParam());
                } else {
                    bundle.putString("params",requestParcelable.getFilterParcelable().getConciseString());
                }
                return bundle;
            }

            /**
             * External Callback Caller
             * @param volleyError Volley error code
             */
            @Override
            public void onError(int volleyError) {
                DebugLog.logNumber(volleyError, "Error received: " , TAG);
                ICrewCartCallback callback = callbackMap.get(callbackId);
                if (null != callback) {
                    try {
                        callback.onError(messageId, volleyError);
                    } catch (RemoteException e) {
                        Log.exception(e);
                        callbackMap.remove(callbackId);
                    }
                }
                Bundle tagBundle = getBundle();
                // Tagging records the mapped DataError ordinal, while the client callback receives
                // the raw code.
                tagBundle.putInt("error",convertVolleyErrortoDataError(volleyError).ordinal());
                tagBundle.putBoolean("is_error",true);
                mIfeDataService.tagging(tagBundle);
            }
        }).getRequest();


        // The message id becomes the Volley tag and is returned, so the caller can match it to the
        // later callback.
        request.setTag(messageId);
        JsonRequest.printRequest(request);
        DebugLog.logNumber(callbackId, "Put it to Queue ",TAG);
        requestQueue.submitRequest(request);
        return messageId;
    }

    @Override
    public void unregisterCrewCartCallback(int callbackId) throws RemoteException {
        if(null != callbackMap) {
            // Removing an id that was never registered does nothing.
            callbackMap.remove(callbackId);
        }
    }
}
