/*
 * Sends advertisement impression requests to a remote ad-logger service over an Android service
 * binding. The constructor binds to the data service and starts a background HandlerThread.
 * sendRequest posts each request to that thread when a compatible service is bound; otherwise it
 * parks the request in mPendingRequests, and onServiceConnected replays those once the service
 * accepts this client. On the thread, RequestHandler passes each send message to
 * AdLoggerServiceConnection.sendRequest, which makes the remote call and records the returned id
 * in mSentRequests. After onStop, sendRequest only logs an error.
 */
package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.IAdLoggerService;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AdLoggerController {

    private static final String TAG = AdLoggerController.class.getSimpleName();
    private Context mContext;
    private AdLoggerServiceConnection mServiceConnection;

    private RequestThread mRequestThread;
    /**
     * Requests made while no compatible service is bound. It is a synchronized list because
     * callers and the request thread add to it, while onServiceConnected copies and clears it.
     */
    private List<RequestBase> mPendingRequests;
    /**
     * Maps the id returned by sendAdLoggerRequest to the request that produced it; it is filled on
     * the request thread.
     */
    private Map<String, RequestBase> mSentRequests;
    private int mInstanceId;

    public AdLoggerController(Context context) {
        Log.v(TAG, "AdLoggerController()");
        mContext = context.getApplicationContext();
        // The identity hash serves as this client's id in both isCompatible and
        // sendAdLoggerRequest.
        mInstanceId = this.hashCode();
        mPendingRequests = Collections.synchronizedList(new ArrayList<RequestBase>());
        mSentRequests = new HashMap<>();
        mServiceConnection = new AdLoggerServiceConnection();
        ServiceUtil serviceUtil = new ServiceUtil(mContext);
        // Binding completes asynchronously, so isConnected stays false until onServiceConnected
        // succeeds, and requests made before then land in mPendingRequests.
        serviceUtil.bindToIfeDataService("catalog",
                mServiceConnection);

        // The thread's looper is prepared asynchronously; enqueueRequest buffers messages until
        // onLooperPrepared has created the handler.
        mRequestThread = new RequestThread(mServiceConnection);
        mRequestThread.start();
    }

    /**
     * The value the service checks in isCompatible before this client is treated as connected.
     */
    public static int getInterfaceVersion() {
        return 0;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();

        // Releases the thread and binding if onStop was never called. A second onStop is harmless
        // because it nulls both fields after releasing them.
        onStop();

    }

    public final void logImpression(AdvertisementItem item){
        Log.v(TAG, "logImpression(): " + item);

        ImpressionRequest impressionRequest = new ImpressionRequest(this, item);

        // Both the id and the zone path must be non-null and non-empty. For example, an item with
        // id "A1" and a null zone path is only logged and never sent, even though its request
        // object was already built above.
        if (item != null
                && item.getAdvertisementId() != null
                && !item.getAdvertisementId().isEmpty()
                && item.getZonePath() != null
                && !item.getZonePath().isEmpty()) {

            impressionRequest.send();
        } else {
            Log.d(TAG, "Could not log impression as required params were missing");
        }
    }

    /**
     * Removes all resources.
     */
    public final void onStop() {
        Log.v(TAG, "onStop()");

        // The looper is quit first, then queued messages and the handler reference are dropped.
        // Nulling the field makes any later sendRequest take the error branch.
        if (mRequestThread != null) {
            mRequestThread.quit();
            mRequestThread.clearMessages();
            mRequestThread = null;
        }

        if (mServiceConnection != null) {
            Log.v(TAG, "unregister()");
            mContext.unbindService(mServiceConnection);
            mServiceConnection = null;
        }
    }

    public final void sendRequest(RequestBase request) {
        // This is checked before the connection, so after onStop, when the connection is also
        // null, the call returns without dereferencing it.
        if (mRequestThread == null) {
            Log.e(TAG, "Request Handler Thread is not created.");
        } else {
            if (mServiceConnection.isConnected()) {
                mRequestThread.enqueueRequest(request);
            } else {
                mPendingRequests.add(request);
            }
        }
    }

    public final class AdLoggerServiceConnection implements ServiceConnection {

        private AdLoggerController mController;

        private IAdLoggerService mService;

        private AdLoggerServiceConnection() {
            mController = AdLoggerController.this;
        }

        /**
         * Called when a connection to the Service has been established, with
         * the {@link IBinder} of the communication channel to the
         * Service.
         *
         * @param name    The concrete component name of the service that has
         *                been connected.
         * @param service The IBinder of the Service's communication channel,
         */
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                Log.v(TAG, "onServiceConnected(" + name + ", " + service.toString() + ")");

                IDataApi dataApi = IDataApi.Stub.asInterface(service);

                if (dataApi != null) {

                    try {
                        mService = IAdLoggerService.Stub.asInterface(
                                dataApi.requestService(mContext.getPackageName(),
                                        InFlightServices.INTERNAL.name()));

                        if (mService != null) {
                            // Pending requests are flushed only when the service accepts this
                            // version and instance id. Otherwise mService is reset to null, so
                            // isConnected stays false and new requests keep queuing.
                            if (mService.isCompatible(getInterfaceVersion(), getInstanceId())) {
                                if (mPendingRequests != null && mPendingRequests.size() > 0) {
                                    Log.v(TAG, "Executing pending requests");
                                    List<RequestBase> pending;
                                    // Copying and clearing under the list's lock keeps a
                                    // concurrent add from being lost or replayed twice. The replay
                                    // runs outside the lock, because each executeAsync goes back
                                    // into sendRequest.
                                    synchronized (mPendingRequests) {
                                        pending = new ArrayList<>(mPendingRequests);
                                        mPendingRequests.clear();
                                    }
                                    for (RequestBase request : pending) {
                                        // Because isConnected is now true, each replayed request
                                        // is posted to the request thread instead of being parked
                                        // again.
                                        request.executeAsync();
                                    }
                                }
                            } else {
                                mService = null;
                            }
                        } else {
                            mService = null;
                        }
                    } catch (RemoteException ex) {
                        Log.exception(ex);
                        mService = null;
                    }
                } else {
                    mService = null;
                }
            }
        }

        /**
         * Called when a connection to the Service has been lost.  This typically
         * happens when the process hosting the service has crashed or been killed.
         * This does <em>not</em> remove the ServiceConnection itself -- this
         * binding to the service will remain active, and you will receive a call
         * to {@link #onServiceConnected} when the Service is next running.
         *
         * @param name The concrete component name of the service whose connection
         *             has been lost.
         */
        @Override
        public final void onServiceDisconnected(ComponentName name) {
            Log.v(TAG, "onServiceDisconnected(" + name + ")");
            // With the service cleared, new requests go to mPendingRequests until a later
            // onServiceConnected replays them.
            mService = null;
        }

        public final boolean isConnected() {
            return mService != null;
        }

        public final void cancelRequest() {
            Log.v(TAG, "cancelRequest()");

            isConnected();
        }

        /**
         * Runs on the request thread. If the service dropped between enqueueing and handling, the
         * request returns to the pending list. On a RemoteException it is only logged and not
         * requeued.
         */
        public final void sendRequest(RequestBase log) {

            if (log == null) {
                return;
            }

            if (isConnected()) {
                Log.v(TAG, "Send impression log request");
                try {
                    String id = mService.sendAdLoggerRequest(getInstanceId(), log.toParcelable());
                    getSentRequests().put(id, log);
                } catch (RemoteException ex) {
                    Log.exception(ex);
                }
            } else {
                getPendingRequests().add(log);
            }
        }
    }

    private List getPendingRequests() {
        return mPendingRequests;
    }

    private Map getSentRequests() {
        return mSentRequests;
    }

    private int getInstanceId() {
        return mInstanceId;
    }

    /**
     * Handles request messages on the request thread.
     */
    public static final class RequestHandler extends Handler {

        public enum MessageId {
            MsgSendRequest,
            MsgNotifyResponse,
            MsgNotifyError,
            MsgCancelRequest
        }

        private AdLoggerServiceConnection mConnection;

        public RequestHandler(Looper looper, AdLoggerServiceConnection connection) {
            super(looper);

            mConnection = connection;
        }

        @Override
        public final void handleMessage(Message msg) {
            Log.v(TAG, "handleMessage() " + msg.toString());

            // msg.what is used as an index into values(), so every message must carry a MessageId
            // ordinal. A value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
            MessageId id = MessageId.values()[msg.what];
            Bundle bundle = msg.getData();
            RequestBase request;

            switch (id) {
                case MsgSendRequest:
                    request = (RequestBase) msg.obj;
                    mConnection.sendRequest(request);
                    break;

                case MsgNotifyResponse:
                    request = (RequestBase) msg.obj;
                    // The reply bundle is read from the message data under "RESPONSE" and handed
                    // to the request's onResponse.
                    Bundle response = bundle.getParcelable("RESPONSE");
                    if (request != null) {
                        request.onResponse(response);
                    }
                    break;

                case MsgNotifyError:
                    request = (RequestBase) msg.obj;
                    if (request != null) {
                        int internalErrorId = bundle.getInt("ERROR_ID");
                    }
                    break;

                case MsgCancelRequest:
                    mConnection.cancelRequest();
                    break;

                default:
                    break;
            }
        }
    }

    public static final class RequestThread extends HandlerThread {

        private AdLoggerServiceConnection mConnection;
        private RequestHandler mHandler = null;
        /**
         * Messages enqueued before onLooperPrepared created the handler.
         */
        private ArrayList<Message> mPendingMessages;

        public RequestThread(AdLoggerServiceConnection connection) {
            super(AdLoggerController.class.getSimpleName() + ".HandlerThread",
                    Process.THREAD_PRIORITY_BACKGROUND);

            mConnection = connection;
            mPendingMessages = new ArrayList<>();
        }

        /**
         * Removes queued messages of all four kinds by ordinal. It then drops the handler, so any
         * later enqueueRequest buffers instead of posting.
         */
        public final void clearMessages() {
            if (mHandler != null) {
                mHandler.removeMessages(RequestHandler.MessageId.MsgNotifyResponse.ordinal());
                mHandler.removeMessages(RequestHandler.MessageId.MsgCancelRequest.ordinal());
                mHandler.removeMessages(RequestHandler.MessageId.MsgSendRequest.ordinal());
                mHandler.removeMessages(RequestHandler.MessageId.MsgNotifyError.ordinal());
                mHandler = null;
            }
        }

        public final void enqueueRequest(RequestBase request) {
            Log.v(TAG, "sendLogImpressionRequestToHandler() " + request.toString());

            Message msg = new Message();
            msg.obj = request;

            Bundle data = new Bundle();
            // The bundle also carries the parcelable, but RequestHandler reads the request from
            // msg.obj.
            data.putParcelable("RequestParcelable", request.toParcelable());

            msg.setData(data);
            msg.what = RequestHandler.MessageId.MsgSendRequest.ordinal();

            if (mHandler != null) {
                mHandler.sendMessage(msg);
            } else {
                mPendingMessages.add(msg);
            }
        }

        @Override
        public final void onLooperPrepared() {
            super.onLooperPrepared();
            // The handler is bound to this thread's own looper. Buffered messages are then sent in
            // FIFO order, since remove(0) takes the oldest first.
            mHandler = new RequestHandler(getLooper(), mConnection);

            if (mPendingMessages != null && !mPendingMessages.isEmpty()) {
                while (!mPendingMessages.isEmpty()) {
                    mHandler.sendMessage(mPendingMessages.remove(0));
                }
            }
        }
    }
}
