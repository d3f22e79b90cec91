package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IAdvertisingCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IConnectingGateCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IExtvMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IPayPerViewCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.app.Service;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import java.util.HashMap;

import unnamed.DebugLog;

/**
 * Service that keeps one remote callback list per feature. Each list ties a client's callbacks to
 * the integer reference id the client registered with.
 */
public class IfeDataService extends Service {
    private static final String TAG;
    /**
     * Receives a message whenever a registered client process dies, with its reference id in arg1.
     * It must be set before any callback is registered, because onCallbackDied uses it without a
     * null check.
     */
    static EventHandler eventHandler;
    private static ExtvMetadataCallbackList extvMetadataCallbackList;

    /**
     * Callbacks for extv metadata requests. The reference id is both the key of the map and the
     * cookie given to register, so a broadcast picks out one client's callbacks by comparing
     * cookies.
     */
    public final class ExtvMetadataCallbackList extends RemoteCallbackList<IExtvMetadataCallback> {
        private final HashMap<Integer, IExtvMetadataCallback> extvMetadataCallbacks = new HashMap();

        private ExtvMetadataCallbackList() {}

        // Lets the enclosing service create the list.
        public ExtvMetadataCallbackList(byte ignored) {
            this();
        }

        /**
         * Returns the live map, not a copy. Code that walks it should lock on the map, as the
         * methods here do.
         */
        public static HashMap getCallbacks(ExtvMetadataCallbackList list) {
            return list.extvMetadataCallbacks;
        }

        /**
         * Registers the callback under referenceId. A later call with the same id and a different
         * callback replaces the first and unregisters it, so each id has at most one callback in
         * the map.
         */
        public final void setCallback(int referenceId, IExtvMetadataCallback callback) {
            Log.d(IfeDataService.TAG, "AnalyticsCallbackList.setCallback()");
            synchronized (callback) {
                register(callback, Integer.valueOf(referenceId));
                Log.v(IfeDataService.TAG, "Register " + "extvMetadataCallback");
                IExtvMetadataCallback previous = (IExtvMetadataCallback) this.extvMetadataCallbacks.put(Integer.valueOf(referenceId), callback);
                // The identity check keeps a repeated call with the same callback registered.
                // Unregistering previous in that case would drop the registration made just above.
                if (!(previous == null || previous == callback)) {
                    unregister(previous);
                }
            }
        }

        /**
         * Clears the map and then ends every registration. After kill, the base list refuses
         * further registrations.
         */
        @Override
        public final void kill() {
            synchronized (this.extvMetadataCallbacks) {
                this.extvMetadataCallbacks.clear();
                super.kill();
            }
        }

        // Tells the handler that the client behind this reference id is gone.
        @Override
        public final void onCallbackDied(IExtvMetadataCallback callback, Object cookie) {
            // The cookie is always the Integer that setCallback passed to register, so this cast
            // holds.
            Integer callbackRefId = (Integer) cookie;
            synchronized (this.extvMetadataCallbacks) {
                this.extvMetadataCallbacks.remove(callbackRefId);
            }
            unregister(callback);
            Message msg = new Message();
            msg.what = 106;
            msg.arg1 = callbackRefId.intValue();
            IfeDataService.eventHandler.sendMessage(msg);
        }

        /**
         * A null or empty requestId cancels every request of this reference id for the service
         * type, and any other value cancels only that one request. Nothing happens while the
         * service has no request manager.
         */
        public final synchronized void cancelRequest(int referenceId, String requestId) throws RemoteException {
            synchronized (IfeDataService.this) {
                Log.v(IfeDataService.TAG, "cancelRequest() refId=" + referenceId + ", requestId=" + requestId);
                if (IfeDataService.getRequestManager(IfeDataService.this) != null) {
                    if (requestId == null || requestId.isEmpty()) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        ServiceRequestManager.clearRequests(referenceId, ServiceType.SERVICE_EXTV_METADATA);
                    } else {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        ServiceRequestManager.cancelRequest(ServiceType.SERVICE_EXTV_METADATA, requestId);
                    }
                }
            }
        }

