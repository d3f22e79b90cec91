/*
 * Sends metadata requests for external TV stations (available stations, station status, poster and
 * synopsis images, commissioning status) to a bound data service, and relays station listing
 * changes from a second bound service to the application. The public getters build request objects
 * and call executeAsync; sendRequest then routes each request through RequestThread, whose
 * RequestHandler makes the remote call on a background looper. Replies arrive on the data
 * callback, are matched by request id in requestsById, and are posted back through the same
 * handler to the request. Requests made before the data service connects wait in pendingRequests.
 * Messages made before the looper is ready wait in pendingMessages.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IExtvMetadataCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IStationListingChangedCallback;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Facade for low layer communication service.
 * Provides APIs to interact with IFE metadata service.
 *
 */
final class ExtvMetadataController {
    private static final String TAG = ExtvMetadataController.class.getSimpleName();

    /**
     * Provides access to ife data service.
     */
    public class IfeDataServiceConnection implements ServiceConnection {
        private final String tag = IfeDataServiceConnection.class.getSimpleName();

        /**
         * Remote interface for the data service; null until onServiceConnected gets a usable
         * binder, and reset to null on disconnect.
         */
        private IDataApi service = null;

        /**
         * Every send or cancel checks this first, both here and in the controller, to decide
         * between making the remote call and queuing.
         */
        public final boolean isConnected() {
            return service != null;
        }

        /**
         * Both callbacks take the request out of requestsById, so each id is matched at most once.
         * An unknown or repeated id yields null, which notifyError and notifyResponse drop without
         * posting anything.
         */
        private IExtvMetadataCallback callback = new IExtvMetadataCallback.Stub() {
            @Override
            public void onExtvMetadataError(String requestId, int errorId, String errorMsg) throws RemoteException {
                Log.e(tag, "onExtvMetadataError: " + errorMsg);

                // The remote reply is turned into a handler message, so the request's error method
                // runs on the request thread rather than on the calling binder thread.
                if (requestThread != null) {
                    requestThread.notifyError(requestsById.remove(requestId), errorId, errorMsg);
                }
            }

            @Override
            public void onExtvMetadataSuccess(String requestId, Bundle mediaRequestParcelable) throws RemoteException {
                Log.v(tag, "onExtvMetadataSuccess: " + mediaRequestParcelable);
                if (requestThread != null) {
                    requestThread.notifyResponse(requestsById.remove(requestId), mediaRequestParcelable);
                }
            }
        };

