/*
 * Builds metadata requests for an in-flight data service and runs them either asynchronously,
 * reporting through listeners, or synchronously, blocking the caller until a result arrives. The
 * constructor starts a background HandlerThread (RequestThread) and binds a ServiceConnection
 * (MetadataServiceConnection); requests sent before the binding completes wait in pendingRequests
 * and are replayed from onServiceConnected. Sends, cancels and result deliveries are turned into
 * Messages for RequestHandler, which runs them on the background looper; remote callbacks arrive
 * keyed by request id and are reposted to that same handler so listeners run on the request
 * thread. Synchronous getters wait on serviceReady until the handler exists, post a job through a
 * MetadataSync subclass, and block on a one-slot queue until a listener, an error or a disconnect
 * fills it. release() stops the thread, drops queued messages, unregisters the callback and
 * unbinds.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * The Metadata Services provide several types of data in the following
 * categories:
 * <ul>
 * <li>Category Data</li>
 * <li>Category Media Merchandise information</li>
 * <li>Media Merchandise information</li>
 * <li>Aggregate Media Merchandise information</li>
 * <li>Thumbnails associated with media uris</li>
 * </ul>
 *
 * This class provides synchronized requests, and controlling internal resources
 * for asynchronous request for metadata.
 *
 * {@link #release release()} the object when it is no more needed.
 *
 * @see MetadataV1
 */
final class MetadataController {

    private static final String TAG = "MetadataController";

    /**
     * Passed to the service on registration and on every send. When true, the request factories
     * and synchronous getters also return null while mFlightIdentifierAttrs is still null, so a
     * caller must call updateFlightIdentifierAttrs first.
     */
    boolean useOptimizedService = false;

    /**
     * Application context taken in the constructor; used for the package name in
     * sendOptimizedRequest and for unbindService in release(). It stays null when the constructor
     * was given a null context.
     */
    private Context appContext;

    /**
     * Set only by updateFlightIdentifierAttrs with a non-null value and copied into every request
     * filter built here; while null and useOptimizedService is true, request creation returns
     * null.
     */
    private FlightIdentifierAttrs mFlightIdentifierAttrs;
    /**
     * Copied into a request filter only when non-null and non-empty, so an empty string behaves
     * the same as no tier at all.
     */
    private String mFrequentFlierTier;

    private MetadataServiceConnection serviceConnection;
    private RequestThread requestThread;
    /**
     * Requests handed to sendRequest while the service is not yet bound; onServiceConnected
     * forwards them in insertion order to the request thread and then empties the list.
     */
    private List<RequestBase<?, ?>> pendingRequests = new ArrayList<RequestBase<?, ?>>();

    /**
     * Count of one, released by looperListener once the request thread has created its handler. It
     * tracks the looper, not the service binding: synchronous getters await it so that
     * requestThread.getRequestHandler() is non-null when a MetadataSync is built.
     */
    private CountDownLatch serviceReady = new CountDownLatch(1);

    /**
     * Runs on the request thread after its handler exists and after queued messages were flushed.
     * It creates syncs before counting down, so any getter passing serviceReady finds the vector
     * in place; setting the field to null drops only the controller's reference, the RequestThread
     * keeps its own.
     */
    private LooperPreparedListener looperListener = new LooperPreparedListener() {
        @Override
        public void onLooperPrepared() {
            syncs = new Vector<MetadataController.MetadataSync>();

            serviceReady.countDown();
            looperListener = null;
        }
    };

    /**
     * Sync helpers whose request is in flight, so onServiceDisconnected can wake their blocked
     * callers. It is null until the looper is prepared; jobs add to it on the request thread and
     * awaiting callers remove themselves from their own thread, hence the synchronized Vector.
     */
    private Vector<MetadataSync> syncs;

    /**
     * Interface to allow handler thread to notify when its looper is prepared.
     *
     * @see RequestThread
     */
    public interface LooperPreparedListener {

        /**
         * Called once the handler of the request thread has been created.
         */
        void onLooperPrepared();
    }

    /**
     * Thread to handle request in the background, so request won't block
     * foreground thread.
     */
    public static final class RequestThread extends HandlerThread {

        /**
         * Connection handed to the RequestHandler created in onLooperPrepared; this thread itself
         * only builds messages.
         */
        private MetadataServiceConnection serviceConnection;

        private LooperPreparedListener listener;
        /**
         * Null until onLooperPrepared runs and again after clearHandler; every send path checks it
         * and falls back to pendingMessages while it is null.
         */
        private RequestHandler requestHandler = null;

        /**
         * Messages built before the handler exists. They are delivered in their original order
         * from onLooperPrepared, which is the only place this list is drained.
         */
        private List<Message> pendingMessages;

