/*
 * Lets callers send and cancel image requests through a bound "metadata" data service, with the
 * work done on one background handler thread. sendRequest hands a request to that thread when the
 * service is bound; otherwise it holds the request in pendingRequests until onServiceConnected
 * replays it. On the thread, the handler asks the connection to send the request's parcelable to
 * the remote API and records the request under the id that comes back. Remote callbacks remove
 * that id and post the response, or a mapped error, back through the thread to the request's
 * onResponse or onError. The request's canceled flag is shared by these steps so that a late
 * answer to a canceled request is dropped.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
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
import android.os.Process;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * ImageFetcher controller. Used to schedule image requests. Needs to be
 * created to send and cancel image requests.
 */
class ImageFetcherController {

    /**
     * Used as the log tag and as the prefix of the handler thread's name.
     */
    private static final String TAG = ImageFetcherController.class.getSimpleName();

    /**
     * Holds the application context derived from the constructor argument; finalize uses it to
     * unbind the connection.
     */
    private Context mContext;

    //Image thread for communication between UI and IFE service
    private RequestThread requestThread;

    //Connection service
    private MetadataServiceConnection connection;

    /**
     * Set to null by the listener itself after its first call, so it fires once.
     */
    private LooperPreparedListener readyListener;

    /**
     * Assigned only in the constructor, to null; createImageRequest copies this value into every
     * new request.
     */
    private FlightIdentifierAttrs flightIdentifierAttrs;

    /**
     * Requests sent while the connection is not bound; onServiceConnected forwards them all to the
     * request thread and then clears the list.
     */
    private List<Request<?, ?>> pendingRequests = new ArrayList<>();

    /**
     * Created only when the request thread's looper is ready; onServiceDisconnected calls each
     * entry and then empties the list.
     */
    private Vector<MetadataSync> metadataSyncs;

    /**
     * Counted down exactly once, by readyListener, after the request thread has built its handler
     * and flushed its queued messages.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Create a new instance of the image fetcher. Need to be created before sending a request
     * The Context given in parameter is use to bind the IFeDataService. We highly advise to use
     * the Application Context not to leak the activity in memory
     * @param context application context needed to bind the IFeDataService
     */
    public ImageFetcherController(Context context) {
        // Runs on the request thread at the end of its onLooperPrepared, after any queued messages
        // have been handed to the new handler.
        readyListener = new LooperPreparedListener() {
            @Override
            public void onLooperPrepared() {
                metadataSyncs = new Vector<MetadataSync>();
                initLatch.countDown();
                // Clears only this controller's field; the RequestThread keeps the reference it
                // was given.
                readyListener = null;
            }
        };
        // With a null context nothing else is created, so requestThread stays null and sendRequest
        // only logs an error.
        if (context == null) {
            Log.e(TAG, "Context is null. Please provide valid context");
        } else {
            // Binding uses the application context, so the caller's activity is not held for the
            // controller's lifetime.
            mContext = context.getApplicationContext();

            this.flightIdentifierAttrs = null;
            this.connection = new MetadataServiceConnection();

            // The thread is created before binding so that onServiceConnected has a thread to
            // replay pending requests to. If its handler does not exist yet, messages wait in the
            // thread's own queue.
            requestThread = new RequestThread(this.connection, readyListener);

            requestThread.start();

            ServiceUtil serviceUtils = new ServiceUtil(mContext);
            // Binding is asynchronous: isBound stays false until onServiceConnected receives the
            // binder and sets dataApi.
            serviceUtils.bindToIfeDataService("metadata", connection);

        }
    }

    /**
     * Create and return a new instance of RequestImage. Image request are sent and cannot be
     * modified. They have to be created each time for a new request.
     * @see RequestImage
     * @param urlString of the requested image
     * @param listener that call and tell what to do when the response has been received
     * @return a new RequestImage instance
     */
    public final RequestImage createImageRequest(String urlString,
            ImageFetcher.onImageReceivedListener listener) {
        // Each call builds a fresh request bound to this controller; the URL and flight attributes
        // are fixed at creation.
        RequestImage result = new RequestImage(this, listener);
        result.setImageUri(urlString);
        result.setFlightIdentifierAttris(flightIdentifierAttrs);
        return result;
    }