        /**
         * Clears the pending requests of the reference id once for each callback registered under
         * it. The callbacks themselves stay registered.
         */
        public final void clearCallbackByReferenceId(int referenceId) {
            DebugLog.logReferenceId(referenceId, "clearCallbackByReferenceId() refId=", IfeDataService.TAG);
            try {
                // beginBroadcast throws IllegalStateException if a broadcast on this list is
                // already in progress. That case is logged below, and nothing is cleared.
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        ServiceRequestManager.clearRequests(referenceId, ServiceType.SERVICE_EXTV_METADATA);
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Sends the response to every callback whose cookie equals referenceId. Callbacks
         * registered by other clients are skipped.
         */
        public final void sendResponse(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        // A RemoteException from one client is caught here, per callback, so the
                        // loop still reaches the remaining callbacks.
                        try {
                            ((IExtvMetadataCallback) getBroadcastItem(i)).onExtvMetadataSuccess(requestId, data);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }

        /**
         * Reports a failure with the code stored under "error" in data, which Bundle.getInt gives
         * as 0 when the key is absent. The message text is always empty.
         */
        public final void sendError(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        try {
                            ((IExtvMetadataCallback) getBroadcastItem(i)).onExtvMetadataError(requestId, data.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }
    }

    /**
     * Advertising callbacks, keyed and cookied by reference id like the other lists. Unlike them,
     * this one is a static nested class, so it has no access to the service's request manager.
     */
    public static final class AdvertisingCallbackList extends RemoteCallbackList<IAdvertisingCallback> {
        private final HashMap<Integer, IAdvertisingCallback> advertisingCallbacks = new HashMap();

        private AdvertisingCallbackList() {}

        // Lets the enclosing service create the list.
        public AdvertisingCallbackList(byte ignored) {
            this();
        }

        public static HashMap getCallbacks(AdvertisingCallbackList list) {
            return list.advertisingCallbacks;
        }

        @Override
        public final void kill() {
            synchronized (this.advertisingCallbacks) {
                this.advertisingCallbacks.clear();
                super.kill();
            }
        }

        // Tells the handler that the client behind this reference id is gone.
        @Override
        public final void onCallbackDied(IAdvertisingCallback callback, Object cookie) {
            Integer callbackRefId = (Integer) cookie;
            synchronized (this.advertisingCallbacks) {
                this.advertisingCallbacks.remove(callbackRefId);
            }
            unregister(callback);
            Message msg = new Message();
            msg.what = 111;
            msg.arg1 = callbackRefId.intValue();
            IfeDataService.eventHandler.sendMessage(msg);
        }

        /**
         * A null callback removes the entry for referenceId and unregisters what was there, so a
         * client clears its registration by passing null. For example, setCallback(7, a) followed
         * by setCallback(7, null) leaves no callback for id 7.
         */
        public final void setCallback(int referenceId, IAdvertisingCallback callback) {
            Log.d(IfeDataService.TAG, "IAdvertisingCallback.setCallback()");
            synchronized (this.advertisingCallbacks) {
                IAdvertisingCallback previous;
                if (callback != null) {
                    register(callback, Integer.valueOf(referenceId));
                    Log.v(IfeDataService.TAG, "Register " + "advertisingCallback");
                    previous = (IAdvertisingCallback) this.advertisingCallbacks.put(Integer.valueOf(referenceId), callback);
                } else {
                    previous = (IAdvertisingCallback) this.advertisingCallbacks.remove(Integer.valueOf(referenceId));
                }
                // Re-registering the same callback under the same id must not unregister it, hence
                // the identity check.
                if (previous != null && previous != callback) {
                    unregister(previous);
                }
            }
        }
    }

    /**
     * Pay-per-view callbacks. Requests for this list are tracked under the payment client service
     * type.
     */
    public final class PayPerViewCallbackList extends RemoteCallbackList<IPayPerViewCallback> {
        private final HashMap<Integer, IPayPerViewCallback> payPerViewCallbacks = new HashMap();

        private PayPerViewCallbackList() {}

        // Lets the enclosing service create the list.
        public PayPerViewCallbackList(byte ignored) {
            this();
        }

        public static HashMap getCallbacks(PayPerViewCallbackList list) {
            return list.payPerViewCallbacks;
        }

        @Override
        public final void kill() {
            synchronized (this.payPerViewCallbacks) {
                this.payPerViewCallbacks.clear();
                super.kill();
            }
        }

        // Tells the handler that the client behind this reference id is gone.
        @Override
        public final void onCallbackDied(IPayPerViewCallback callback, Object cookie) {
            Integer callbackRefId = (Integer) cookie;
            synchronized (this.payPerViewCallbacks) {
                this.payPerViewCallbacks.remove(callbackRefId);
            }
            unregister(callback);
            Message msg = new Message();
            msg.what = 111;
            msg.arg1 = callbackRefId.intValue();
            IfeDataService.eventHandler.sendMessage(msg);
        }

        /**
         * Same null handling as the advertising list: a null callback removes and unregisters the
         * entry for referenceId.
         */
        public final void setCallback(int referenceId, IPayPerViewCallback callback) {
            Log.d(IfeDataService.TAG, "IPayPerViewCallback.setCallback()");
            synchronized (this.payPerViewCallbacks) {
                IPayPerViewCallback previous;
                if (callback != null) {
                    register(callback, Integer.valueOf(referenceId));
                    Log.v(IfeDataService.TAG, "Register " + "advertisingCallback");
                    previous = (IPayPerViewCallback) this.payPerViewCallbacks.put(Integer.valueOf(referenceId), callback);
                } else {
                    previous = (IPayPerViewCallback) this.payPerViewCallbacks.remove(Integer.valueOf(referenceId));
                }
                if (previous != null && previous != callback) {
                    unregister(previous);
                }
            }
        }

        /**
         * Same cancel rule as the metadata list, applied to the payment client service type.
         */
        public final synchronized void cancelRequest(int referenceId, String requestId) throws RemoteException {
            synchronized (IfeDataService.this) {
                Log.v(IfeDataService.TAG, "cancelRequest() refId=" + referenceId + ", requestId=" + requestId);
                if (IfeDataService.getRequestManager(IfeDataService.this) != null) {
                    if (requestId == null || requestId.isEmpty()) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        ServiceRequestManager.clearRequests(referenceId, ServiceType.SERVICE_PAYMENT_CLIENT);
                    } else {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        ServiceRequestManager.cancelRequest(ServiceType.SERVICE_PAYMENT_CLIENT, requestId);
                    }
                }
            }
        }

        public final void clearCallbackByReferenceId(int referenceId) {
            DebugLog.logReferenceId(referenceId, "clearCallbackByReferenceId() refId=", IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        ServiceRequestManager.clearRequests(referenceId, ServiceType.SERVICE_PAYMENT_CLIENT);
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        public final void sendResponse(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        try {
                            ((IPayPerViewCallback) getBroadcastItem(i)).onPayPerViewRequestSuccess(requestId, data);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }

        public final void sendError(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        try {
                            ((IPayPerViewCallback) getBroadcastItem(i)).onPayPerViewRequestError(requestId, data.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }
    }

    /**
     * Connecting gate callbacks, following the same registration, cancel and broadcast rules as
     * the pay-per-view list.
     */
    public final class ConnectingGateCallbackList extends RemoteCallbackList<IConnectingGateCallback> {
        private final HashMap<Integer, IConnectingGateCallback> connectingGateCallbacks = new HashMap();

        private ConnectingGateCallbackList() {}

        // Lets the enclosing service create the list.
        public ConnectingGateCallbackList(byte ignored) {
            this();
        }

        public static HashMap getCallbacks(ConnectingGateCallbackList list) {
            return list.connectingGateCallbacks;
        }

        @Override
        public final void kill() {
            synchronized (this.connectingGateCallbacks) {
                this.connectingGateCallbacks.clear();
                super.kill();
            }
        }

        // Tells the handler that the client behind this reference id is gone.
        @Override
        public final void onCallbackDied(IConnectingGateCallback callback, Object cookie) {
            Integer callbackRefId = (Integer) cookie;
            synchronized (this.connectingGateCallbacks) {
                this.connectingGateCallbacks.remove(callbackRefId);
            }
            unregister(callback);
            Message msg = new Message();
            msg.what = 111;
            msg.arg1 = callbackRefId.intValue();
            IfeDataService.eventHandler.sendMessage(msg);
        }

        public final void setCallback(int referenceId, IConnectingGateCallback callback) {
            Log.d(IfeDataService.TAG, "IPayPerViewCallback.setCallback()");
            synchronized (this.connectingGateCallbacks) {
                IConnectingGateCallback previous;
                if (callback != null) {
                    register(callback, Integer.valueOf(referenceId));
                    Log.v(IfeDataService.TAG, "Register " + "connectingGateCallback");
                    previous = (IConnectingGateCallback) this.connectingGateCallbacks.put(Integer.valueOf(referenceId), callback);
                } else {
                    previous = (IConnectingGateCallback) this.connectingGateCallbacks.remove(Integer.valueOf(referenceId));
                }
                if (previous != null && previous != callback) {
                    unregister(previous);
                }
            }
        }

        /**
         * Same cancel rule as the metadata list, applied to the connecting gate service type.
         */
        public final synchronized void cancelRequest(int referenceId, String requestId) throws RemoteException {
            synchronized (IfeDataService.this) {
                Log.v(IfeDataService.TAG, "cancelRequest() refId=" + referenceId + ", requestId=" + requestId);
                if (IfeDataService.getRequestManager(IfeDataService.this) != null) {
                    if (requestId == null || requestId.isEmpty()) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        ServiceRequestManager.clearRequests(referenceId, ServiceType.SERVICE_CONNECTING_GATE);
                    } else {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        ServiceRequestManager.cancelRequest(ServiceType.SERVICE_CONNECTING_GATE, requestId);
                    }
                }
            }
        }

        public final void clearCallbackByReferenceId(int referenceId) {
            DebugLog.logReferenceId(referenceId, "clearCallbackByReferenceId() refId=", IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        ServiceRequestManager.clearRequests(referenceId, ServiceType.SERVICE_CONNECTING_GATE);
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        public final void sendResponse(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        try {
                            ((IConnectingGateCallback) getBroadcastItem(i)).onConnectingGateRequestSuccess(requestId, data);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }

        public final void sendError(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        try {
                            ((IConnectingGateCallback) getBroadcastItem(i)).onConnectingGateRequestError(requestId, data.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }
    }
}
