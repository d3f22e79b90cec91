/*
 * Serves metadata requests from remote clients through a binder stub. A client first registers an
 * IMetadataCallback under a reference id. It then sends requests, and each one goes to a
 * controller chosen by its request type. sendMetadataRequest returns the request id at once, and
 * results or errors come back later through the callback list, keyed by the same reference id. If
 * delivery to the client throws, the callback for that reference id is cleared.
 */
package aero.panasonic.inflight.services.optimizedmetadata;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService;
import aero.panasonic.inflight.services.optimizedmetadata.callbacklist.MediaMetadataListRemoteCallbackList;
import aero.panasonic.inflight.services.optimizedmetadata.controller.MetadataBaseController;
import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONObject;

/**
 * Metadata 1.0 service.
 */
public class MetadataService extends IMetadataService.Stub
{

    private final static String TAG = MetadataService.class.getSimpleName();
    private static MetadataService INSTANCE;
    public static int MAX_REQUEST_LIMIT = 30;
    private MediaMetadataListRemoteCallbackList remoteCallbackList;
    private Context mContext;

    private MetadataService(Context context)
    {
        mContext = context;
        remoteCallbackList = new MediaMetadataListRemoteCallbackList();
    }

    public static MetadataService getInstance(Context context)
    {
        // The instance is created lazily from the first context passed in, and any context given
        // on later calls is ignored.
        if (INSTANCE == null)
        {
            INSTANCE = new MetadataService(context);
        }
        return INSTANCE;
    }

    @Override
    public boolean isCompatible(int major, int minor, String deviceid) throws RemoteException
    {
        return false;
    }

    @Override
    public void registerMetadataCallback(IMetadataCallback callback, int referenceId, boolean isPremium)
            throws
            RemoteException
    {
        // Stores the callback keyed by referenceId, so later responses and errors for that id
        // reach it.
        remoteCallbackList.setCallback(referenceId, callback);
    }

    @Override
    public String sendMetadataRequest(final MetadataRequestParcelable request, final int refId, boolean isPremium)
            throws
            RemoteException
    {

        Log.v(TAG, "sendMetadataRequest() " + refId);
        String requestTag;
        RequestType requestType = request.getRequestType();
        // The premium flag is applied to the shared HttpAuthConnection instance before the
        // controller builds and sends the request.
        HttpAuthConnection.getInstance().setGroundMode(isPremium);

        // Captured so the anonymous listener can reach this service's callback list.
        final MetadataService service = this;
        // A controller is looked up per request type, so different request types are handled by
        // different controllers.
        MetadataBaseController metadataBaseController = MetadataBaseController.getInstance(mContext, requestType);

        // processRequest returns the request object, the listener is attached to it, and its
        // request id becomes the tag returned to the client; the same tag arrives with the
        // response, so the client can match results to calls.
        requestTag = metadataBaseController.processRequest(refId, request, isPremium).setMetadataReceivedListener(new
                                                                                                                          MetadataBaseRequest.MetadataReceivedListener() {
            @Override
            public final void onError(String error, int errorCode) {
                try {
                    // If the error cannot be delivered, the callback for this refId is cleared so
                    // later results are not routed to it.
                    service.remoteCallbackList.sendError(refId, error, errorCode);
                } catch (Exception e) {
                    Log.exception(e);
                    service.remoteCallbackList
                            .clearCallbackByReferenceId(refId);
                }
            }

            @Override
            public final void onError(int errorCode) {
            }

            @Override
            public final void onMetadataReceived(String requestTag, JSONObject jsonResponse) {

                Bundle bundle = new Bundle();

                Log.v(TAG, "jsonObject=" + jsonResponse);
                if (!jsonResponse.optString("data").isEmpty()) {
                    jsonResponse.optString("data");
                }

                // The whole JSON response is serialised as a string under the key "data_response"
                // in the bundle sent to the client.
                bundle.putString("data_response", jsonResponse.toString());

                try {
                    // A failed delivery is logged and the client's callback for refId is cleared.
                    service.remoteCallbackList.sendResponse(refId, requestTag, bundle);

                } catch (Exception e) {
                    Log.exception(e);
                    service.remoteCallbackList
                            .clearCallbackByReferenceId(refId);
                }
            }

        }).getRequestId();

        return requestTag;

    }

    @Override
    public void unregisterMetadataCallback(int referenceId) throws RemoteException
    {
        if (remoteCallbackList != null)
        {
            remoteCallbackList.clearCallbackByReferenceId(referenceId);
        }
    }
}