    /**
     * Cancel a request from the image fetcher if the request has been sent.
     * @param request to cancel
     */
    public final void cancel(Request<?, ?> request) {
        Log.v(TAG, "cancel()");
        // When the service is not bound, cancel does nothing, and a request still waiting in
        // pendingRequests stays there.
        if (connection.isBound()) {
            requestThread.sendCancelRequestToHandler(request);
            request.setRequestId("");
        }
    }

    /**
     * Send a request to the image fetcher. The image fetcher will schedule the request
     * and send it as soon as possible.
     * @param request to send to the image fetcher
     */
    public final void sendRequest(Request<?, ?> request) {
        // requestThread is null only when the constructor was given a null context.
        if (requestThread != null) {
            if (connection.isBound()) {
                requestThread.sendRequestToHandler(request);
            } else {
                // Sent to the thread later, by onServiceConnected.
                pendingRequests.add(request);
            }
        } else {
            Log.e(TAG, "Request Handler Thread is not created.");
        }
    }

    /**
     * Runs when the controller is garbage-collected. It stops the looper, discards queued handler
     * messages, unregisters the remote callback and unbinds the service.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Log.v(TAG, "finalize()");
        if (requestThread != null) {
            requestThread.quit();
            requestThread.release();
            requestThread = null;
        }

        if (connection != null) {
            connection.unregister();
            mContext.unbindService(connection);
            connection = null;
        }
    }

    /**
     * A background-priority thread whose handler is created in onLooperPrepared. Until then, every
     * send and notify method keeps its Message in pendingMessages, and that queue is flushed in
     * order once the handler exists.
     */
    public static final class RequestThread extends HandlerThread {
        private MetadataServiceConnection connection;
        private RequestHandler requestHandler = null;
        private LooperPreparedListener readyListener;
        private List<Message> pendingMessages = null;

