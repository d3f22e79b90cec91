/*
 * Connects the app to a data service and an event service, and sends requests to the data service
 * once both the binding and a background looper are ready. The constructor starts a RequestThread,
 * binds the data service (remote component first, then the local class), and binds the event
 * service. sendRequest posts to RequestThread, whose RequestHandler calls
 * IfeDataServiceConnection.sendRequest; that runs the blocking remote call on a new thread, which
 * returns an id. Results keyed by that id come back through deliver and mapRequest to the handler.
 * Event updates fill the shared cached GroundConnectivityStatus and notify the listener on the
 * constructing thread's handler.
 */
package aero.panasonic.inflight.services.exconnect.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IExConnectCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IExConnectEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.internal.ExConnectEvent;
import aero.panasonic.inflight.services.service.IfeDataService;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class ExConnectController {
  private static final String TAG = "ExConnectController";

  private Context context;
  private int controllerId;
  /**
   * Stays null until the first event update creates it, and only event updates fill it, so fields
   * not yet reported keep the default false and 0.
   */
  private volatile GroundConnectivityStatus groundConnectivityStatus;
  /**
   * Read on the handler thread each time an event is posted, so a listener set later still gets
   * events posted after the change.
   */
  private ExConnect.GroundConnectivityStatusChangedListener listener;

  private IfeDataServiceConnection ifeDataServiceConnection;
  private IfeServiceConnection ifeServiceConnection;

  private RequestThread requestThread;
  /**
   * Bound to the looper of the thread that builds the controller, and every listener callback runs
   * there.
   */
  private Handler handler;

  public final void setListener(
      final ExConnect.GroundConnectivityStatusChangedListener listener) {
    this.listener = listener;
  }

  /**
   * With a cached status the listener is called at once on the caller's thread; otherwise a
   * GroundConnectivityStatusRequest is run asynchronously through sendRequest.
   */
  public final void requestGroundConnectivityStatus(
      final ExConnect.GroundConnectivityStatusRequestListener listener) {
    if (groundConnectivityStatus != null) {
      listener.onGroundConnectivityStatusReceived(groundConnectivityStatus);
    } else {
      new GroundConnectivityStatusRequest(this, listener).executeAsync();
    }
  }

  /**
   * If the request looper is not prepared yet, RequestThread holds the message and sends it once
   * the looper is ready.
   */
  public final void sendRequest(final RequestBase request) {
    requestThread.postMessage(RequestHandler.MessageType.MSG_SM_SEND_REQUEST, request, null);
  }

  public ExConnectController(final Context context) {
    this.context = context;
    // The same id is used to register with both services and is sent with each request.
    this.controllerId = hashCode();

    this.ifeDataServiceConnection = new IfeDataServiceConnection();
    this.ifeServiceConnection = new IfeServiceConnection();

    // Started before binding, so that results arriving from the connection callbacks can be
    // posted.
    requestThread = new RequestThread(ifeDataServiceConnection);
    requestThread.start();

    // new Handler() takes the current thread's Looper, so the constructor must run on a thread
    // that has one, or Android throws.
    this.handler = new Handler();

    // try to bind the remote IfeDataService first
    final Intent ifeRemoteDataServiceIntent = new Intent();
    ifeRemoteDataServiceIntent.putExtra("data", "metadata");
    ifeRemoteDataServiceIntent.setComponent(new ComponentName("aero.panasonic.inflight.app.seatback",
        "aero.panasonic.inflight.services.service.IfeDataService"));

    final Intent ifeLocalDataServiceIntent =
        new Intent(this.context, IfeDataService.class);
    ifeLocalDataServiceIntent.putExtra("data", "metadata");

    // fall back to the local service if the remote one cannot be bound
    if (this.context.bindService(ifeRemoteDataServiceIntent,
        ifeDataServiceConnection, Context.BIND_AUTO_CREATE)) {
      Log.v(TAG, "bind to remote service");
    } else {
      if (this.context.bindService(ifeLocalDataServiceIntent,
          ifeDataServiceConnection, Context.BIND_AUTO_CREATE)) {
        Log.v(TAG, "bind to local service");
      } else {
        Log.e(TAG, "bind error");
      }
    }

    // bind to IfeService for ExConnect event updates
    new ServiceUtil(this.context).bindToIfeService(ifeServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
  }

  public class IfeDataServiceConnection implements ServiceConnection {

    /**
     * While null, sendRequest queues requests in pendingRequests instead of sending them.
     */
    volatile IDataApi dataApi;

    /**
     * Holds only the id returned most recently, since each send thread overwrites it.
     */
    String requestId = "";

    private List<RequestBase> pendingRequests;
    /**
     * Holds ids whose request is sent but whose result has not come back yet.
     */
    private ConcurrentHashMap<String, RequestBase> requestsById =
        new ConcurrentHashMap<String, RequestBase>();
    /**
     * Holds results whose id arrived before its send thread mapped it. Both maps are changed only
     * under the lock on requestsById, so a result and its mapping cannot miss each other.
     */
    private final ConcurrentHashMap<String, Object[]> earlyResults =
        new ConcurrentHashMap<String, Object[]>();

    /**
     * If the service answers id "A" before mapRequest("A") runs, no request is found, and the type
     * and bundle are stored in earlyResults. mapRequest later takes them out and posts them.
     * Posting happens outside the lock.
     */
    private void deliver(final RequestHandler.MessageType type, final String id,
        final Bundle data) {
      final RequestBase request;
      synchronized (requestsById) {
        request = requestsById.remove(id);
        if (request == null) {
          earlyResults.put(id, new Object[] {type, data});
          return;
        }
      }
      requestThread.postMessage(type, request, data);
    }

    /**
     * Mirrors deliver: a stored early result is posted right away and the id is never mapped;
     * otherwise the id waits in requestsById.
     */
    private void mapRequest(final String id, final RequestBase request) {
      final Object[] early;
      synchronized (requestsById) {
        early = earlyResults.remove(id);
        if (early == null) {
          requestsById.put(id, request);
        }
      }
      if (early != null) {
        requestThread.postMessage((RequestHandler.MessageType) early[0], request,
            (Bundle) early[1]);
      }
    }

    /**
     * Called on binder threads; each method only hands off to deliver, so the request itself runs
     * on the request thread.
     */
    private final IExConnectCallback.Stub callback =
        new IExConnectCallback.Stub() {

          @Override
          public void onExConnectError(final String requestId,
              final Bundle data) throws RemoteException {
            // Removing by id means each request is notified at most once. An id not yet mapped
            // is held until its send returns.
            deliver(RequestHandler.MessageType.MSG_SM_NOTIFY_ERROR, requestId, data);
          }

          @Override
          public void onExConnectSuccess(final String requestId,
              final Bundle data) throws RemoteException {
            // A success becomes NOTIFY_RESPONSE, which RequestHandler passes to
            // request.onResponse.
            deliver(RequestHandler.MessageType.MSG_SM_NOTIFY_RESPONSE, requestId, data);
          }
        };

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
      Log.v(TAG, "onServiceConnected() " + name);
      dataApi = IDataApi.Stub.asInterface(service);
      if (null != dataApi) {
        Log.v(TAG, "connect to IfeDataService succeed");
        try {
          // The callback is registered before the queue is drained, so it is in place before any
          // queued request is sent. If registration throws, the queued requests stay in the queue.
          dataApi.registerExConnect(callback, controllerId);
          // The lock is the one sendRequest takes before queuing, so no request can be added
          // between the drain and its end.
          synchronized (pendingRequests) {
            while (!pendingRequests.isEmpty()) {
              sendRequest(pendingRequests.remove(0));
            }
          }
        } catch (RemoteException e) {
          e.printStackTrace();
          Log.e(TAG, "registerExConnect error");
        }
      }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
      Log.v(TAG, "onServiceDisconnected() " + name);
    }

    public IfeDataServiceConnection() {
      pendingRequests = Collections.synchronizedList(new ArrayList<RequestBase>());
    }

    /**
     * Only the four listed request types are sent, and any other type is dropped without a
     * callback. The remote call blocks until the service returns an id, so it runs on its own
     * thread rather than on the request looper.
     */
    public final void sendRequest(final RequestBase request) {
      if (dataApi != null && request != null) {
        try {
          Log.v(TAG, "send request");
          switch (request.getRequestType()) {
            case REQUEST_EXCONNECT_STATUS:
            case REQUEST_EXCONNECT_CHECK_CAPTCHA_REQUIREMENT:
            case REQUEST_EXCONNECT_WISP:
            case REQUEST_EXCONNECT_ENABLE_DEVICE_FOR_WHITELIST: {
              final IfeDataServiceConnection connection = this;
              new Thread(new Runnable() {

                @Override
                public final void run() {
                  try {
                    final String id =
                        connection.dataApi.sendExConnectRequest(request.toParcelable(), controllerId);
                    connection.requestId = id;
                    connection.mapRequest(id, request);
                  } catch (RemoteException e) {
                    Log.exception(e);
                  }
                }
              }).start();
            }
              break;
            default:
          }
        } catch (Exception e) {
          Log.e(TAG, "remote call error");
        }
      } else {
        Log.v(TAG, "add to pending");
        // The null checks are repeated under the lock. If onServiceConnected set dataApi and
        // drained the queue after the first check, the request recurses and is sent instead of
        // waiting in a queue nothing will drain again.
        synchronized (pendingRequests) {
          if (dataApi == null || request == null) {
            pendingRequests.add(request);
            return;
          }
        }
        sendRequest(request);
      }
    }
  }

  /**
   * Receives event updates from the event service; it does not take part in request sending.
   */
  public class IfeServiceConnection implements ServiceConnection {
    private IIfeServiceApi mService;

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
      Log.v(TAG, "onServiceConnected() " + name);
      mService = IIfeServiceApi.Stub.asInterface(service);
      if (null != mService) {
        Log.v(TAG, "connect to IfeService succeed");
        try {
          // Registers under controllerId, the same id used with the data service.
          mService.registerExConnectUpdateEvent(controllerId, eventCallback);
        } catch (RemoteException e) {
          e.printStackTrace();
          Log.e(TAG, "registerExConnectUpdateEvent error");
        }
      }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
      Log.v(TAG, "onServiceDisconnected() " + name);
    }

    private IExConnectEventCallback.Stub eventCallback =
        new IExConnectEventCallback.Stub() {

          @Override
          public void onConnectionReset() throws RemoteException {
            if (handler != null) {
              handler.post(new Runnable() {
                @Override
                public void run() {
                  if (listener != null) {
                    listener.onGroundConnectivityStatusChanged(
                        ExConnect.ExConnectEventType.GROUND_CONNECTIVITY_STATUS_CHANGED);
                    listener.onGroundConnectivityStatusChanged(
                        ExConnect.ExConnectEventType.TOTAL_COVERAGE_REMAINING_CHANGED);
                    listener.onGroundConnectivityStatusChanged(
                        ExConnect.ExConnectEventType.TIME_UNTIL_COVERAGE_CHANGED);
                  }
                }
              });
            }
          }

          @Override
          public void onExConnectEventUpdate(final int exConnectEvent,
              final String message)
              throws RemoteException {
            Log.v(TAG, "onExConnectEventUpdate: " + exConnectEvent);
            // The lock stops two binder threads from each creating a status object; only creation
            // is locked, and the setters below run without it.
            synchronized (ExConnectController.this) {
              if (groundConnectivityStatus == null) {
                groundConnectivityStatus = new GroundConnectivityStatus();
              }
            }
            try {
              JSONObject object = new JSONObject(message);
              // Each event kind carries its value in param1.
              final String value = object.optString("param1");
              switch (ExConnectEvent.getExConnectEventById(exConnectEvent)) {
                case GLOBAL_CONNECTIVITY_STATUS:
                  // Only the exact string "1" means the link is up; any other value, empty
                  // included, sets it down.
                  groundConnectivityStatus.setGroundLinkUp(TextUtils.equals("1", value));
                  break;
                case TOTAL_COVERAGE_REMAINING:
                  // Stored as received; the getters divide by 60.
                  groundConnectivityStatus.setTotalCoverageRemaining(Integer.parseInt(value));
                  break;
                case TIME_UNTIL_COVERAGE_CHANGE:
                  groundConnectivityStatus.setTimeUntilCoverageChange(Integer.parseInt(value));
                  break;
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
            // The post runs even when the message failed to parse, so the listener may reread an
            // unchanged value. Event kinds other than the three listed post nothing.
            if (handler != null) {
              handler.post(new Runnable() {
                @Override
                public void run() {
                  if (listener != null) {
                    switch (ExConnectEvent.getExConnectEventById(exConnectEvent)) {
                      case GLOBAL_CONNECTIVITY_STATUS:
                        listener.onGroundConnectivityStatusChanged(ExConnect.ExConnectEventType.GROUND_CONNECTIVITY_STATUS_CHANGED);
                        break;
                      case TOTAL_COVERAGE_REMAINING:
                        listener.onGroundConnectivityStatusChanged(ExConnect.ExConnectEventType.TOTAL_COVERAGE_REMAINING_CHANGED);
                        break;
                      case TIME_UNTIL_COVERAGE_CHANGE:
                        listener.onGroundConnectivityStatusChanged(ExConnect.ExConnectEventType.TIME_UNTIL_COVERAGE_CHANGED);
                        break;
                    }
                  }
                }
              });
            }
          }
        };
  }

  /**
   * Collects messages posted before its looper exists and sends them in order once it does.
   */
  public static final class RequestThread extends HandlerThread {
    private RequestHandler requestHandler;
    private IfeDataServiceConnection ifeDataServiceConnection;
    private List<Message> pendingMessages;

    public RequestThread(final IfeDataServiceConnection connection) {
      super(TAG + ".HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
      this.ifeDataServiceConnection = connection;
      this.pendingMessages = new ArrayList<Message>();
    }

    @Override
    public final void onLooperPrepared() {
      super.onLooperPrepared();
      // This shares its lock with postMessage, so callers wait while the queue drains, and no new
      // message can get ahead of queued ones.
      synchronized (pendingMessages) {
        requestHandler = new RequestHandler(getLooper(), ifeDataServiceConnection);
        while (!pendingMessages.isEmpty()) {
          requestHandler.sendMessage(pendingMessages.remove(0));
        }
      }
    }

    public final void postMessage(
        final RequestHandler.MessageType messageType,
        final RequestBase request, final Bundle data) {
      Message message = Message.obtain();
      // The ordinal is turned back into the enum value by MessageType.values()[what] in
      // handleMessage.
      message.what = messageType.ordinal();
      message.obj = request;
      if (data != null) {
        // When no bundle is set, Message.getData lazily creates an empty one, so handleMessage
        // gets a non-null bundle.
        message.setData(data);
      }
      synchronized (pendingMessages) {
        if (requestHandler == null) {
          pendingMessages.add(message);
        } else {
          requestHandler.sendMessage(message);
        }
      }
    }
  }

  /**
   * Runs on the request thread, so sends and result notifications are handled one at a time, in
   * posting order.
   */
  public static final class RequestHandler extends Handler {
    public enum MessageType {
      MSG_SM_SEND_REQUEST,
      MSG_SM_NOTIFY_RESPONSE,
      MSG_SM_NOTIFY_ERROR
    }

    private IfeDataServiceConnection ifeDataServiceConnection;

    public RequestHandler(
        final Looper looper, final IfeDataServiceConnection connection) {
      super(looper);
      this.ifeDataServiceConnection = connection;
    }

    @Override
    public final void handleMessage(final Message message) {
      RequestBase request = (RequestBase) message.obj;
      Bundle data = message.getData();
      MessageType type = MessageType.values()[message.what];
      Log.v(TAG, type.toString());
      // A null request carries nothing to send or notify, so it is ignored.
      if (request == null) {
        return;
      }
      switch (type) {
        case MSG_SM_SEND_REQUEST:
          // Runs only the dispatch here; the blocking remote call happens on the thread that
          // sendRequest starts.
          ifeDataServiceConnection.sendRequest(request);
          break;
        case MSG_SM_NOTIFY_RESPONSE:
          if (data != null) {
            request.onResponse(data);
          }
          break;
        case MSG_SM_NOTIFY_ERROR:
          if (data != null) {
            // Errors are wrapped in an ErrorNotifier and given to postCallback, while responses go
            // straight to onResponse.
            request.postCallback(new RequestBase.ErrorNotifier(request, data));
          }
          break;
        default:
      }
    }
  }
}