        /**
         * Does nothing for a null request or while disconnected. The remote cancel is keyed by
         * controllerId and the id that sendRequest stored on the request.
         */
        public final void cancelRequest(RequestBase request) {
            if ((request != null) && (isConnected())) {
                Log.v(tag, "cancelExtvMetadataRequest..");

                try {
                    service.cancelExtvMetadataRequest(controllerId, request.getRequestId());
                } catch (Exception e) {
                    Log.e(tag, "Error in cancelExtvMetadataRequest.." + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs on the request thread, from a MsgSendRequest message. A RemoteException is turned
         * into an unknown-error notification for the same request, so the caller still gets an
         * answer.
         */
        public final void sendRequest(RequestBase request) {
            if ((request != null) && (isConnected())) {
                Log.v(tag, "sendExtvMetadataRequest..");

                try {
                    // requestsById is a Collections.synchronizedMap, which locks on itself.
                    // Holding that lock across the remote call and the put makes a fast reply's
                    // remove wait until the new id has been stored.
                    synchronized (requestsById) {
                        final String requestId = service.sendExtvMetadataRequest(request.toExtvMetadataRequestParcelable(), controllerId);
                        request.setRequestId(requestId);
                        requestsById.put(requestId, request);
                    }
                } catch (RemoteException e) {
                    Log.e(tag, "Error in sendExtvMetadataRequest.." + e.getMessage());
                    e.printStackTrace();
                    requestThread.notifyError(request, DataError.DATA_ERROR_UNKNOWN_ERROR.getErrorId(), DataError.DATA_ERROR_UNKNOWN_ERROR.name());
                }
            }
        }

        /**
         * The binder is converted only when it is non-null. If it is null, service keeps its
         * previous value, which is null after a disconnect.
         */
        @Override
        public void onServiceConnected(final ComponentName comp, final IBinder binder) {
            DebugLog.logParts("onServiceConnected(", comp, ")", tag);
            if (binder != null) {
                service = IDataApi.Stub.asInterface(binder);
            }

            if (service != null) {
                Log.v(tag, "Service bound succeed!");
                try {
                    // The callback is registered before queued requests are flushed, so replies to
                    // them can be matched. If registration throws, the loop and clear are skipped,
                    // and pendingRequests keeps its entries.
                    service.registerExtvMetadata(callback, controllerId);


                    // Queued requests go through requestThread instead of being sent directly
                    // here, so their remote calls run on the request thread like any other send.
                    for (RequestBase request : pendingRequests) {
                        requestThread.sendRequest(request);
                    }
                    pendingRequests.clear();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(tag, "aidl call error!");
                }
                Log.v(tag, "register callback succeed!");
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName comp) {
            DebugLog.logParts("onServiceDisconnected(", comp, ")", tag);
            service = null;
        }
    }

    /**
     * Register the connection to IFE Remote Service.
     */
    public class IfeRemoteServiceConnection implements ServiceConnection {
        private final String tag = IfeRemoteServiceConnection.class.getSimpleName();

        private IIfeServiceApi service = null;

        /**
         * Both events clear the image cache and then notify the application's listener. The order
         * means the listener runs after cached image entries are gone.
         */
        private IStationListingChangedCallback callback = new IStationListingChangedCallback.Stub() {

            @Override
            public void onStationListingChangedEvent(final String pid) throws RemoteException {
                DebugLog.logWithValue(pid, "onStationListingChangedEvent()", tag);

                // Remove extv catalog data caches
                ExtvMetadataController.clearService(ExtvMetadataController.this);

                // Notify application about station listing changed.
                ExtvMetadataController.notifyStationListingChanged(ExtvMetadataController.this);
            }

            @Override
            public void unSubscribeDone() throws RemoteException {
                Log.v(tag, "unSubscribeDone()");
            }

            @Override
            public void onConnectionReset() throws RemoteException {
                Log.v(tag, "onConnectionReset() for ExTV");

                // Remove extv catalog data caches
                ExtvMetadataController.clearService(ExtvMetadataController.this);

                // Notify application about station listing changed.
                ExtvMetadataController.notifyStationListingChanged(ExtvMetadataController.this);
            }

        };

        @Override
        public void onServiceConnected(final ComponentName comp, final IBinder binder) {
            Log.v(tag, "IfeRemoteServiceConnection.onServiceConnected(" + comp + ")");
            // The connection only counts as bound when asInterface yields non-null.
            if ((service = IIfeServiceApi.Stub.asInterface(binder)) != null) {
                Log.v(tag, "bind to IfeService succeed");

                // Register ExTV callback
                try {
                    // Registers the callback under controllerId, then subscribes to station
                    // listing events. If registration throws, the subscription is skipped.
                    service.registerExtvMetadataController(controllerId, callback);

                    service.subscribeStationListingChangedEvent(controllerId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(tag, "IfeRemoteServiceConnection.onServiceConnected() subscribe Station listing changed Event error!");
                }

            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName comp) {
            DebugLog.logParts("IfeRemoteServiceConnection.onServiceDisconnected(", comp, ")", tag);
            service = null;
        }
    }

    /**
     * Helper class represents a thread allowing to translate client requests and proceed with metadata service responses.
     */
    public static final class RequestThread extends HandlerThread {
        /**
         * Null until onLooperPrepared runs on the new thread. Until then, send, cancel and error
         * messages are kept in pendingMessages.
         */
        private RequestHandler handler;
        private List<Message> pendingMessages;
        private IfeDataServiceConnection dataConnection;

        public RequestThread(final IfeDataServiceConnection ifeDataServiceConnection) {
            // Runs at background priority. The thread name is this class's tag followed by
            // ".HandlerThread".
            super(DebugLog.concat(new StringBuilder(), getTag(), ".HandlerThread"), android.os.Process.THREAD_PRIORITY_BACKGROUND);

            dataConnection = ifeDataServiceConnection;
            pendingMessages = new ArrayList<Message>();

            if (dataConnection == null) {
                Log.e(getTag(), "ifeDataServiceConnection is null!");
            }
        }

        /**
         * Synchronized with onLooperPrepared, so a message cannot be added to pendingMessages
         * after that method has flushed the list. Request types other than the five listed fall
         * outside the switch and are dropped without a message.
         */
        public final synchronized void sendRequest(RequestBase request) {
            Log.v(getTag(), "sendExtvMetadataRequest() " + request.getRequestType());
            Message message = new Message();
            message.obj = request;

            final Bundle data = new Bundle();

            final RequestType type = request.getRequestType();
            switch (type) {
                case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
                case REQUEST_EXTV_METADATA_STATION_STATUS:
                case REQUEST_EXTV_METADATA_POSTER_IMAGE:
                case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
                    Log.v(getTag(), "sendExtvMetadataRequest() " + this.handler);
                    message.setData(data);
                    message.what = RequestHandler.MessageId.MsgSendRequest.ordinal();
                    // Before the looper is prepared, the message is kept in order and handed to
                    // the handler later by onLooperPrepared.
                    if (this.handler != null) {
                        Log.v(getTag(), "sendExtvMetadataRequest() to handler" + request.getRequestType());
                        handler.sendMessage(message);
                    } else {
                        pendingMessages.add(message);
                    }
                    break;
            }
        }

        /**
         * Builds a MsgCancelRequest message for the same five request types. The handler turns it
         * into a remote cancel on the request thread.
         */
        public final synchronized void cancelRequest(RequestBase request) {
            Log.v(getTag(), "sendExtvMetadataCancelRequest() " + request.toString());
            Message message = new Message();
            message.obj = request;

            final Bundle data = new Bundle();
            final RequestType type = request.getRequestType();
            switch (type) {
                case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
                case REQUEST_EXTV_METADATA_STATION_STATUS:
                case REQUEST_EXTV_METADATA_POSTER_IMAGE:
                case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE: 
                case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
                    message.setData(data);
                    message.what = RequestHandler.MessageId.MsgCancelRequest.ordinal();
                    if (this.handler != null) {
                        handler.sendMessage(message);
                    } else {
                        pendingMessages.add(message);
                    }
                    break;
            }
        }

        /**
         * A null request means the reply's id had no entry in requestsById, so nothing is posted.
         * The service's bundle is wrapped under the key "RESPONSE", which handleMessage reads
         * back.
         */
        public final void notifyResponse(RequestBase request, Bundle response) {
            Log.v(getTag(), "notifyResponse()");
            if (request == null) {
                Log.v(getTag(), "Request is null");
                return;
            }
            Message message = new Message();
            message.obj = request;

            Bundle response_data = new Bundle();
            response_data.putParcelable("RESPONSE", response);
            message.setData(response_data);
            message.what = RequestHandler.MessageId.MsgNotifyResponse.ordinal();
            handler.sendMessage(message);
        }

        /**
         * Reached from the remote error callback, from a failed send, and from the controller's
         * validation paths. The error id travels under "ERROR_ID", which handleMessage converts
         * with toError; "ERROR_MSG" is carried but not read there.
         */
        public final synchronized void notifyError(RequestBase request, int errorId, String errorMsg) {
            Log.e(getTag(), "notifyError()");
            if (null == request) return;
            Message message = new Message();
            message.obj = request;

            Bundle data = new Bundle();
            data.putInt("ERROR_ID", errorId);
            data.putString("ERROR_MSG", errorMsg);
            message.setData(data);
            message.what = RequestHandler.MessageId.MsgNotifyError.ordinal();
            if (handler != null) {
                handler.sendMessage(message);
            } else {
                pendingMessages.add(message);
            }
        }

        /**
         * Creates the handler on this thread's looper under the same lock used by sendRequest,
         * cancelRequest and notifyError. Queued messages are then sent in the order they were
         * added.
         */
        @Override
        public final synchronized void onLooperPrepared() {
            super.onLooperPrepared();
            handler = new RequestHandler(this.getLooper(), dataConnection);
            Log.v(getTag(), "onLooperPrepared().. " + this.handler + ": MessageQueue size: " + this.pendingMessages.size());

            while (!this.pendingMessages.isEmpty()) {
                this.handler.sendMessage(this.pendingMessages.remove(0));
            }
        }
    }

    /**
     * Handler implementation.
     */
    public static final class RequestHandler extends Handler {

        /**
         * The same connection object the controller queries, so remote sends and cancels made here
         * use its current service reference.
         */
        private IfeDataServiceConnection dataConnection;

        /**
         * Messages carry these as ordinals in Message.what, and handleMessage maps them back with
         * values(). Reordering the constants changes the number used, but only within this
         * process.
         */
        public enum MessageId {
            MsgSendRequest,
            MsgNotifyResponse,
            MsgNotifyError,
            MsgCancelRequest,
        }

        public RequestHandler(final Looper looper, final IfeDataServiceConnection ifeDataServiceConnection) {
            super(looper);
            dataConnection = ifeDataServiceConnection;
        }

        @Override
        public final void handleMessage(final Message msg) {
            Log.v(getTag(), "handleMessage() " + msg.toString());
            final MessageId messageId = MessageId.values()[msg.what];
            final Bundle data = msg.getData();
            // Every message built by RequestThread carries its RequestBase in obj.
            final RequestBase request = (RequestBase) msg.obj;

            switch (messageId) {
                case MsgSendRequest:
                    // The remote send happens here, on the request thread, never on the thread
                    // that called the controller.
                    dataConnection.sendRequest(request);
                    break;
                case MsgNotifyError:
                    if (request != null) {
                        request.onExtvMetadataError(ExtvMetadataController.toError(data.getInt("ERROR_ID")));
                    }
                    break;
                case MsgNotifyResponse:
                    Bundle response = data.getParcelable("RESPONSE");
                    if (request != null) {
                        request.onExtvMetadataReceived(response);
                    }
                    break;
                // Falls through into default, which only breaks, so nothing runs after the cancel.
                case MsgCancelRequest:
                    dataConnection.cancelRequest(request);
                default:
                    break;
            }
        }
    }

    // API errors
    public static ExtvMetadataV1.Error toError(int errorId) {
        // Converts a service error id to the API's error enum. Any id not matched by an explicit
        // case, as well as DATA_ERROR_UNKNOWN_ERROR, becomes UNKNOWN_ERROR.
        switch (DataError.getDataErrorById(errorId)) {
            case DATA_ERROR_SERVER_ERROR:
                return ExtvMetadataV1.Error.ERROR_SERVER_ERROR;
            case DATA_ERROR_SERVICE_NOT_FOUND:
                return ExtvMetadataV1.Error.ERROR_SERVICE_NOT_FOUND;
            case DATA_ERROR_REQUIRED_FIELD_MISSING:
                return ExtvMetadataV1.Error.ERROR_REQUIRED_FIELD_MISSING;
            default:
                return ExtvMetadataV1.Error.UNKNOWN_ERROR;
            case DATA_ERROR_UNKNOWN_ERROR:
                return ExtvMetadataV1.Error.UNKNOWN_ERROR;
        }
    }

    private Context context;
    /**
     * Set from hashCode() in the constructor. It identifies this controller when registering
     * callbacks and sending or cancelling requests on both services.
     */
    private int controllerId;

    private RequestThread requestThread;
    private IfeDataServiceConnection dataConnection;
    private IfeRemoteServiceConnection remoteConnection;

    /**
     * Requests made while the data service is disconnected. They are flushed in onServiceConnected
     * or removed by cancelRequest.
     */
    private ArrayList<RequestBase> pendingRequests;
    /**
     * Maps the id returned by the remote send to its request, until the matching success or error
     * callback removes it.
     */
    private Map<String, RequestBase> requestsById;

    /**
     * Shared image cache instance. The image getters check it before requesting, and station
     * listing events clear it.
     */
    private ImageCache initService;

    public static String getTag() {
        return TAG;
    }

    /**
     * Allows to send requests.
     *
     * @param request object wrapper.
     */
    public final void sendRequest(RequestBase request) {
        // A null requestThread makes this call a logged no-op.
        if (this.requestThread == null) {
            Log.e(getTag(), "Request Handler Thread is not created.");
            return;
        }
        // While connected, the request is handed to the request thread. Otherwise it is held until
        // onServiceConnected flushes it.
        if (dataConnection.isConnected()) {
            this.requestThread.sendRequest(request);
        } else {
            this.pendingRequests.add(request);
        }
    }

    /**
     * Allows to cancel previously sent request.
     *
     * @param request request to cancel
     */
    public final void cancelRequest(RequestBase request) {
        if (this.requestThread == null) {
            Log.e(getTag(), "Request Handler Thread is not created.");
            return;
        }
        // When disconnected, a cancel removes the request from pendingRequests, so it is never
        // sent once the connection comes up.
        if (dataConnection.isConnected()) {
            this.requestThread.cancelRequest(request);
        } else {
            this.pendingRequests.remove(request);
        }
    }

    /**
     * Starts at -1, so the check in the constructor creates mClientHandler on the constructing
     * thread.
     */
    private long mCurrentThreadId = -1;
    private Handler mClientHandler;

    public ExtvMetadataController(final Context appCtx) {
        this.context = appCtx;
        // hashCode() is also the value the services see as this controller's id.
        this.controllerId = hashCode();

        this.dataConnection = new IfeDataServiceConnection();
        this.remoteConnection = new IfeRemoteServiceConnection();

        // The thread is started before the services are bound. Its looper is usually ready before
        // any connection callback, and if not, pendingMessages holds the early messages.
        this.requestThread = new RequestThread(dataConnection);
        this.requestThread.start();

        this.pendingRequests = new ArrayList<RequestBase>();
        // The synchronized wrapper matters because puts happen on the request thread while removes
        // happen on binder callback threads.
        this.requestsById = Collections.synchronizedMap(new HashMap<String, RequestBase>());
        this.initService = ImageCache.getInstance();

        // Initialize the handler for notify client.
        final long currentThreadId = Thread.currentThread().getId();
        // new Handler() binds to the current thread's Looper. The constructing thread must have
        // one, and listener notifications are later posted to that thread.
        if (currentThreadId != mCurrentThreadId) {
            mClientHandler = new Handler();
            mCurrentThreadId = Thread.currentThread().getId();
        }
        
        final ServiceUtil serviceUtil = new ServiceUtil(this.context);
        // The IFE service connection carries the station listing events. The data service bound
        // under "catalog" carries the metadata requests themselves.
        serviceUtil.bindToIfeService(this.remoteConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        serviceUtil.bindToIfeDataService("catalog", this.dataConnection);
    }

    /**
     * Allows to get actual station listing source information.
     */
    public final void getCommissioningStatus(final ExtvMetadataV1.CommissioningStatusListener listener) {
        Log.v(TAG, "getCommissioningStatus()..");
        CommissioningStatusRequest request = new CommissioningStatusRequest(this, listener);
        request.executeAsync();
    }

    public final void setStationListingChangedListener(ExtvMetadataV1.StationListingChangedListener callback) {
        stationListingChangedListener = callback;
    }

    /** Notify application about station listing changed. */
    public static void notifyStationListingChanged(final ExtvMetadataController controller) {
        // Notify station listing changed.
        if (controller.mClientHandler != null) {
            // The listener is checked twice, once before posting and again inside the runnable,
            // because setStationListingChangedListener may set it to null before the post runs.
            if (controller.stationListingChangedListener != null) {
                controller.mClientHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (controller.stationListingChangedListener != null) {
                            controller.stationListingChangedListener.onStationListingChanged();
                        }
                    }
                });
            }
        }
    }

    /** Clear the extv catalog data caches. */
    public static void clearService(ExtvMetadataController controller) {
        // initService may be null if ImageCache.getInstance() returned null.
        // Clearing is then skipped.
        if (controller.initService != null) {
            controller.initService.clear();
        }
    }

    private ExtvMetadataV1.StationListingChangedListener stationListingChangedListener;

    /** Provides the station posters. */
    public final void getPosterImage(final int stationId, ImageDimension imageDimension, final ExtvMetadataV1.PosterImageListener listener) {
        Log.v(TAG, "getStationPosterImage().." + stationId + " , size: " + imageDimension);

        // Build request.
        PosterImageRequest request = new PosterImageRequest(this, listener);
        // A null dimension is replaced by a default ImageDimension, so the cache lookup below
        // always has a dimension.
        if (imageDimension == null) {
            imageDimension = new ImageDimension();
        }

        // The request is only sent when the cache knows the station's poster and has a URL for
        // this dimension. In any other case the listener gets an unknown error.
        if ((initService != null) && initService.containsImage(stationId, ImageType.POSTER_IMAGE)) {
            if (initService.getImageUrl(stationId, ImageType.POSTER_IMAGE, imageDimension) != null) {
                // Integer.MIN_VALUE is treated as an unset id, so the request's station id is left
                // unset for it.
                if (stationId > Integer.MIN_VALUE) {
                    request.setStationId(stationId);
                }
                request.setImageDimension(imageDimension);
                request.executeAsync();
                return;
            }
        }
        // Reached when the cache is missing, has no poster for the station, or has no URL for the
        // dimension. The error is delivered through the request thread, not the caller's thread.
        requestThread.notifyError(request, DataError.DATA_ERROR_UNKNOWN_ERROR.getErrorId(), DataError.DATA_ERROR_UNKNOWN_ERROR.name());
    }

    /** Provides the station synopsis images. */
    public final void getStationSynopsisImage(final int stationId, ImageDimension imageDimension, final ExtvMetadataV1.SynopsisImageListener listener) {
        Log.v(TAG, "getStationSynopsisImage().." + stationId + " , size: " + imageDimension);

        // Build request.
        SynopsisImageRequest request = new SynopsisImageRequest(this, listener);
        if (imageDimension == null) {
            imageDimension = new ImageDimension();
        }

        // Like the poster path, but checked against the station's synopsis entry, which the
        // request then asks for.
        if ((initService != null) && initService.containsImage(stationId, ImageType.SYNOPSIS_IMAGE)) {
            if (initService.getImageUrl(stationId, ImageType.SYNOPSIS_IMAGE, imageDimension) != null) {
                request.setStationId(stationId);
                request.setDimension(imageDimension);
                request.executeAsync();
                return;
            }
        }
        // Same fallback as the poster path: without a cached synopsis URL, the request is answered
        // with an unknown error through the request thread.
        requestThread.notifyError(request, DataError.DATA_ERROR_UNKNOWN_ERROR.getErrorId(), DataError.DATA_ERROR_UNKNOWN_ERROR.name());
    }

    public final void getStationStatus(final int stationId, final ExtvMetadataV1.StationStatusListener listener) {
        StationStatusRequest request = new StationStatusRequest(this, listener);
        if (stationId > Integer.MIN_VALUE) {
            request.setStationId(stationId);
        }

        // A missing listener or Integer.MIN_VALUE as station id is answered with a required-field
        // error instead of a remote request. For example, a call with a null listener and station
        // id 5 never calls executeAsync.
        if (listener == null || stationId <= Integer.MIN_VALUE) {
            if (requestThread != null) {
                requestThread.notifyError(request, DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.getErrorId(),
                        DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.name());
            }
            return;
        }

        request.executeAsync();
    }

    public final void getAvailableStations(final ExtvMetadataV1.AvailableStationInfoListener listener) {
        AvailableStationsRequest request = new AvailableStationsRequest(this, listener);

        // Without a listener, the request is not sent, and a required-field error is posted to it
        // through the request thread.
        if (listener == null) {
            if (requestThread != null) {
                requestThread.notifyError(request, DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.getErrorId(),
                        DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.name());
            }
            return;
        }
        request.executeAsync();

    }
}