        public RequestThread(MetadataServiceConnection connection, LooperPreparedListener listener) {
            super(TAG + ".HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
            this.connection = connection;
            this.readyListener = listener;
            this.pendingMessages = new ArrayList<Message>();
        }

        public final void sendRequestToHandler(Request<?, ?> request) {
            Log.v(TAG, "sendRequestToHandler() " + request.toString());
            //Send new request to service handle
            Message message = new Message();
            // The request object itself goes in obj, so that a later cancel can find this queued
            // message by identity.
            message.obj = request;
            Bundle extras = new Bundle();

            // The parcelable is built now, on the caller's thread, and read back by handleMessage
            // under the same key.
            extras.putParcelable("MetadataRequestParcelable", request.toParcelable());
            message.setData(extras);

            // what carries the enum ordinal, and handleMessage maps it back with values()[what],
            // so both sides rely on the same enum order.
            message.what = RequestHandler.MessageId.MsgMetadataSendRequest.ordinal();
            Handler handler = requestHandler;
            if (handler != null) {
                handler.sendMessage(message);
            } else {
                this.pendingMessages.add(message);
            }
        }

        /**
         * A cancel takes one of three paths. If a send for the same request object is still
         * queued, that message is removed and the service never sees the request. If the request
         * has no id yet, only the canceled flag is set, and sendMetadataRequest later sees the
         * flag, clears it and skips the remote call. Otherwise the flag is set and a cancel
         * carrying the request's id is forwarded to the service.
         */
        public final void sendCancelRequestToHandler(Request<?, ?> request) {
            Log.v(TAG, "sendCancelRequestToHandler() " + request.toString());
            //Send cancel request to service handle
            Message message = new Message();
            message.obj = request;
            message.what = RequestHandler.MessageId.MsgMetadataCancelRequest.ordinal();
            // Handler matches queued messages by what and by the identity of obj, not by equals.
            if (requestHandler.hasMessages(
                    RequestHandler.MessageId.MsgMetadataSendRequest.ordinal(), message.obj)) {
                Log.v(TAG, "has message() ");
                requestHandler.removeMessages(
                        RequestHandler.MessageId.MsgMetadataSendRequest.ordinal(), message.obj);
            } else if (request.getRequestId() == null || request.getRequestId().length() <= 0) {
                request.setCanceled(true);
                Log.w(TAG, "nothing to cancel");
            } else {
                // The flag makes the notify methods drop any answer that arrives after this
                // cancel.
                request.setCanceled(true);
                if (requestHandler != null) {
                    requestHandler.sendMessage(message);
                } else {
                    this.pendingMessages.add(message);
                }
            }
        }

        /**
         * Forward the image response received from the IFE Data service to the request handler
         * @param request from UI
         * @param response from IFE Data service
         */
        public final void notifyMetadataResponse(Request<?, ?> request, Bundle response) {
            Log.v(TAG, "notifyMetadataResponse()");
            if (request == null) {
                Log.w(TAG, "metadataRequest == null");
                return;
            }
            // A canceled request's response is discarded, and the flag is reset to false instead
            // of being delivered.
            if (request.isCanceled()) {
                Log.v(TAG, "the request was canceled");
                request.setCanceled(false);
            } else {
                Message message = new Message();
                message.obj = request;

                Bundle extras = new Bundle();
                extras.putParcelable("RESPONSE", response);
                message.setData(extras);

                message.what = RequestHandler.MessageId.MsgNotifyMetadataResponse.ordinal();
                if (requestHandler != null) {
                    requestHandler.sendMessage(message);
                } else {
                    this.pendingMessages.add(message);
                }
            }
        }

        /**
         * Called from the binder callback. It drops answers for canceled requests, as
         * notifyMetadataResponse does, and turns the service's DataError into an ImageFetcher
         * error.
         */
        public final void notifyMetadataError(Request<?, ?> request, DataError dataError,
                String errorMessage) {
            Log.v(TAG, "notifyMetadataError()");
            if (request == null) {
                return;
            }
            if (request.isCanceled()) {
                Log.v(TAG, "the request was canceled");
                request.setCanceled(false);
            } else {
                Message message = new Message();
                message.obj = request;
                Bundle extras = new Bundle();
                ImageFetcher.Error error;
                // For example, DATA_NOT_FOUND_ERROR becomes ERROR_IMAGE_NOT_FOUND; any value not
                // listed falls to ERROR_SERVER_ERROR.
                switch (dataError) {
                    case DATA_SERVICE_ERROR:
                        error = ImageFetcher.Error.ERROR_SERVER_ERROR;
                        break;
                    case DATA_PROVIDER_NOT_FOUND_ERROR:
                        error = ImageFetcher.Error.ERROR_SERVICE_NOT_FOUND;
                        break;
                    case DATA_NOT_FOUND_ERROR:
                        error = ImageFetcher.Error.ERROR_IMAGE_NOT_FOUND;
                        break;
                    default:
                        error = ImageFetcher.Error.ERROR_SERVER_ERROR;
                        break;
                }
                // Only the numeric id is carried; handleMessage rebuilds the error from it with
                // getMetadataErrorById.
                extras.putInt("ERROR_ID", error.getErrorId());
                extras.putString("ERROR_MSG", errorMessage);
                message.setData(extras);

                message.what = RequestHandler.MessageId.MsgNotifyMetadataError.ordinal();
                if (requestHandler != null) {
                    requestHandler.sendMessage(message);
                } else {
                    this.pendingMessages.add(message);
                }
            }
        }

        @Override
        public final void onLooperPrepared() {
            super.onLooperPrepared();

            // The handler is bound to this thread's looper, so every handleMessage call runs on
            // this background thread.
            requestHandler = new RequestHandler(getLooper(), connection);

            //Send the messages queued before the handler existed
            while (!this.pendingMessages.isEmpty()) {
                requestHandler.sendMessage(this.pendingMessages.remove(0));
            }
            // Called last, so the listener runs only after the queued messages have been handed to
            // the handler.
            readyListener.onLooperPrepared();
        }

        /**
         * Discards queued messages of all four kinds that have not yet been handled. With
         * requestHandler now null, later notify calls go to pendingMessages instead.
         */
        public final void release() {
            if (requestHandler != null) {
                requestHandler.removeMessages(
                        RequestHandler.MessageId.MsgNotifyMetadataResponse.ordinal());
                requestHandler
                        .removeMessages(RequestHandler.MessageId.MsgMetadataCancelRequest.ordinal());
                requestHandler
                        .removeMessages(RequestHandler.MessageId.MsgMetadataSendRequest.ordinal());
                requestHandler
                        .removeMessages(RequestHandler.MessageId.MsgNotifyMetadataError.ordinal());
                requestHandler = null;
            }
        }
    }

