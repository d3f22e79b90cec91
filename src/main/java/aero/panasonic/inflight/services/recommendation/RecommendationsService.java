/*
 * Acts as the binder-side recommendation service. A client registers a callback under its client
 * id, then each sendRecommendationRequest turns the request parcelable into one of four GET
 * request types, queues it and returns a generated message id at once. When a response or an error
 * arrives, the listener looks the client's callback up again in the shared callback map and passes
 * the result along with that message id. A callback that throws RemoteException is removed from
 * the map, so later results for that client are dropped until it registers again.
 */
package aero.panasonic.inflight.services.recommendation;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.IRecommendationCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.IRecommendationService;
import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.recommendation.request.GetEnsembleMediaRequest;
import aero.panasonic.inflight.services.recommendation.request.GetRecommendationRequest;
import aero.panasonic.inflight.services.recommendation.request.GetSimilarMediaRequest;
import aero.panasonic.inflight.services.recommendation.request.GetTrendingMediaRequest;
import aero.panasonic.inflight.services.recommendation.request.RecommendationBaseRequest;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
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
 * This Class provides API to communicate with the recommendation end points,
 * to get and send the Data
 */
public class RecommendationsService extends IRecommendationService.Stub {
    private static final String TAG = "RecommendationsService";
    /**
     * Single shared instance, created on the first getInstance call; later calls ignore their
     * context argument.
     */
    private static RecommendationsService INSTANCE = null;
    private RequestQueue requestQueue;
    /**
     * Maps client id to its callback. It is wrapped as synchronized because it is read from
     * response listeners as well as from binder calls.
     */
    private Map<Integer, IRecommendationCallback> callbackMap = Collections.synchronizedMap(new HashMap<Integer, IRecommendationCallback>());
    /**
     * Shared by all request types, so message id suffixes rise across types rather than per type.
     */
    private volatile int requestCounter = 0;

    private RecommendationsService(Context context) {
        requestQueue = RequestQueue.getInstance(context, InFlightServices.RECOMMENDATION_V1_SERVICE);
    }

    public static RecommendationsService getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RecommendationsService(context);
        }
        return INSTANCE;
    }

    /* Method to create the Request matching the Request Type */
    private RecommendationBaseRequest getRecommendationRequestByType(RequestType requestType, RecommendationRequestParcelable requestParcelable) {

        // Chooses the request class, and so the endpoint path, from the parcelable's request type;
        // any other type falls back to a plain recommendations request.
        switch (requestType) {
            case REQUEST_RECOMMENDATIONS:
                return new GetRecommendationRequest(requestParcelable);
            case REQUEST_SIMILAR_MEDIA:
                return new GetSimilarMediaRequest(requestParcelable);
            case REQUEST_TRENDING_MEDIA:
                return new GetTrendingMediaRequest(requestParcelable);
            case REQUEST_ENSEMBLE_MEDIA:
                return new GetEnsembleMediaRequest(requestParcelable);
            default:
                return new GetRecommendationRequest(requestParcelable);

        }
    }

    /* Method to get the Request Id */
    private synchronized String getRequestId(String requestName) {
        // Runs under the instance lock, so two concurrent sends never read the same counter value.
        // For example, a first trending request yields "REQUEST_TRENDING_MEDIA0" and a following
        // recommendations request yields "REQUEST_RECOMMENDATIONS1".
        return requestName + requestCounter++;
    }

    @Override
    public boolean isCompatible(int clientVersion) throws RemoteException {
        // Accepts every client version.
        return true;
    }

    /* Method to register a callback to the Recommendations Service*/
    @Override
    public void registerRecommendationCallback(final int clientId, IRecommendationCallback callback)
            throws RemoteException {
        // A second registration with the same id replaces the earlier callback. A null callback is
        // stored too, which stops deliveries for that id.
        callbackMap.put(Integer.valueOf(clientId), callback);

        if (callback != null) {
            // Tells the client straight away that it can start sending requests.
            callback.onRecommendationServiceReady();
        }
    }

    /* Method to send the Request to the Recommendataions Service*/
    @Override
    public String sendRecommendationRequest(final int clientId, RecommendationRequestParcelable requestParcelable) throws RemoteException {
        Log.v(TAG, "sendRecommendationRequest() " + clientId);

        // The parcelable and its request type must be non-null, since name() is called on the type
        // below.
        RequestType requestType = requestParcelable.getRequestType();

        final String messageId = getRequestId(requestType.name());

        // The listener captures clientId and messageId, so every result of this request is
        // reported under the id returned to the caller.
        StringRequest request = getRecommendationRequestByType(requestType, requestParcelable)
                .setRecommendationReceivedListener(new RecommendationBaseRequest.RecommendationReceivedListener() {
                    @Override
                    public void onRecommendationReceived(JSONObject response) {

                        final Bundle data = new Bundle();
                        // The JSON response travels to the client as a string under the
                        // "data_response" key.
                        data.putString("data_response", response.toString());

                        // Looked up at delivery time, not when sending: a client that unregistered
                        // in the meantime gets nothing, and one that re-registered gets its new
                        // callback.
                        final IRecommendationCallback recommendationCallback = callbackMap.get(Integer.valueOf(clientId));
                        if (recommendationCallback != null) {

                            try {
                                Log.v(TAG, "onRecommendationReceived: " + data);
                                recommendationCallback.onRecommendationRequestSuccess(messageId, data);
                            } catch (RemoteException e) {
                                Log.exception(e);
                                // The client is treated as unreachable, so its registration is
                                // dropped and later results for it are skipped.
                                callbackMap.remove(Integer.valueOf(clientId));
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        DebugLog.log(errorCode, "Error received: ", TAG);
                        // Same delivery-time lookup as for successes, so errors follow the current
                        // registration.
                        final IRecommendationCallback recommendationCallback = callbackMap.get(Integer.valueOf(clientId));

                        if (recommendationCallback != null) {

                            try {
                                recommendationCallback.onRecommendationRequestError(messageId, errorCode);
                            } catch (RemoteException e) {
                                Log.exception(e);
                                callbackMap.remove(Integer.valueOf(clientId));
                            }
                        }
                    }
                }).getRequest();

        // Tags the queued request with the same id the caller receives.
        request.setTag(messageId);

        JsonRequest.printRequest(request);

        DebugLog.log(clientId, "Put it to Queue ", TAG);
        requestQueue.submitRequest(request);
        // Returned before any network result; the client matches later callbacks by this id.
        return messageId;
    }

    /* Method to unregister from the callback service */
    @Override
    public void unregisterRecommendationCallback(final int clientId) throws RemoteException {
        // Removing an id that was never registered does nothing.
        if (callbackMap != null) {
            callbackMap.remove(Integer.valueOf(clientId));
        }

    }

}