        public RequestThread(MetadataServiceConnection serviceConnection,
                LooperPreparedListener listener) {
            // Runs at background priority so metadata work does not compete with the UI thread.
            super(TAG + ".HandlerThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            this.serviceConnection = serviceConnection;
            this.listener = listener;
            pendingMessages = new ArrayList<Message>();
        }

        @Override
        public final void onLooperPrepared() {
            super.onLooperPrepared();
            requestHandler = new RequestHandler(this.getLooper(), serviceConnection);
            while(!pendingMessages.isEmpty()) {
                requestHandler.sendMessage(pendingMessages.remove(0));
            }
            listener.onLooperPrepared();
        }

        public final Handler getRequestHandler() {
            return requestHandler;
        }

        /**
         * Called from the caller's thread. The request object travels in msg.obj so the handler
         * can call it back, while its parcelable form goes in the Bundle under
         * "MetadataRequestParcelable" for the remote call. msg.what is the enum ordinal, which
         * handleMessage turns back into a MessageId, so the enum order must not change.
         */
        public final void sendRequest(RequestBase<?, ?> requestObject) {
            Log.v(TAG, "sendRequestToHandler() " + requestObject.toString());

            Message msg = new Message();
            msg.obj = requestObject;
            Bundle data = new Bundle();
            data.putParcelable("MetadataRequestParcelable", requestObject.toParcelable());
            msg.setData(data);
            msg.what = RequestHandler.MessageId.MsgMetadataSendRequest.ordinal();
            if (requestHandler != null) {
                requestHandler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }

        /**
         * Marks the request as canceling and, when it already has a service id, queues a cancel
         * message that the handler passes to cancelMetadataRequest. The flag is what later makes
         * notifyMetadataResponse or notifyMetadataError drop the reply.
         */
        public final void sendCancelRequest(RequestBase<?, ?> requestObject) {
            Log.v(TAG, "sendCancelRequestToHandler() " + requestObject.toString());

            Message msg = new Message();
            msg.obj = requestObject;
            msg.what = RequestHandler.MessageId.MsgMetadataCancelRequest.ordinal();
            if (requestHandler.hasMessages(msg.what, msg.obj)) {
                Log.v(TAG, "has message() ");
                requestHandler.removeMessages(msg.what, msg.obj);
            } else {
                // A null or empty id means the request was never sent or its id was already
                // cleared by a previous cancel. Then only the flag is set; if a send is still
                // queued, sendMetadataRequest sees the flag, resets it and returns without
                // contacting the service.
                if (requestObject.getRequestId() != null && requestObject.getRequestId().length() > 0) {
                    requestObject.setRequestCanceling(true);
                    if (requestHandler != null) {
                        requestHandler.sendMessage(msg);
                    } else {
                        pendingMessages.add(msg);
                    }
                } else {
                    requestObject.setRequestCanceling(true);
                    Log.w(TAG, "nothing to cancel");
                }
            }
        }

        /**
         * Called on the binder thread with the request just removed from requestsById, so null
         * means the id was unknown, already answered or cleared by unregister. A canceled request
         * swallows exactly one reply and has its flag reset, which lets the same request object be
         * sent again later.
         */
        public final void notifyMetadataResponse(RequestBase<?, ?> metadataRequest, Bundle bundle) {
            Log.v(TAG, "notifyMetadataResponse()");
            if (metadataRequest == null) {
                Log.w(TAG, "metadataRequest == null");
                return;
            }
            if (metadataRequest.isCanceling()) {
                Log.v(TAG, "the request was canceled");
                metadataRequest.setRequestCanceling(false);
                return;
            }
            Message msg = new Message();
            msg.obj = metadataRequest;

            Bundle data = new Bundle();
            // The service Bundle is nested under "RESPONSE" so the handler can pull it back out
            // and hand it to onMetadataSuccess.
            data.putParcelable("RESPONSE", bundle);
            msg.setData(data);
            msg.what = RequestHandler.MessageId.MsgNotifyMetadataResponse.ordinal();
            if (requestHandler != null) {
                requestHandler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }

        /**
         * Same drop rules as notifyMetadataResponse. Before posting, the service-level DataError
         * is translated into the public MetadataV1.Error. It is also called from
         * sendMetadataRequest on the request thread when a send returned an empty id.
         */
        public final void notifyMetadataError(RequestBase<?, ?> metadataRequest, DataError dataError, String message) {
            Log.e(TAG, "notifyMetadataError()");
            if (metadataRequest == null) {
                return;
            }
            if (metadataRequest.isCanceling()) {
                Log.v(TAG, "the request was canceled");
                metadataRequest.setRequestCanceling(false);
                return;
            }

            Message msg = new Message();
            msg.obj = metadataRequest;

            Bundle data = new Bundle();

            MetadataV1.Error metadataError;
            // Three service errors map one to one; DATA_ERROR_SERVER_ERROR and every other value
            // fall through to ERROR_SERVER_ERROR. For example, an unlisted DataError reaches the
            // listener as ERROR_SERVER_ERROR.
            switch (dataError) {
                case DATA_ERROR_REQUIRED_FIELD_MISSING:
                    metadataError = MetadataV1.Error.ERROR_REQUIRED_FIELD_MISSING;
                    break;
                case DATA_ERROR_NOT_AUTHORIZED:
                    metadataError = MetadataV1.Error.ERROR_AUTHORIZATION_ERROR;
                    break;
                case DATA_ERROR_SERVICE_NOT_FOUND:
                    metadataError = MetadataV1.Error.ERROR_SERVICE_NOT_FOUND;
                    break;
                case DATA_ERROR_SERVER_ERROR:
                default:
                    metadataError = MetadataV1.Error.ERROR_SERVER_ERROR;
            }

            // Only the numeric id crosses the Bundle; handleMessage rebuilds the enum with
            // getMetadataErrorById, so the two must use the same numbering.
            data.putInt("ERROR_ID", metadataError.getErrorId());
            data.putString("ERROR_MSG", message);
            msg.setData(data);
            msg.what = RequestHandler.MessageId.MsgNotifyMetadataError.ordinal();
            if (requestHandler != null) {
                requestHandler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }

        /**
         * Removes every queued message of the four kinds so no listener is called after release(),
         * then drops the handler. Any later send lands in pendingMessages, which only
         * onLooperPrepared drains.
         */
        public final void clearHandler() {
            if (requestHandler != null) {
                requestHandler.removeMessages(RequestHandler.MessageId.MsgNotifyMetadataResponse.ordinal());
                requestHandler.removeMessages(RequestHandler.MessageId.MsgMetadataCancelRequest.ordinal());
                requestHandler.removeMessages(RequestHandler.MessageId.MsgMetadataSendRequest.ordinal());
                requestHandler.removeMessages(RequestHandler.MessageId.MsgNotifyMetadataError.ordinal());
                requestHandler = null;
            }
        }
    }

    /**
     * {@link android.os.Handler Handler} to run metadata request in the background.
     *
     * @see RequestThread
     */
    public static final class RequestHandler extends Handler {

        /**
         * Connection whose send and cancel methods this handler runs on the request thread.
         */
        private MetadataServiceConnection serviceConnection;

        public RequestHandler(Looper looper, MetadataServiceConnection serviceConnection) {
            super(looper);
            this.serviceConnection = serviceConnection;
        }

        /**
         * Message ids for {@link RequestHandler} to handle.
         */
        public enum MessageId {
            /** Message id to send request for metadata. */
            MsgMetadataSendRequest,
            /** Message id to cancel the request. */
            MsgMetadataCancelRequest,
            /** Message id to notify request listener about successful response. */
            MsgNotifyMetadataResponse,
            /** Message id to notify request listener about error. */
            MsgNotifyMetadataError
        };

        /**
         * Handle incoming {@link Message message}.
         * @param msg the message to handle
         *
         * @see MessageId
         */
        @Override
        public final void handleMessage(Message msg) {
            Log.v(TAG, "handleMessage() " + msg.toString());
            // msg.what is an ordinal set by RequestThread; a value outside 0..3 would throw
            // ArrayIndexOutOfBoundsException here before the switch is reached.
            MessageId id = MessageId.values()[msg.what];
            Bundle bundle = msg.getData();
            switch (id) {
                case MsgMetadataSendRequest:
                    {
                        // The original request object, needed so the returned service id can be
                        // stored on it and mapped back to it when the callback arrives.
                        RequestBase<?, ?> metadataRequest = (RequestBase<?, ?>) msg.obj;
                        if (metadataRequest != null) {
                            MetadataRequestParcelable requestParcelable = bundle.getParcelable("MetadataRequestParcelable");
                            // The connection is passed as both receiver and argument; the method
                            // locks and uses the argument's fields.
                            serviceConnection.sendMetadataRequest(serviceConnection,
                                    metadataRequest, requestParcelable);
                        }
                    }
                    break;
                case MsgMetadataCancelRequest:
                    {
                        RequestBase<?, ?> metadataRequest = (RequestBase<?, ?>) msg.obj;
                        if (metadataRequest != null) {
                            serviceConnection.cancelMetadataRequest(serviceConnection, metadataRequest);
                        }
                    }
                    break;
                case MsgNotifyMetadataResponse:
                    {
                        // Listener callbacks therefore run on the request thread, not on the
                        // thread that created the request.
                        RequestBase<?, ?> metadataRequest = (RequestBase<?, ?>) msg.obj;
                        Bundle responseBundle = bundle.getParcelable("RESPONSE");
                        if (metadataRequest != null) {
                            metadataRequest.onMetadataSuccess(responseBundle);
                        }
                    }
                    break;
                case MsgNotifyMetadataError:
                    {
                        RequestBase<?, ?> metaRequest = (RequestBase<?, ?>) msg.obj;
                        if (metaRequest != null) {
                            // Converts the stored integer back into the public enum before calling
                            // the request's error callback.
                            MetadataV1.Error errorId = MetadataV1.Error.getMetadataErrorById(bundle.getInt("ERROR_ID"));
                            metaRequest.onMetadataError(errorId);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Connection to the IFE data service. Sends metadata requests to the
     * service and forwards its callbacks to the {@link RequestThread}.
     *
     * @see MetadataV1
     */
    public class MetadataServiceConnection implements ServiceConnection {

        /**
         * Remote API obtained in onServiceConnected and cleared in onServiceDisconnected;
         * isBound() is simply whether it is non-null.
         */
        private IDataApi dataApi = null;

        /**
         * Replaced on every optimized send by a fresh requestService lookup; unregister uses
         * whichever instance was obtained last.
         */
        private IMetadataService metadataService = null;

        /**
         * Shared by sends, cancels and both remote callbacks. Because sendMetadataRequest holds it
         * until the returned id is in requestsById, a callback arriving on a binder thread for
         * that id waits and then finds its request.
         */
        private Object lock = new Object();

        /**
         * Maps the id returned by the service to the waiting request. An entry is added after a
         * successful send and removed by the first callback for that id, so a second callback for
         * the same id gets null and is ignored by notify*.
         */
        private ConcurrentHashMap<String, RequestBase<?, ?>> requestsById = new ConcurrentHashMap<String, RequestBase<?, ?>>();

        /**
         * Single callback object for this connection. Its hashCode is the reference id used for
         * airline id, registration, every send, cancel and unregistration, so all of those calls
         * must go through this same instance.
         */
        private IMetadataCallback metadataCallback = new IMetadataCallback.Stub() {

            @Override
            public void onMetadataError(String requestId, int errorId, String message) throws RemoteException {
                // Looks up and removes the request under the lock, then hands it to the request
                // thread; the request thread decides whether it was canceled.
                synchronized (lock) {
                    Log.e(TAG, new StringBuilder("onMetadataError(): [").append(DataError.getDataErrorById(errorId)).append("] : [").append(message).append("]").toString());
                    requestThread.notifyMetadataError(requestsById.remove(requestId), DataError.getDataErrorById(errorId), message);
                }
            }

            @Override
            public void onMetadataSuccess(String requestId, Bundle bundle) throws RemoteException {
                synchronized (lock) {
                    Log.v(TAG, "onMetadataSuccess()");
                    requestThread.notifyMetadataResponse(requestsById.remove(requestId), bundle);
                }
            }

        };

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(TAG, new StringBuilder("onServiceConnected(").append(name).append(", ").append(service.toString()).append(")").toString());
            if (dataApi == null) {
                dataApi = IDataApi.Stub.asInterface(service);
            }
            if (dataApi != null) {
                Log.v(TAG, "Service bound succeed!");
                try {
                    Log.v(TAG, "Metadata service version = " + dataApi.getServiceVersion());
                    String airlineId = HttpAuthConnection.getInstance().getAirlineId();
                    dataApi.setAirlineId(metadataCallback.hashCode(), airlineId);

                    dataApi.registerMetadata(metadataCallback, metadataCallback.hashCode(), useOptimizedService);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }

                // execute all the requests, which were waiting service connection.
                for (RequestBase<?, ?> requestObject : pendingRequests) {
                    // Goes through RequestThread.sendRequest rather than straight to the service,
                    // so if the looper is not ready yet the message waits in pendingMessages.
                    requestThread.sendRequest(requestObject);
                }
                pendingRequests.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.logConcat("onServiceDisconnected(", name, ")", TAG);
            dataApi = null;

            // Iterates a copy because awaiting threads remove themselves from syncs as they wake,
            // which would otherwise break iteration of the live Vector.
            for (MetadataSync metadataSync : new ArrayList<MetadataSync>(syncs)) {
                metadataSync.onServiceDisconnected();
            }
            syncs.clear();
        }

        /**
         * Runs on the request thread. Under the lock it asks the service to cancel by callback
         * hash and id when bound, then clears the id in any case. An empty id makes later cancels
         * set only the flag, while the still-set canceling flag drops the next reply for this
         * request.
         */
        public void cancelMetadataRequest(MetadataServiceConnection serviceConnection, RequestBase metadataRequest) {
            synchronized (serviceConnection.lock) {
                Log.v(TAG, "cancelMedataRequest()");
                if (serviceConnection.dataApi != null) {
                    try {
                        Log.v("MetadataController", "Calling cancelMedataRequest: id = " + metadataRequest.getRequestId());
                        serviceConnection.dataApi.cancelRequest(serviceConnection.metadataCallback.hashCode(), metadataRequest.getRequestId());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.v(TAG, e.toString());
                    }
                }
                metadataRequest.setRequestId("");
            }
        }

        /**
         * Runs on the request thread under the connection lock. It sends only when a parcelable
         * exists and the service is bound, picks the remote path by request type, records the
         * returned id on the request and in requestsById, and turns an empty id into a server
         * error for the listener.
         */
        public void sendMetadataRequest(MetadataServiceConnection serviceConnection, RequestBase metadataRequest, MetadataRequestParcelable requestParcelable) {
            synchronized (serviceConnection.lock) {
                Log.v(TAG, "sendMetadataRequest() " + requestParcelable);
                if (requestParcelable != null && serviceConnection.dataApi != null) {
                    try {
                        // A cancel that reached this request before it was sent: the flag is reset
                        // so the object can be reused, and nothing goes to the service.
                        if (metadataRequest.isCanceling()) {
                            metadataRequest.setRequestCanceling(false);
                            return;
                        }

                        String requestId = null;

                        // Only media metadata list requests use the separately looked-up metadata
                        // service; every other type goes through dataApi directly.
                        switch (requestParcelable.getRequestType()) {
                            case REQUEST_MEDIA_METADATA_LIST:
                                Log.v(TAG, "sendMetadataRequest() RequestType" + requestParcelable.getRequestType());
                                requestId = serviceConnection.sendOptimizedRequest(requestParcelable);
                                break;
                            default:
                                requestId = serviceConnection.sendPlainRequest(requestParcelable);
                        }

                        metadataRequest.setRequestId(requestId);
                        // Example: sendPlainRequest catches a RemoteException and returns "", so
                        // the listener receives ERROR_SERVER_ERROR with the message "request was
                        // not sent" and the request never enters requestsById.
                        if ("".equals(requestId)) {
                            requestThread.notifyMetadataError(metadataRequest, DataError.DATA_ERROR_SERVER_ERROR, "request was not sent");
                            return;
                        }
                        // Stored while still holding the lock, so a reply for this id that is
                        // already waiting on the lock will find the request.
                        serviceConnection.requestsById.put(requestId, metadataRequest);
                    } catch (Exception e) {
                        Log.exception(e);
                        Log.e(TAG, e.toString());
                    }
                }
            }
        }

        /**
         * Looks up the metadata service binder through dataApi for this package, registers the
         * shared callback on it with the same reference id, then sends there. A null binder or a
         * RemoteException falls through to the empty-id return.
         */
        private String sendOptimizedRequest(MetadataRequestParcelable requestParcelable) {
            Log.v(TAG, "sendOptimizedRequest: " + requestParcelable);
            try {
                IBinder binder = dataApi.requestService(appContext.getPackageName(), InFlightServices.METADATA_V1_SERVICE.name());
                metadataService = IMetadataService.Stub.asInterface(binder);

                if (metadataService != null) {
                    int refId = metadataCallback.hashCode();
                    Log.v(TAG, "refId=" + refId + ";");
                    metadataService.registerMetadataCallback(metadataCallback, refId, useOptimizedService);
                    String requestId = metadataService.sendMetadataRequest(requestParcelable, refId, useOptimizedService);
                    return requestId;
                }

            } catch (RemoteException e) {
                Log.exception(e);
            }

            // A failed send yields an empty id, which sendMetadataRequest reports as an error.
            return "";
        }

        /**
         * Sends through dataApi using the callback hash as reference id; a RemoteException yields
         * "", which the caller reports as a server error.
         */
        private String sendPlainRequest(MetadataRequestParcelable requestParcelable) {
            Log.v(TAG, "sendRequest: " + requestParcelable);
            try {
                String requestId = dataApi.sendMetadataRequest(requestParcelable, metadataCallback.hashCode(), useOptimizedService);
                return requestId;
            } catch (RemoteException e) {
                Log.exception(e);
            }

            return "";
        }

        /**
         * Unregisters from the metadata service first, then from dataApi, both by callback hash,
         * and empties the id map so callbacks that still arrive find no request and are ignored. A
         * RemoteException from an earlier step skips the later ones.
         */
        public final void unregister() {
            Log.v(TAG, "unregister()");
            try {
                if (metadataService != null) {
                    metadataService.unregisterMetadataCallback(metadataCallback.hashCode());
                }

                if (dataApi != null) {
                    dataApi.unregisterMetadata(metadataCallback.hashCode());
                }

                if (requestsById != null) {
                    requestsById.clear();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the state of service connection.
         * @return
         * <ul>
         * <li>{@code true} if service has been connected, </li>
         * <li>{@code false} if service has not been connected yet.</li>
         * </ul>
         */
        public final boolean isBound() {
            return dataApi != null;
        }
    }

    /**
     * Parent class for the synchronous requests: a request is posted to the
     * request thread and the caller waits for its result.
     */
    public static abstract class MetadataSync {

        /**
         * Where jobs are posted; the synchronous getters pass the request thread's handler, so
         * jobs run on the same thread that delivers listener callbacks.
         */
        private Handler handler;
        /**
         * Weak so that a blocked sync does not keep the controller reachable; jobs read it again
         * each time they need the controller.
         */
        protected WeakReference<MetadataController> controllerRef;
        /**
         * Set to true inside the job just before the request executes; setError and
         * onServiceDisconnected act only while it is true, and each delivery sets it back to false
         * so a sync reports at most once through those paths.
         */
        protected boolean waiting;

        /**
         * @param parent controller the requests are made for.
         * @param handler {@link Handler} having a {@link Looper} to enqueue a {@link Message}.
         * Usually that looper belongs to the handler thread.
         */
        public MetadataSync(MetadataController parent, Handler handler) {
            this.handler = handler;
            controllerRef = new WeakReference<MetadataController>(parent);
            waiting = false;
        }

        /**
         * Post a job to be processed by handler. The job is to be executed in handler thread.
         * @param runnable job to be executed in handler thread.
         */
        public void post(Runnable runnable) {
            // Because the caller then blocks until the job's request answers, a synchronous call
            // must not be made on the handler's own thread, including from a listener callback:
            // the posted job could never run and the wait would not end.
            handler.post(runnable);
        }

        /**
         * Callback to notify the request handler that service is disconnected.
         */
        public abstract void onServiceDisconnected();
    }

    /**
     * Blocking handoff of one Bitmap result: the request thread puts the result or an error marker
     * into a one-slot queue, and the calling thread waits on it in awaitBitmap.
     */
    public static class BitmapSync extends MetadataSync {

        /**
         * Marker queued for errors and disconnects because a BlockingQueue does not accept null.
         * It is compared by identity and shared by all instances, so it never collides with a real
         * image.
         */
        private static Bitmap sentinel = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

        /**
         * Capacity one matches one request per sync; add on a full queue throws
         * IllegalStateException instead of blocking.
         */
        private BlockingQueue<Bitmap> results = new ArrayBlockingQueue<Bitmap>(1);

        /**
         * Error recorded by setError, onServiceDisconnected or an interrupt; setResult clears it
         * so a real result never throws.
         */
        private MetadataV1.Error mError;

        public BitmapSync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * Waits for the result of the request.
         *
         * @return {@link Bitmap} received, or null
         * @throws MetadataV1.MetadataException if an error was notified instead of a result.
         */
        public final Bitmap awaitBitmap() throws MetadataV1.MetadataException {
            // Blocks until one item is queued. The marker becomes null, and the sync then removes
            // itself from the controller's syncs. Example: setError(ERROR_AUTHORIZATION_ERROR)
            // queues the marker, so result is null with mError set and a MetadataException
            // carrying that error is thrown.
            Bitmap result = null;
            try {
                result = results.take();
                if (result == sentinel) {
                    result = null;
                }
            } catch(InterruptedException e) {
                Log.exception(e);
                // Restores the interrupt flag that take() cleared and records a server error, so
                // the interrupted caller gets an exception instead of null.
                Thread.currentThread().interrupt();
                mError = MetadataV1.Error.ERROR_SERVER_ERROR;
            }

            MetadataController controller = controllerRef.get();
            if (controller != null) {
                controller.syncs.remove(this);
            }

            // A null result with no stored error returns null instead of throwing.
            if (result == null && mError != null) {
                throw new MetadataV1.MetadataException(mError);
            }

            return result;
        }

        /**
         * Stores the notified error and wakes the waiting caller, if any is waiting.
         *
         * @param error error to notify.
         */
        public final void setError(MetadataV1.Error error) {
            // Ignored unless a request is in flight, for example when an error arrives after a
            // result or a disconnect already woke the caller, which keeps a second item out of the
            // one-slot queue.
            if (waiting) {
                waiting = false;
                mError = error;
                results.add(sentinel);
            }
        }

        /**
         * Stores the received result and wakes the waiting caller.
         *
         * @param object server's response.
         */
        public final void setResult(Bitmap object) {
            // Unlike setError this is not guarded by waiting; it always queues the object and
            // clears any earlier error.
            waiting = false;
            mError = null;
            results.add(object);
        }

        @Override
        public void onServiceDisconnected() {
            MetadataV1.Error error = MetadataV1.Error.ERROR_SERVER_ERROR;
            if (waiting) {
                waiting = false;
                mError = error;
                results.add(sentinel);
            }
        }
    }

    /**
     * Same one-slot handoff as BitmapSync, carrying a JSONObject result to awaitObject.
     */
    public static class JsonObjectSync extends MetadataSync {

        /**
         * Compared by identity, so an empty JSONObject that a listener really receives is a
         * different instance and is returned as is, while this one signals an error.
         */
        private static JSONObject sentinel = new JSONObject();

        private BlockingQueue<JSONObject> results = new ArrayBlockingQueue<JSONObject>(1);

        private MetadataV1.Error mError;

        public JsonObjectSync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * Waits for the result of the request.
         *
         * @return {@link JSONObject} received, or null
         * @throws MetadataV1.MetadataException if an error was notified instead of a result.
         */
        public final JSONObject awaitObject() throws MetadataV1.MetadataException {
            // Same flow as awaitBitmap: take, map the marker to null, leave syncs, and throw when
            // an error is recorded with no result.
            JSONObject result = null;
            try {
                result = results.take();
                if (result == sentinel) {
                    result = null;
                }
            } catch(InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                mError = MetadataV1.Error.ERROR_SERVER_ERROR;
            }

            MetadataController controller = controllerRef.get();
            if (controller != null) {
                controller.syncs.remove(this);
            }

            if (result == null && mError != null) {
                throw new MetadataV1.MetadataException(mError);
            }

            return result;
        }

        /**
         * Stores the notified error and wakes the waiting caller, if any is waiting.
         *
         * @param error error to notify.
         */
        public final void setError(MetadataV1.Error error) {
            // Only acts while a request is in flight, keeping the one-slot queue from receiving a
            // second item.
            if (waiting) {
                waiting = false;
                mError = error;
                results.add(sentinel);
            }
        }

        /**
         * Stores the received result and wakes the waiting caller.
         *
         * @param object server's response.
         */
        public final void setResult(JSONObject object) {
            // Always queues the object and clears any stored error, so the caller receives it
            // without an exception.
            waiting = false;
            mError = null;
            results.add(object);
        }

        @Override
        public void onServiceDisconnected() {
            // Wakes a blocked awaitObject with ERROR_SERVER_ERROR when the service connection
            // drops.
            MetadataV1.Error error = MetadataV1.Error.ERROR_SERVER_ERROR;
            if (waiting) {
                waiting = false;
                mError = error;
                results.add(sentinel);
            }
        }
    }

    /**
     * Same one-slot handoff as BitmapSync, carrying a JSONArray result to awaitArray.
     */
    public static class JsonArraySync extends MetadataSync {

        /**
         * Identity marker; a real empty JSONArray delivered by a listener is a separate instance
         * and is returned rather than treated as an error.
         */
        private static JSONArray sentinel = new JSONArray();

        private BlockingQueue<JSONArray> results = new ArrayBlockingQueue<JSONArray>(1);

        private MetadataV1.Error mError;

        public JsonArraySync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * Waits for the result of the request.
         *
         * @return {@link JSONArray} received, or null
         * @throws MetadataV1.MetadataException if an error was notified instead of a result.
         */
        public final JSONArray awaitArray() throws MetadataV1.MetadataException {
            // Same flow as awaitBitmap: take, map the marker to null, leave syncs, and throw when
            // an error is recorded with no result.
            JSONArray result = null;
            try {
                result = results.take();
                if (result == sentinel) {
                    result = null;
                }
            } catch(InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                mError = MetadataV1.Error.ERROR_SERVER_ERROR;
            }

            MetadataController controller = controllerRef.get();
            if (controller != null) {
                controller.syncs.remove(this);
            }
            if (result == null && mError != null) {
                throw new MetadataV1.MetadataException(mError);
            }

            return result;
        }

        /**
         * Stores the notified error and wakes the waiting caller, if any is waiting.
         *
         * @param error error to notify.
         */
        public final void setError(MetadataV1.Error error) {
            // Only acts while a request is in flight, keeping the one-slot queue from receiving a
            // second item.
            if (waiting) {
                waiting = false;
                mError = error;
                results.add(sentinel);
            }
        }

        /**
         * Stores the received result and wakes the waiting caller.
         *
         * @param array server's response.
         */
        public final void setResult(JSONArray array) {
            // Always queues the array and clears any stored error, so the caller receives it
            // without an exception.
            waiting = false;
            mError = null;
            results.add(array);
        }

        @Override
        public void onServiceDisconnected() {
            // Wakes a blocked awaitArray with ERROR_SERVER_ERROR when the service connection
            // drops.
            MetadataV1.Error error = MetadataV1.Error.ERROR_SERVER_ERROR;
            if (waiting) {
                waiting = false;
                mError = error;
                results.add(sentinel);
            }
        }
    }

    /**
     * {@link RequestCategory} synchronization facility.
     */
    public static final class CategorySync extends JsonArraySync {

        /**
         * Called on the request thread by the RequestCategory; it only forwards into setResult or
         * setError, which wake the caller blocked in awaitArray.
         */
        protected MetadataV1.CategoryResponseListener listener = new MetadataV1.CategoryResponseListener() {
            @Override
            public void onCategoryReceived(JSONArray categories) {
                Log.v(TAG, "MetadataCategorySync, onCategoryReceived.");
                setResult(categories);
            }

            @Override
            public void onMetadataError(MetadataV1.Error errnoCode) {
                Log.e(TAG, "MetadataCategorySync, onMetadataError");
                setError(errnoCode);
            }
        };

        public CategorySync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * Posts a job that builds and executes a category request on the request thread, then
         * blocks the caller in awaitArray. A null or empty seat class becomes "all"; root category
         * and paging option are added only when present.
         */
        public final JSONArray fetchWithRootCategoryAndAttrs(final String seatClass, final String rootCategory,
                final CategoryRequestAttrs attrs) throws MetadataV1.MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Forming RequestCategory for getCategoriesWithRootCategory().");
                    RequestCategory category = new RequestCategory(controllerRef.get(), listener);

                    if (seatClass != null && !seatClass.isEmpty()) {
                        category.getFilter().setSeatClass(seatClass);
                    } else {
                        category.getFilter().setSeatClass("all");
                    }

                    if (rootCategory != null && !rootCategory.isEmpty()) {
                        category.getFilter().setRootCategory(rootCategory);
                    }

                    if (attrs != null && attrs.getPagingOption() != null) {
                        category.getFilter().setPagingOption(attrs.getPagingOption());
                    }

                    category.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    // Set before executeAsync so an error reported by the request is not ignored
                    // by setError.
                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        if (controller.mFrequentFlierTier != null && !controller.mFrequentFlierTier.isEmpty()) {
                            category.getFilter().setFrequentFlierTier(controller.mFrequentFlierTier);
                        }

                        // Registered before the request executes so a disconnect in the meantime
                        // can wake this caller.
                        controller.syncs.add(CategorySync.this);
                    }
                    category.executeAsync();
                }
            });

            return awaitArray();
        }

        /**
         * Same as fetchWithRootCategoryAndAttrs without a paging option: seat class defaults to
         * "all" and the root category is set only when non-empty.
         */
        public final JSONArray fetchWithRootCategory(final String seatClass, final String rootCategory)
                throws MetadataV1.MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Forming RequestCategory for getCategoriesWithRootCategory().");
                    RequestCategory category = new RequestCategory(controllerRef.get(), listener);

                    if (seatClass != null && !seatClass.isEmpty()) {
                        category.getFilter().setSeatClass(seatClass);
                    } else {
                        category.getFilter().setSeatClass("all");
                    }

                    if (rootCategory != null && !rootCategory.isEmpty()) {
                        category.getFilter().setRootCategory(rootCategory);
                    }

                    category.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        if (controller.mFrequentFlierTier != null && !controller.mFrequentFlierTier.isEmpty()) {
                            category.getFilter().setFrequentFlierTier(controller.mFrequentFlierTier);
                        }

                        controller.syncs.add(CategorySync.this);
                    }
                    category.executeAsync();
                }
            });

            return awaitArray();
        }

        /**
         * Requests the categories for one seat class with no root category, defaulting an empty or
         * null seat class to "all", and blocks until the listener or an error answers.
         */
        public final JSONArray fetchCategories(final String seatClass) throws MetadataV1.MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Forming RequestCategory for getCategoryMediaItemsResponses().");
                    RequestCategory category = new RequestCategory(controllerRef.get(), listener);

                    if (seatClass != null && !seatClass.isEmpty()) {
                        category.getFilter().setSeatClass(seatClass);
                    } else {
                        category.getFilter().setSeatClass("all");
                    }

                    category.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        if (controller.mFrequentFlierTier != null && !controller.mFrequentFlierTier.isEmpty()) {
                            category.getFilter().setFrequentFlierTier(controller.mFrequentFlierTier);
                        }

                        controller.syncs.add(CategorySync.this);
                    }
                    category.executeAsync();
                }
            });

            return awaitArray();
        }
    }

    /**
     * {@link RequestCategoryMedia} synchronization facility.
     */
    public static final class CategoryMediaSync extends JsonArraySync {

        /**
         * Forwards the category media callbacks into the one-slot queue that request() waits on.
         */
        protected MetadataV1.CategoryMediaResponseListener listener = new MetadataV1.CategoryMediaResponseListener() {
            @Override
            public void onCategoryMediaReceived(JSONArray categoryMedia) {
                Log.v(TAG, "CategoryMediaSync, onCategoryReceived.");
                setResult(categoryMedia);
            }

            @Override
            public void onMetadataError(MetadataV1.Error errnoCode) {
                Log.e(TAG, "CategoryMediaSync, onMetadataError");
                setError(errnoCode);
            }
        };

        public CategoryMediaSync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * Fetches the media of a category in a synchronous manner.
         *
         * @return JSONArray the only {@link JSONArray} requested.
         * @throws MetadataV1.MetadataException if service responded with an error or got disconnected.
         */
        public final JSONArray request(final String categoryId, final String seatClass) throws MetadataV1.MetadataException {
            // Builds the category media request on the request thread; categoryId is passed
            // through unchecked while seatClass defaults to "all" when null or empty.
            post(new Runnable() {
                @Override
                public void run() {
                    RequestCategoryMedia media = new RequestCategoryMedia(controllerRef.get(), listener);

                    if (seatClass != null && !seatClass.isEmpty()) {
                        media.getFilter().setSeatClass(seatClass);
                    } else {
                        media.getFilter().setSeatClass("all");
                    }

                    media.getFilter().setCategoryId(categoryId);

                    media.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        if (controller.mFrequentFlierTier != null && !controller.mFrequentFlierTier.isEmpty()) {
                            media.getFilter().setFrequentFlierTier(controller.mFrequentFlierTier);
                        }

                        controller.syncs.add(CategoryMediaSync.this);
                    }
                    media.executeAsync();
                }
            });

            return awaitArray();
        }
    }

    /**
     * {@link RequestGroupCategoryMedia} synchronization facility.
     */
    public static final class CategoryMediaItemsSync extends JsonObjectSync {

        /**
         * Forwards the grouped category media callbacks into the JSONObject queue that request()
         * waits on.
         */
        protected MetadataV1.AdvancedMetadata.OnCategoryMediaItemListReceivedListener listener = new MetadataV1.AdvancedMetadata.OnCategoryMediaItemListReceivedListener() {
            @Override
            public void onCategoryMediaItemsResponseReceived(JSONObject mediaListObject) {
                Log.v(TAG, "MediaMetadataSync, onMediaAggregateReceived.");
                setResult(mediaListObject);
            }

            @Override
            public void onMetadataError(MetadataV1.Error error) {
                Log.e(TAG, "MediaMetadataSync, onMetadataError");
                setError(error);
            }
        };

        public CategoryMediaItemsSync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * Fetches the media of several categories in a synchronous manner.
         *
         * @param categoryIds
         *            category ids list to request records for.
         * @param seatClass
         *            seat class to filter by, "all" when empty.
         * @param attrs
         *            {@link CategoryMediaRequestAttrs request attributes}.
         *
         * @return JSONObject JSONObject received as a response to metadata
         *         request.
         * @throws MetadataV1.MetadataException
         */
        public final JSONObject request(final List<String> categoryIds, final String seatClass, final CategoryMediaRequestAttrs attrs) throws MetadataV1.MetadataException {
            // attrs may be null; its paging option is applied only when both attrs and the option
            // are present.
            post(new Runnable() {
                @Override
                public void run() {
                    RequestGroupCategoryMedia media = new RequestGroupCategoryMedia(controllerRef.get(), listener);

                    if (seatClass != null && !seatClass.isEmpty()) {
                        media.getFilter().setSeatClass(seatClass);
                    } else {
                        media.getFilter().setSeatClass("all");
                    }

                    media.getFilter().setCategoryIds(categoryIds);

                    if (attrs != null && attrs.getPagingOption() != null) {
                        media.getFilter().setPagingOption(attrs.getPagingOption());
                    }

                    media.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        if (controller.mFrequentFlierTier != null && !controller.mFrequentFlierTier.isEmpty()) {
                            media.getFilter().setFrequentFlierTier(controller.mFrequentFlierTier);
                        }

                        controller.syncs.add(CategoryMediaItemsSync.this);
                    }
                    media.executeAsync();
                }
            });

            return awaitObject();
        }
    }

    /**
     * {@link RequestMediaAggregate} synchronization facility.
     */
    public static final class MediaAggregateSync extends JsonArraySync {

        /**
         * Forwards aggregate media callbacks into the JSONArray queue that request() waits on.
         */
        protected MetadataV1.MediaAggregateResponseListener listener = new MetadataV1.MediaAggregateResponseListener() {
            @Override
            public void onMediaAggregateReceived(JSONArray aggregateMedia) {
                Log.v(TAG, "MediaAggregateSync, onMediaAggregateReceived.");
                setResult(aggregateMedia);
            }

            @Override
            public void onMetadataError(MetadataV1.Error errnoCode) {
                Log.e(TAG, "CategoryMediaSync, onMetadataError");
                setError(errnoCode);
            }

        };

        public MediaAggregateSync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * Fetches the child media of an aggregate media in a synchronous manner.
         *
         * @return JSONArray {@link JSONArray} requested.
         * @throws MetadataV1.MetadataException if service responded with an error or got disconnected.
         */
        public final JSONArray request(final String mediaUri, final String seatClass) throws MetadataV1.MetadataException {
            // Unlike the category syncs, seatClass is passed through unchanged with no "all"
            // default, and no frequent flier tier is applied.
            post(new Runnable() {

                @Override
                public void run() {
                    RequestMediaAggregate mediaAggregate = new RequestMediaAggregate(controllerRef.get(), listener);
                    mediaAggregate.getFilter().setMediaUri(mediaUri);

                    mediaAggregate.getFilter().setSeatClass(seatClass);

                    mediaAggregate.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        controller.syncs.add(MediaAggregateSync.this);
                    }
                    mediaAggregate.executeAsync();
                }
            });

            return awaitArray();
        }
    }

    /**
     * {@link RequestMediaMetadataList} synchronization facility.
     */
    public static final class MediaMetadataListSync extends JsonObjectSync {

        /**
         * Forwards the media list callbacks into the JSONObject queue that request() waits on.
         */
        protected MetadataV1.MediaMetadataListResponseListener listener = new MetadataV1.MediaMetadataListResponseListener() {
            @Override
            public void onMediaMetadataListReceived(JSONObject listObject) {
                Log.v(TAG, "MediaMetadataSync, onMediaAggregateReceived.");
                setResult(listObject);
            }

            @Override
            public void onMetadataError(MetadataV1.Error error) {
                Log.e(TAG, "MediaMetadataSync, onMetadataError");
                setError(error);
            }
        };

        public MediaMetadataListSync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * Fetches the metadata of several media in a synchronous manner.
         *
         * @param mediaUris
         * @param seatClass
         *
         * @return JSONObject JSONObject received as a response to metadata
         *         request.
         * @throws MetadataV1.MetadataException
         */
        public final JSONObject request(final List<String> mediaUris, final String seatClass) throws MetadataV1.MetadataException {
            // Sets the uri list and seat class exactly as given, with no defaults and no frequent
            // flier tier, then blocks on awaitObject.
            post(new Runnable() {
                @Override
                public void run() {
                    RequestMediaMetadataList media = new RequestMediaMetadataList(controllerRef.get(), listener);
                    media.getFilter().setMediaUris(mediaUris);

                    media.getFilter().setSeatClass(seatClass);

                    media.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        controller.syncs.add(MediaMetadataListSync.this);
                    }
                    media.executeAsync();
                }
            });

            return awaitObject();
        }
    }

    /**
     * {@link RequestMediaMetadata} synchronization facility.
     */
    public static final class MediaMetadataSync extends JsonObjectSync {

        /**
         * Forwards single-media callbacks into the JSONObject queue that request() waits on.
         */
        protected MetadataV1.MediaMetadataResponseListener listener = new MetadataV1.MediaMetadataResponseListener() {
            @Override
            public void onMediaMetadataReceived(JSONObject objectJSON) {
                Log.v(TAG, "MediaMetadataSync, onMediaAggregateReceived.");
                setResult(objectJSON);
            }

            @Override
            public void onMetadataError(MetadataV1.Error error) {
                Log.e(TAG, "MediaMetadataSync, onMetadataError");
                setError(error);
            }

        };

        public MediaMetadataSync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * Fetches the metadata of one media in a synchronous manner.
         *
         * @param mediaUri
         * @param seatClass
         *
         * @return JSONObject JSONObject received as a response to metadata
         *         request.
         * @throws MetadataV1.MetadataException
         */
        public final JSONObject request(final String mediaUri, final String seatClass) throws MetadataV1.MetadataException {
            // Sets the uri and seat class as given, with no defaults and no tier, then blocks
            // until the listener answers.
            post(new Runnable() {
                @Override
                public void run() {
                    RequestMediaMetadata metaData = new RequestMediaMetadata(controllerRef.get(), listener);
                    metaData.getFilter().setMediaUri(mediaUri);

                    metaData.getFilter().setSeatClass(seatClass);

                    metaData.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        controller.syncs.add(MediaMetadataSync.this);
                    }
                    metaData.executeAsync();
                }
            });

            return awaitObject();
        }
    }

    /**
     * {@link RequestMediaMetaImage} synchronization facility.
     *
     * @see MetadataV1.MediaMetaImageResponseListener
     */
    public static final class MediaMetaImageSync extends BitmapSync {

        /**
         * Forwards the image callback into the Bitmap queue that requestImage waits on.
         */
        protected MetadataV1.MediaMetaImageResponseListener listener = new MetadataV1.MediaMetaImageResponseListener() {

            @Override
            public void onMediaMetaImageReceived(Bitmap imageBitmap) {
                Log.v(TAG, "MediaMetaImageSync, onImageReceived.");
                setResult(imageBitmap);
            }

            @Override
            public void onMetadataError(MetadataV1.Error errnoCode) {
                Log.e(TAG, "MediaMetaImageSync, onMetadataError");
                setError(errnoCode);
            }

        };

        public MediaMetaImageSync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * Fetches a media image in a synchronous manner.
         *
         * @return Bitmap image received from server.
         * @throws MetadataV1.MetadataException if service responded with an error or got disconnected.
         */
        public final Bitmap requestImage(final String imageUri) throws MetadataV1.MetadataException {

            // An image request carries only the uri and flight data: no seat class and no frequent
            // flier tier.
            post(new Runnable() {

                @Override
                public void run() {
                    RequestMediaMetaImage mediaImage = new RequestMediaMetaImage(controllerRef.get(), listener);
                    mediaImage.getFilter().setMediaUri(imageUri);

                    mediaImage.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        controller.syncs.add(MediaMetaImageSync.this);
                    }

                    mediaImage.executeAsync();
                }
            });

            return awaitBitmap();
        }
    }

    /**
     * {@link RequestMediaSearchByText} synchronization facility.
     */
    public static final class MediaSearchSync extends JsonObjectSync {

        /**
         * Forwards both text search variants' callbacks into the JSONObject queue their callers
         * wait on.
         */
        protected MetadataV1.MediaSearchResponseListener listener = new MetadataV1.MediaSearchResponseListener() {
            @Override
            public void onMediaSearchResponseReceived(JSONObject mediaSearch) {
                Log.v(TAG, "MediaSearchSync, onMediaSearchResponseReceived.");
                setResult(mediaSearch);
            }

            @Override
            public void onMetadataError(MetadataV1.Error errnoCode) {
                Log.e(TAG, "MediaSearchSync, onMetadataError");
                setError(errnoCode);
            }

        };

        public MediaSearchSync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * Fetches media search result in a synchronous manner.
         *
         * @param searchText
         *            text to lookup media by
         * @param seatClass
         *            seat class to filter by, "all" when empty.
         * @param mediaType
         *            {@link MediaType} to filter entries by.
         * @param lang
         *            language of the content, "eng" when empty.
         * @param match
         *            matching fully or partially text request is to be
         *            performed with.
         *
         * @return {@link JSONObject} jsonObject representing media search
         *         result.
         *
         * @see MetadataV1.MetadataException
         */
        public final JSONObject search(final String searchText, final String seatClass, final MediaType mediaType, final String lang,
                final boolean match) throws MetadataV1.MetadataException {
            // Empty or null seat class becomes "all" and empty or null language becomes "eng"; the
            // boolean match flag is set as given.
            post(new Runnable() {
                @Override
                public void run() {

                    RequestMediaSearchByText mediaSearch = new RequestMediaSearchByText(controllerRef.get(), listener);

                    mediaSearch.getFilter().setSearchText(searchText);
                    mediaSearch.getFilter().setMediaType(mediaType);

                    if (seatClass != null && !seatClass.isEmpty()) {
                        mediaSearch.getFilter().setSeatClass(seatClass);
                    } else {
                        mediaSearch.getFilter().setSeatClass("all");
                    }

                    mediaSearch.getFilter().setMatch(match);

                    if (lang != null && !lang.isEmpty()) {
                        mediaSearch.getFilter().setLang(lang);
                    } else {
                        mediaSearch.getFilter().setLang("eng");
                    }

                    mediaSearch.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        if (controller.mFrequentFlierTier != null && !controller.mFrequentFlierTier.isEmpty()) {
                            mediaSearch.getFilter().setFrequentFlierTier(controller.mFrequentFlierTier);
                        }

                        controller.syncs.add(MediaSearchSync.this);
                    }
                    mediaSearch.executeAsync();
                }
            });

            return awaitObject();
        }

        /**
         * Fetches media search result in a synchronous manner.
         *
         * @param searchText
         *            text to lookup media by
         * @param seatClass
         *            seat class to filter by, "all" when empty.
         * @param mediaType
         *            {@link MediaType} to filter entries by.
         * @param lang
         *            language of the content, "eng" when empty.
         * @param matchType
         *            {@link MatchType} the search is to be performed with.
         * @param pagingOption
         *            {@link PagingOption} set of paging parameters.
         * @param subtitleLanguage
         *            subtitle language to filter by
         * @param soundtrackLanguage
         *            soundtrack language to filter by
         *
         * @return {@link JSONObject} jsonObject representing media search
         *         result.
         *
         * @throws MetadataV1.MetadataException
         */
        public final JSONObject searchAdvanced(final String searchText, final String seatClass, final MediaType mediaType, final String lang,
                final MatchType matchType, final PagingOption pagingOption, final String subtitleLanguage, final String soundtrackLanguage)
                throws MetadataV1.MetadataException {
            // Same defaults as search; match type, paging, subtitle and soundtrack language are
            // set only when present, so absent values leave the filter's own defaults.
            post(new Runnable() {
                @Override
                public void run() {
                    RequestMediaSearchByText mediaSearch = new RequestMediaSearchByText(controllerRef.get(), listener);

                    mediaSearch.getFilter().setSearchText(searchText);
                    mediaSearch.getFilter().setMediaType(mediaType);

                    if (seatClass != null && !seatClass.isEmpty()) {
                        mediaSearch.getFilter().setSeatClass(seatClass);
                    } else {
                        mediaSearch.getFilter().setSeatClass("all");
                    }

                    if (matchType != null) {
                        mediaSearch.getFilter().setMatchType(matchType);
                    }

                    if (pagingOption != null) {
                        mediaSearch.getFilter().setPagingOption(pagingOption);
                    }

                    if (subtitleLanguage != null && !subtitleLanguage.isEmpty()) {
                        mediaSearch.getFilter().setSubtilteLanguage(subtitleLanguage);
                    }

                    if (soundtrackLanguage != null && !soundtrackLanguage.isEmpty()) {
                        mediaSearch.getFilter().setSoundtrackLanguage(soundtrackLanguage);
                    }

                    if (lang != null && !lang.isEmpty()) {
                        mediaSearch.getFilter().setLang(lang);
                    } else {
                        mediaSearch.getFilter().setLang("eng");
                    }

                    mediaSearch.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        if (controller.mFrequentFlierTier != null && !controller.mFrequentFlierTier.isEmpty()) {
                            mediaSearch.getFilter().setFrequentFlierTier(controller.mFrequentFlierTier);
                        }

                        controller.syncs.add(MediaSearchSync.this);
                    }
                    mediaSearch.executeAsync();
                }
            });

            return awaitObject();
        }
    }

    /**
     * {@link RequestMediaSearchByField} synchronization facility.
     */
    public static final class MediaSearchByFieldSync extends JsonObjectSync {
        /**
         * Forwards field search callbacks into the JSONObject queue that search() waits on.
         */
        protected MetadataV1.MediaSearchByFieldResponseListener listener = new MetadataV1.MediaSearchByFieldResponseListener() {
            @Override
            public void onMediaSearchByFieldResponseReceived(JSONObject response) {
                Log.v(TAG, "MediaSearchByFieldSync, onMediaSearchByFieldResponseReceived.");
                setResult(response);
            }

            @Override
            public void onMetadataError(MetadataV1.Error errnoCode) {
                Log.e(TAG, "MediaSearchByFieldSync, onMetadataError");
                setError(errnoCode);
            }

        };

        public MediaSearchByFieldSync(MetadataController parent, Handler handler) {
            super(parent, handler);
        }

        /**
         * searchAttrs is read inside the job on the request thread, not in the calling thread.
         * Seat class defaults to "all" and language to "eng"; optional fields are copied only when
         * present.
         */
        public final JSONObject search(final SearchFieldAttrs searchAttrs) throws MetadataV1.MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    RequestMediaSearchByField request = new RequestMediaSearchByField(controllerRef.get(), listener);

                    request.getFilter().setCast(searchAttrs.getCast());
                    request.getFilter().setDirector(searchAttrs.getDirector());
                    request.getFilter().setActor(searchAttrs.getActor());
                    request.getFilter().setGenre(searchAttrs.getGenre());
                    request.getFilter().setMediaType(searchAttrs.getMediaType());
                    request.getFilter().setContentType(searchAttrs.getContentType());
                    request.getFilter().setRating(searchAttrs.getRating());

                    if (searchAttrs.getSeatClass() != null && !searchAttrs.getSeatClass().isEmpty()) {
                        request.getFilter().setSeatClass(searchAttrs.getSeatClass());
                    } else {
                        request.getFilter().setSeatClass("all");
                    }

                    request.getFilter().setTitle(searchAttrs.getTitle());
                    request.getFilter().setYear(searchAttrs.getYear());

                    if (searchAttrs.getLang() != null && !searchAttrs.getLang().isEmpty()) {
                        request.getFilter().setLang(searchAttrs.getLang());
                    } else {
                        request.getFilter().setLang("eng");
                    }

                    request.getFilter().setMatch(searchAttrs.getMatch());

                    if (searchAttrs.getMatchType() != null) {
                        request.getFilter().setMatchType(searchAttrs.getMatchType());
                    }

                    if (searchAttrs.getPagingOption() != null) {
                        request.getFilter().setPagingOption(searchAttrs.getPagingOption());
                    }

                    if (searchAttrs.getSubtitleLanguage() != null && !searchAttrs.getSubtitleLanguage().isEmpty()) {
                        request.getFilter().setSubtilteLanguage(searchAttrs.getSubtitleLanguage());
                    }

                    if (searchAttrs.getSoundtrackLanguage() != null && !searchAttrs.getSoundtrackLanguage().isEmpty()) {
                        request.getFilter().setSoundtrackLanguage(searchAttrs.getSoundtrackLanguage());
                    }

                    request.getFilter().setFlightIdentifierAttris(controllerRef.get().mFlightIdentifierAttrs);

                    waiting = true;

                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        if (controller.mFrequentFlierTier != null && !controller.mFrequentFlierTier.isEmpty()) {
                            request.getFilter().setFrequentFlierTier(controller.mFrequentFlierTier);
                        }

                        controller.syncs.add(MediaSearchByFieldSync.this);
                    }
                    request.executeAsync();
                }
            });

            return awaitObject();
        }
    }

    /**
     * Constructs new instance of metadata controller object.
     *
     * @param context
     *            Application context instance.
     * @param useOptimizedService
     *            Should MetadataController use optimized metadata service.
     */
    public MetadataController(Context context, boolean useOptimizedService) {
        // With a null context no thread is started and nothing is bound, so requestThread and
        // serviceConnection stay null.
        if (context == null) {
            Log.e(TAG, "Context is null. Please provide valid context");
            return;
        }

        // The application context is kept rather than the one passed in.
        appContext = context.getApplicationContext();

        this.useOptimizedService = useOptimizedService;
        mFlightIdentifierAttrs = null;

        // The connection is created first because the thread's handler needs it, and the thread is
        // started before binding because onServiceConnected forwards queued requests through
        // requestThread.
        serviceConnection = new MetadataServiceConnection();
        requestThread = new RequestThread(serviceConnection, looperListener);
        requestThread.start();

        ServiceUtil serviceUtil = new ServiceUtil(appContext);
        serviceUtil.bindToIfeDataService("metadata", serviceConnection);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        Log.v(TAG, "finalize()");
        release();
    }

    /**
     * Builds a category request without sending it. Seat class defaults to "all"; the tier is
     * added when present. Returns null when optimized and flight data is missing, so callers must
     * check before executing.
     */
    public final RequestCategory getCategories(String seatClass, MetadataV1.CategoryResponseListener listener) {
        RequestCategory request = new RequestCategory(this, listener);
        if (seatClass != null && !seatClass.isEmpty()) {
            request.getFilter().setSeatClass(seatClass);
        } else {
            request.getFilter().setSeatClass("all");
        }

        if (mFrequentFlierTier != null && !mFrequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mFrequentFlierTier);
        }

        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);
        return request;
    }

    /**
     * Like getCategories with an optional root category; the same null return applies when
     * optimized and flight data is missing.
     */
    public final RequestCategory createCategoryRequest(String seatClass, String category, MetadataV1.CategoryResponseListener listener) {
            RequestCategory request = new RequestCategory(this, listener);
            if (seatClass != null && !seatClass.isEmpty()) {
                request.getFilter().setSeatClass(seatClass);
            } else {
                request.getFilter().setSeatClass("all");
            }

            if (mFrequentFlierTier != null && !mFrequentFlierTier.isEmpty()) {
                request.getFilter().setFrequentFlierTier(mFrequentFlierTier);
            }

            if (category != null && !category.isEmpty()) {
                request.getFilter().setRootCategory(category);
            }

            if (useOptimizedService && mFlightIdentifierAttrs == null) {
                return null;
            }

            request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);

            return request;
    }

    /**
     * Seat class defaults to "all" while categoryId is set as given; returns null under the same
     * optimized-without-flight-data rule.
     */
    public final RequestCategoryMedia createCategoryMediaRequest(String categoryId, String seatClass, MetadataV1.CategoryMediaResponseListener listener) {
        RequestCategoryMedia request = new RequestCategoryMedia(this, listener);

        if (seatClass != null && !seatClass.isEmpty()) {
            request.getFilter().setSeatClass(seatClass);
        } else {
            request.getFilter().setSeatClass("all");
        }

        request.getFilter().setCategoryId(categoryId);

        if (mFrequentFlierTier != null && !mFrequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mFrequentFlierTier);
        }

        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);
        return request;
    }

    /**
     * categoryMediaRequestAttrs is dereferenced without a null check, so it must not be null. Seat
     * class defaults to "all" and paging is applied only when set.
     */
    public final RequestGroupCategoryMedia getCategoryMediaByCategoryIds(List<String> categoryIds, String seatClass, CategoryMediaRequestAttrs categoryMediaRequestAttrs,
            MetadataV1.AdvancedMetadata.OnCategoryMediaItemListReceivedListener listener) {
        RequestGroupCategoryMedia request = new RequestGroupCategoryMedia(this, listener);

        if (seatClass != null && !seatClass.isEmpty()) {
            request.getFilter().setSeatClass(seatClass);
        } else {
            request.getFilter().setSeatClass("all");
        }

        request.getFilter().setCategoryIds(categoryIds);

        if (categoryMediaRequestAttrs.getPagingOption() != null) {
            request.getFilter().setPagingOption(categoryMediaRequestAttrs.getPagingOption());
        }

        if (mFrequentFlierTier != null && !mFrequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mFrequentFlierTier);
        }

        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);
        return request;
    }

    /**
     * Sets the uris as given; returns null before flight data or tier are applied when optimized
     * and flight data is missing.
     */
    public final RequestMediaMetadataList getMediaMetadataByMediaUris(List<String> mediaUris, MetadataV1.MediaMetadataListResponseListener listener) {
        RequestMediaMetadataList request = new RequestMediaMetadataList(this, listener);

        request.getFilter().setMediaUris(mediaUris);

        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);

        if (mFrequentFlierTier != null && !mFrequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mFrequentFlierTier);
        }

        return request;
    }

    /**
     * Builds a media list request from items, keeping media uris and parent uris in two lists
     * aligned by index. Seat class defaults to "all"; paging and selected fields are applied only
     * when present.
     */
    public final RequestMediaMetadataList getMediaMetadataByMediaUris(List<MediaRequestItem> mediaRequestItems,
            MediaItemRequestAttrs mediaItemRequestAttrs, MetadataV1.MediaMetadataListResponseListener listener) {
        RequestMediaMetadataList request = new RequestMediaMetadataList(this, listener);

        List<String> mediaUris = new ArrayList<String>();
        List<String> parentMediaUris = new ArrayList<String>();

        if (mediaItemRequestAttrs != null && mediaItemRequestAttrs.mSeatClass != null && !mediaItemRequestAttrs.mSeatClass.isEmpty()) {
            request.getFilter().setSeatClass(mediaItemRequestAttrs.mSeatClass);
        } else {
            request.getFilter().setSeatClass("all");
        }

        if (mediaItemRequestAttrs != null && mediaItemRequestAttrs.getPagingOption() != null) {
            request.getFilter().setPagingOption(mediaItemRequestAttrs.getPagingOption());
        }

        if (mediaItemRequestAttrs != null && mediaItemRequestAttrs.getSelectedFields() != null && !mediaItemRequestAttrs.getSelectedFields().isEmpty()) {
            request.getFilter().setRequestedFields(mediaItemRequestAttrs.getSelectedFields());
        }

        // An item without a media uri empties both lists and stops the loop.
        if (mediaRequestItems != null && !mediaRequestItems.isEmpty()) {
            // Example: items ("a", parent null) and ("b", parent "p") give uris ["a","b"] and
            // parents ["","p"]; if the second item had an empty uri, both lists would end up
            // empty.
            for (MediaRequestItem requestItem : mediaRequestItems) {
                if (requestItem.getMediaUri() != null && !requestItem.getMediaUri().isEmpty()) {
                    mediaUris.add(requestItem.getMediaUri() != null ? requestItem.getMediaUri() : "");
                    parentMediaUris.add(requestItem.getParentMediaUri() != null ? requestItem.getParentMediaUri() : "");
                } else {
                    mediaUris.clear();
                    parentMediaUris.clear();
                    break;
                }
            }
        }

        request.getFilter().setMediaUris(mediaUris);
        request.getFilter().setParentMediaUris(parentMediaUris);

        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);

        if (mFrequentFlierTier != null && !mFrequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mFrequentFlierTier);
        }

        return request;
    }

    /**
     * Image requests carry only the uri and flight data; null when optimized and flight data is
     * missing.
     */
    public final RequestMediaMetaImage createMediaMetaImageRequest(String mediaUri, MetadataV1.MediaMetaImageResponseListener listener) {
        RequestMediaMetaImage request = new RequestMediaMetaImage(this, listener);

        request.getFilter().setMediaUri(mediaUri);

        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);
        return request;
    }

    /**
     * Sets the aggregate uri only, without seat class or tier; null when optimized and flight data
     * is missing.
     */
    public final RequestMediaAggregate createMediaAggregateRequest(String mediaUri, MetadataV1.MediaAggregateResponseListener listener) {
        RequestMediaAggregate request = new RequestMediaAggregate(this, listener);

        request.getFilter().setMediaUri(mediaUri);

        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);
        return request;
    }

    /**
     * Sets the uri, then flight data and tier; null when optimized and flight data is missing.
     */
    public final RequestMediaMetadata createMediaMetadataRequest(String mediaUri, MetadataV1.MediaMetadataResponseListener listener) {
        RequestMediaMetadata request = new RequestMediaMetadata(this, listener);

        request.getFilter().setMediaUri(mediaUri);

        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);

        if (mFrequentFlierTier != null && !mFrequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mFrequentFlierTier);
        }

        return request;
    }

    /**
     * searchAttrs must not be null. Seat class defaults to "all", language to "eng"; match type,
     * paging and both track languages are copied only when present.
     */
    public final RequestMediaSearchByField createMediaSearchByFieldRequest(SearchFieldAttrs searchAttrs, MetadataV1.MediaSearchByFieldResponseListener listener) {
        RequestMediaSearchByField request = new RequestMediaSearchByField(this, listener);

        request.getFilter().setCast(searchAttrs.getCast());
        request.getFilter().setDirector(searchAttrs.getDirector());
        request.getFilter().setActor(searchAttrs.getActor());
        request.getFilter().setGenre(searchAttrs.getGenre());
        request.getFilter().setMediaType(searchAttrs.getMediaType());
        request.getFilter().setContentType(searchAttrs.getContentType());
        request.getFilter().setRating(searchAttrs.getRating());

        if (searchAttrs.getSeatClass() != null && !searchAttrs.getSeatClass().isEmpty()) {
            request.getFilter().setSeatClass(searchAttrs.getSeatClass());
        } else {
            request.getFilter().setSeatClass("all");
        }

        if (mFrequentFlierTier != null && !mFrequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mFrequentFlierTier);
        }

        request.getFilter().setTitle(searchAttrs.getTitle());
        request.getFilter().setYear(searchAttrs.getYear());

        if (searchAttrs.getLang() != null && !searchAttrs.getLang().isEmpty()) {
            request.getFilter().setLang(searchAttrs.getLang());
        } else {
            request.getFilter().setLang("eng");
        }

        request.getFilter().setMatch(searchAttrs.getMatch());

        if (searchAttrs.getMatchType() != null) {
            request.getFilter().setMatchType(searchAttrs.getMatchType());
        }

        if (searchAttrs.getPagingOption() != null) {
            request.getFilter().setPagingOption(searchAttrs.getPagingOption());
        }

        if (searchAttrs.getSubtitleLanguage() != null && !searchAttrs.getSubtitleLanguage().isEmpty()) {
            request.getFilter().setSubtilteLanguage(searchAttrs.getSubtitleLanguage());
        }

        if (searchAttrs.getSoundtrackLanguage() != null && !searchAttrs.getSoundtrackLanguage().isEmpty()) {
            request.getFilter().setSoundtrackLanguage(searchAttrs.getSoundtrackLanguage());
        }

        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        if (mFrequentFlierTier != null && !mFrequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mFrequentFlierTier);
        }

        request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);
        return request;
    }

    /**
     * Seat class defaults to "all" and language to "eng"; the match flag is set as given. Returns
     * null when optimized and flight data is missing.
     */
    public final RequestMediaSearchByText createMediaSearchByTextRequest(String searchText, String seatClass, MediaType mediaType, String lang, boolean match, MetadataV1.MediaSearchResponseListener listener) {
        RequestMediaSearchByText request = new RequestMediaSearchByText(this, listener);

        request.getFilter().setSearchText(searchText);
        request.getFilter().setMediaType(mediaType);

        if (seatClass != null && !seatClass.isEmpty()) {
            request.getFilter().setSeatClass(seatClass);
        } else {
            request.getFilter().setSeatClass("all");
        }

        request.getFilter().setMatch(match);

        if (mFrequentFlierTier != null && !mFrequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mFrequentFlierTier);
        }

        if (lang != null && !lang.isEmpty()) {
            request.getFilter().setLang(lang);
        } else {
            request.getFilter().setLang("eng");
        }

        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);

        return request;
    }

    /**
     * With null searchAttrs the request carries only flight data; otherwise the same defaults as
     * the plain text search apply, with getMatch() used as the match type.
     */
    public final RequestMediaSearchByText createAdvancedTextSearchRequest(final AdvancedTextSearchAttrs searchAttrs, MetadataV1.MediaSearchResponseListener listener) {
        RequestMediaSearchByText request = new RequestMediaSearchByText(this, listener);

        if (searchAttrs != null) {
            request.getFilter().setSearchText(searchAttrs.getSearchText());
            request.getFilter().setMediaType(searchAttrs.getMediaType());

            if (searchAttrs.getSeatClass() != null && !searchAttrs.getSeatClass().isEmpty()) {
                request.getFilter().setSeatClass(searchAttrs.getSeatClass());
            } else {
                request.getFilter().setSeatClass("all");
            }

            if (mFrequentFlierTier != null && !mFrequentFlierTier.isEmpty()) {
                request.getFilter().setFrequentFlierTier(mFrequentFlierTier);
            }

            if (searchAttrs.getMatch() != null) {
                request.getFilter().setMatchType(searchAttrs.getMatch());
            }

            if (searchAttrs.getPagingOption() != null) {
                request.getFilter().setPagingOption(searchAttrs.getPagingOption());
            }

            if (searchAttrs.getSubtitleLanguage() != null && !searchAttrs.getSubtitleLanguage().isEmpty()) {
                request.getFilter().setSubtilteLanguage(searchAttrs.getSubtitleLanguage());
            }

            if (searchAttrs.getSoundtrackLanguage() != null && !searchAttrs.getSoundtrackLanguage().isEmpty()) {
                request.getFilter().setSoundtrackLanguage(searchAttrs.getSoundtrackLanguage());
            }

            if (searchAttrs.getLang() != null && !searchAttrs.getLang().isEmpty()) {
                request.getFilter().setLang(searchAttrs.getLang());
            } else {
                request.getFilter().setLang("eng");
            }
        }

        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mFlightIdentifierAttrs);

        return request;
    }

    /**
     * Does nothing but log when the constructor returned early. Before the service is bound the
     * request waits in pendingRequests and is sent from onServiceConnected.
     */
    public final void sendRequest(RequestBase<?, ?> requestObject) {
        if (requestThread == null) {
            Log.e(TAG, "Request Handler Thread is not created.");
            return;
        }

        if (!serviceConnection.isBound()) {
            pendingRequests.add(requestObject);
            return;
        }

        requestThread.sendRequest(requestObject);
    }

    public final void cancelRequest(RequestBase<?, ?> requestObject) {
        Log.v(TAG, "cancel()");

        // Only a bound connection forwards the cancel; otherwise nothing is done, and a request
        // waiting in pendingRequests stays there.
        if (serviceConnection.isBound()) {
            // The id is cleared on the request thread once the cancel has been sent.
            requestThread.sendCancelRequest(requestObject);
        }
    }

    /**
     * Updates the flight's data used by the requests.
     *
     * @see MetadataV1
     *
     * @param flightAttrs
     *            a container with the flight's data needed by internally
     * @return true when the attributes are non-null and available, false otherwise
     */
    public final boolean updateFlightIdentifierAttrs(FlightIdentifierAttrs flightAttrs) {
        // A null argument keeps the previous attributes and returns false. A non-null one is
        // stored even when isAvailable() returns false.
        boolean ret = false;
        if (flightAttrs != null) {
            mFlightIdentifierAttrs = flightAttrs;
            ret = mFlightIdentifierAttrs.isAvailable();
        }
        return ret;
    }

    /**
     * Read when each later request is built; null or empty means no tier is added.
     */
    public final void setFrequentFlierTier(String frequentFlierTier) {
        mFrequentFlierTier = frequentFlierTier;
    }

    /**
     * The method to be called to release acquired internal resources.
     */
    public final void release() {
        // quit() stops the looper and clearHandler drops queued messages so no listener fires
        // afterwards. Unregistering comes before unbinding so the service stops calling back
        // first; fields are nulled so a second call does nothing.
        if (requestThread != null) {
            requestThread.quit();
            requestThread.clearHandler();
            requestThread = null;
        }

        if (serviceConnection != null) {
            serviceConnection.unregister();
            appContext.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * Obtains categories in a synchronous way.
     *
     * @param seatClass
     *            seatClass which requested category belongs to
     *
     * @return JSONArray JSONArray received as a response to metadata request.
     * @throws MetadataV1.MetadataException
     */
    public final JSONArray getCategories(String seatClass) throws MetadataV1.MetadataException {
        // Returns null when optimized and flight data is missing. Otherwise waits for the request
        // thread's handler, then blocks until the category request answers; an interrupt during
        // the wait is ignored. It must not be called on the request thread.
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        CategorySync sync = new CategorySync(this, requestThread.getRequestHandler());
        return sync.fetchCategories(seatClass);
    }

    /**
     * Same waiting rules as getCategories, with an optional root category.
     */
    public final JSONArray getCategoriesWithRootCategory(String seatClass, String category) throws MetadataV1.MetadataException {
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        CategorySync sync = new CategorySync(this, requestThread.getRequestHandler());
        return sync.fetchWithRootCategory(seatClass, category);
    }

    /**
     * Same waiting rules as getCategories, adding a root category and optional paging attributes.
     */
    public final JSONArray getCategoriesWithRootCategory(String seatClass, String category, CategoryRequestAttrs attrs) throws MetadataV1.MetadataException {
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        CategorySync sync = new CategorySync(this, requestThread.getRequestHandler());
        return sync.fetchWithRootCategoryAndAttrs(seatClass, category, attrs);
    }

    /**
     * Blocks for the media of one category; seat class defaults to "all" inside the job.
     */
    public final JSONArray getCategoryMediaByCategoryId(String categoryId, String seatClass) throws MetadataV1.MetadataException {
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        CategoryMediaSync sync = new CategoryMediaSync(this, requestThread.getRequestHandler());
        return sync.request(categoryId, seatClass);
    }

    /**
     * Blocks for a grouped category media response keyed by several category ids.
     */
    public final JSONObject getCategoryMediaByCategoryIds(List<String> categoryIds, String seatClass, CategoryMediaRequestAttrs attrs) throws MetadataV1.MetadataException {
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        CategoryMediaItemsSync sync = new CategoryMediaItemsSync(this, requestThread.getRequestHandler());
        return sync.request(categoryIds, seatClass, attrs);
    }

    /**
     * Blocks for the child media of an aggregate uri, with seat class passed through unchanged.
     */
    public final JSONArray getChildMediaByAggregateMediaUri(String aggregateMediaUri, String seatClass) throws MetadataV1.MetadataException {
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        MediaAggregateSync sync = new MediaAggregateSync(this, requestThread.getRequestHandler());
        return sync.request(aggregateMediaUri, seatClass);
    }

    /**
     * Blocks for one image; a MetadataException is thrown on a service error or disconnect.
     */
    public final Bitmap getMediaMetaImageByImageUri(String imageUri) throws MetadataV1.MetadataException {
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        MediaMetaImageSync sync = new MediaMetaImageSync(this, requestThread.getRequestHandler());
        return sync.requestImage(imageUri);
    }

    /**
     * Blocks for the metadata of one media uri despite the plural parameter name.
     */
    public final JSONObject getMediaMetadataByMediaUri(String mediaUris, String seatClass) throws MetadataV1.MetadataException {
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        MediaMetadataSync sync = new MediaMetadataSync(this, requestThread.getRequestHandler());
        return sync.request(mediaUris, seatClass);
    }

    /**
     * Blocks for the metadata of several media uris in one response object.
     */
    public final JSONObject getMediaMetadataByMediaUris(List<String> mediaUris, String seatClass) throws MetadataV1.MetadataException {
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        MediaMetadataListSync sync = new MediaMetadataListSync(this, requestThread.getRequestHandler());
        return sync.request(mediaUris, seatClass);
    }

    /**
     * Blocks for a field search; searchAttrs is read inside the posted job.
     */
    public final JSONObject searchMediaByField(SearchFieldAttrs searchAttrs) throws MetadataV1.MetadataException {
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        MediaSearchByFieldSync sync = new MediaSearchByFieldSync(this, requestThread.getRequestHandler());
        return sync.search(searchAttrs);
    }

    /**
     * Blocks for a text search with a boolean match flag; empty seat class and language get "all"
     * and "eng".
     */
    public final JSONObject searchMediaByText(String searchText, String seatClass, final MediaType mediaType, String lang, final boolean match) throws MetadataV1.MetadataException {
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        MediaSearchSync sync = new MediaSearchSync(this, requestThread.getRequestHandler());
        return sync.search(searchText, seatClass, mediaType, lang, match);
    }

    public final JSONObject advancedMediaSearchByText(AdvancedTextSearchAttrs searchAttrs) throws MetadataV1.MetadataException {
        if (useOptimizedService && mFlightIdentifierAttrs == null) {
            return null;
        }

        try {
            serviceReady.await();
        } catch (InterruptedException e) {
        }

        MediaSearchSync sync = new MediaSearchSync(this, requestThread.getRequestHandler());
        // A null searchAttrs returns null without posting anything, even though the sync was
        // already built.
        if (searchAttrs != null) {
            return sync.searchAdvanced(searchAttrs.getSearchText(), searchAttrs.getSeatClass(),
                            searchAttrs.getMediaType(), searchAttrs.getLang(),
                            searchAttrs.getMatch(), searchAttrs.getPagingOption(),
                            searchAttrs.getSubtitleLanguage(), searchAttrs.getSoundtrackLanguage());
        }
        return null;
    }

    /**
     * Exposes the log tag used by the nested classes.
     */
    public static String getTag() {
        return TAG;
    }
}