    /**
     * Runs on the request thread and dispatches each message by kind: sends and cancels go to the
     * connection, and responses and errors go to the request's callbacks.
     */
    public static final class RequestHandler extends Handler {
        private MetadataServiceConnection connection;

        public enum MessageId {
            MsgMetadataSendRequest,
            MsgMetadataCancelRequest,
            MsgNotifyMetadataResponse,
            MsgNotifyMetadataError
        }

        public RequestHandler(Looper looper, MetadataServiceConnection connection) {
            super(looper);
            this.connection = connection;
        }

        @Override
        public final void handleMessage(Message message) {
            Log.v(TAG, "handleMessage() " + message.toString());
            // For example, what 2 is read as MsgNotifyMetadataResponse, the third constant.
            MessageId msgId = MessageId.values()[message.what];
            Request<?, ?> request;
            Bundle data = message.getData();
            switch (msgId) {
                case MsgMetadataSendRequest:
                    request = (Request) message.obj;
                    if (request != null) {
                        MetadataServiceConnection.sendMetadataRequest(
                                this.connection, request,
                                (MetadataRequestParcelable) data.getParcelable(
                                        "MetadataRequestParcelable"));
                    }
                    break;
                case MsgMetadataCancelRequest:
                    request = (Request) message.obj;
                    if (request != null) {
                        MetadataServiceConnection.cancelMetadataRequest(this.connection, request);
                    }
                    break;
                case MsgNotifyMetadataError:
                    request = (Request) message.obj;
                    if (request != null) {
                        request.onError(
                                ImageFetcher.Error.getMetadataErrorById(data.getInt("ERROR_ID")));
                    }
                    break;
                case MsgNotifyMetadataResponse:
                    request = (Request) message.obj;
                    Bundle response = (Bundle) data.getParcelable("RESPONSE");
                    if (request != null) {
                        request.onResponse(response);
                    }
                    break;
            }
        }
    }

    /**
     * An inner class, so it can reach the controller's requestThread, pendingRequests and
     * metadataSyncs. It talks to the remote API and maps the service's request ids back to
     * requests.
     */
    public class MetadataServiceConnection implements ServiceConnection {

        private IDataApi dataApi = null;
        /**
         * Guards sending and the callbacks. A callback for a new id waits until
         * sendMetadataRequest has stored that id in requestsById, so the lookup cannot miss it.
         */
        private Object lock = new Object();
        //Image requests sent to the IFE Data Service, by request id
        private ConcurrentHashMap<String, Request<?, ?>> requestsById = new ConcurrentHashMap<>();

        /**
         * Removing the id means each id is answered at most once; an unknown id yields null, which
         * both notify methods ignore.
         */
        private IMetadataCallback metadataCallback = new IMetadataCallback.Stub() {
            @Override
            public void onMetadataError(String s, int error, String message)
                    throws RemoteException {
                synchronized (lock) {
                    Log.v(TAG, "onMetadataError()");
                    requestThread
                            .notifyMetadataError(requestsById.remove(s), DataError.getDataErrorById(error),
                                    message);
                }
            }

            @Override
            public void onMetadataSuccess(String s, Bundle bundle) throws RemoteException {
                synchronized (lock) {
                    Log.v(TAG, "onMetadataSuccess()");
                    requestThread.notifyMetadataResponse(requestsById.remove(s), bundle);
                }
            }
        };

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.v(TAG, "onServiceConnected(" + componentName + ", " + iBinder.toString() + ")");
            // A dataApi that is already set is kept, and the new binder is not converted.
            if (dataApi == null) {
                dataApi = IDataApi.Stub.asInterface(iBinder);
            }

            if (dataApi != null) {
                Log.v(TAG, "Service bound succeed!");

                try {
                    Log.v(TAG, "Metadata service version = " + dataApi.getServiceVersion());
                    dataApi.registerMetadataImage(metadataCallback, metadataCallback.hashCode());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }

                // Queued requests are replayed even if registration threw, because the loop only
                // depends on dataApi being non-null.
                for (Request<?, ?> request : pendingRequests) {
                    requestThread.sendRequestToHandler(request);
                }
                pendingRequests.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.v(TAG, "onServiceDisconnected(" + componentName + ")");
            dataApi = null;
            for (MetadataSync metadataSync : metadataSyncs) {
                metadataSync.onServiceDisconnected();
            }
            metadataSyncs.clear();
        }

        public final boolean isBound() {
            return dataApi != null;
        }

        /**
         * Clearing requestsById means any callback that still arrives finds no request, and is
         * dropped by the notify methods.
         */
        public final void unregister() {
            Log.v(TAG, "unregister()");
            try {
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
         * Runs on the request thread. If the parcelable is null or the service is not bound, the
         * request is neither sent nor queued again. The id returned by the service is stored on
         * the request, for cancels, and in requestsById, for the callbacks.
         */
        public static void sendMetadataRequest(MetadataServiceConnection messenger,
                Request request,
                MetadataRequestParcelable parcelable) {
            synchronized (messenger.lock) {
                Log.v(TAG, "sendImageRequest() " + parcelable);
                if (parcelable != null && messenger.dataApi != null) {
                    try {
                        // A flag set by sendCancelRequestToHandler before the request had an id is
                        // consumed here: it is cleared and the remote call is skipped.
                        if (request.isCanceled()) {
                            request.setCanceled(false);
                        } else {
                            String id = messenger.dataApi
                                    .sendMetadataRequest(parcelable, messenger.metadataCallback.hashCode(),
                                            false);
                            request.setRequestId(id);
                            messenger.requestsById.put(id, request);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.v(TAG, e.toString());
                    }
                }
            }
        }

        /**
         * Uses the request's id as it stands when this message is handled, not when the cancel was
         * queued.
         */
        public static void cancelMetadataRequest(MetadataServiceConnection messenger,
                Request request) {
            synchronized (messenger.lock) {
                Log.v(TAG, "cancelMedataRequest()");
                if (messenger.dataApi != null) {
                    try {
                        Log.v("MetadataController",
                                "Calling cancelMedataRequest: id = " + request.getRequestId());
                        messenger.dataApi.cancelRequest(messenger.metadataCallback.hashCode(),
                                request.getRequestId());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.v(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * Lets the controller learn when the request thread's handler is ready.
     */
    public interface LooperPreparedListener {
        void onLooperPrepared();
    }

    /**
     * Subclasses run work on the handler they are given through post, and are told through
     * onServiceDisconnected when the connection drops. After that call the controller empties its
     * list, so each registered instance is notified once.
     */
    public abstract static class MetadataSync {
        private Handler handler;

        public MetadataSync(ImageFetcherController controller, Handler handler) {
            this.handler = handler;
            new WeakReference<>(controller);
        }

        public void post(Runnable runnable) {
            handler.post(runnable);
        }

        public abstract void onServiceDisconnected();
    }

}
