package aero.panasonic.inflight.services.service;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IComponentCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICrewSessionCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import java.util.AbstractMap;
import java.util.HashMap;

import unnamed.DebugLog;

/**
 * Android service that keeps one remote callback list per request kind (catalog, crew session,
 * component). Each client callback is registered with its reference id as the cookie, and
 * broadcasts pick callbacks by that cookie.
 */
public class IfeDataService extends Service {
    /**
     * Thread handler
     */
    static ServiceHandler serviceHandler;

    /**
     * Callback list for catalog requests
     */
    public final class CatalogCallbackList extends RemoteCallbackList {

        private final String tag = CatalogCallbackList.class.getSimpleName();
        /**
         * Maps each reference id to the callback most recently set for it. Registration itself
         * lives in the RemoteCallbackList, so this map and the list can differ, for example after
         * clearAllCallbacks().
         */
        private final HashMap<Integer, ICatalogCallback> callbacks = new HashMap<>();

        private CatalogCallbackList() {}

        /**
         * The byte argument is ignored; this only delegates to the private constructor.
         */
        public CatalogCallbackList(byte b) {
            this();
        }

        /**
         * Returns the live map rather than a copy, so callers must respect the locking used in
         * kill() and onCallbackDied().
         */
        public static HashMap getCallbacks(CatalogCallbackList list) {
            return list.callbacks;
        }

        /**
         * Registers the callback for a reference id
         * @param refId reference Id
         * @param callback ICatalogCallback
         */
        public final void setCallback(int refId, ICatalogCallback callback) {
            Log.v(tag, "setCallback(): refId=" + refId + ", callback hashcode=" + callback);
            // Locks the callback object itself, so a null callback throws here before anything is
            // registered.
            synchronized (callback) {
                // The int refId is boxed into the cookie that the broadcast loops later compare
                // with equals().
                register(callback, refId);
                Log.v(tag, "Add Catalog callback");
                final ICatalogCallback oldCallback = callbacks.put(refId, callback);
                // Replacing the callback for a refId with a different object unregisters the old
                // one, so it stops getting broadcasts. Setting the same object again keeps its
                // registration.
                if (oldCallback != null && oldCallback != callback) {
                    unregister(oldCallback);
                }
            }
        }

        /**
         * Sends a successful catalog response
         * @param refId reference Id
         * @param requestId request Id
         * @param response response Bundle
         */
        public final void sendResponse( int refId, String requestId, Bundle response ) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, refId, tag);

            try {
                // beginBroadcast() cannot be nested; calling it inside another broadcast throws
                // IllegalStateException, which the catch below only logs.
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Cookies compare by value (boxed Integer), and every registration with this
                    // refId receives the call, not just the one held in the map.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((ICatalogCallback) getBroadcastItem(i)).onCatalogRequestSuccess(requestId, response);
                        } catch (RemoteException e) {
                            // A failing client is skipped so the remaining callbacks still get the
                            // response.
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Error making a catalog request to the IFE.
         * @param refId reference Id
         * @param requestId request Id
         * @param error error Bundle
         */
        public final void sendError( int refId, String requestId, Bundle error ) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, refId, tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // The error code is read from the "error" key (0 when absent), and the message
                    // is always passed as an empty string.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((ICatalogCallback) getBroadcastItem(i)).onCatalogRequestError(requestId, error.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Clears the callbacks of every reference id
         */
        public final void clearAllCallbacks() {
            // Cancels pending catalog requests per refId. Clearing the map afterwards does not
            // unregister the callbacks from the list.
            for (int refId : callbacks.keySet()) {
                clearCallbackByReferenceId(refId);
            }
            callbacks.clear();
        }

        /**
         * Cancels the requests of the callbacks registered for a reference id
         * @param refId reference Id
         */
        public final void clearCallbackByReferenceId(int refId) {
            DebugLog.logRefId(refId, "clearCallbackByReferenceId() refId=" ,tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Cancellation runs once per matching registration. With two callbacks
                    // registered under refId 5, cancelRequests(5, SERVICE_CATALOG) is called
                    // twice.
                    if (getBroadcastCookie(i).equals(refId)) {
                        getBuildConfig(IfeDataService.this);
                        BuildConfig.cancelRequests(refId,ServiceType.SERVICE_CATALOG );
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Cancels one request, or all requests of the reference id when no request id is given
         * @param refId reference Id
         * @param requestId request Id
         * @throws RemoteException from remote
         */
        public final synchronized void cancelRequest(int refId, String requestId) throws RemoteException {
            // Holds this list's lock and then the service's lock; other code taking both must use
            // the same order.
            synchronized (IfeDataService.this) {
                Log.v(tag, "cancelRequest() refId=" + refId + ", requestId=" + requestId);
                // When getBuildConfig() returns null, nothing is cancelled and no error is
                // reported.
                if (getBuildConfig(IfeDataService.this) != null) {
                    // A null or empty requestId cancels every catalog request of refId. Otherwise
                    // only that requestId is cancelled, and refId is not used to match it.
                    if (null == requestId || requestId.isEmpty()) {
                        getBuildConfig(IfeDataService.this);
                        BuildConfig.cancelRequests( refId, ServiceType.SERVICE_CATALOG);
                    } else {
                        getBuildConfig(IfeDataService.this);
                        BuildConfig.cancelRequest(ServiceType.SERVICE_CATALOG, requestId);
                    }
                }
            }
        }

        @Override
        public final void kill() {
            Log.v(tag, "kill()");
            // The map is emptied under its own lock before super.kill() unregisters all callbacks.
            // After that, register() in setCallback() returns false and adds nothing.
            synchronized (callbacks) {
                callbacks.clear();
            }

            super.kill();
        }

        @Override
        public final void onCallbackDied(IInterface iCallback, Object refId) {
            final ICatalogCallback callback = (ICatalogCallback) iCallback;
            final Integer id = (Integer) refId;
            Log.v(tag, "onCallbackDied() callback hashcode=" + callback.hashCode() + ", refId=" + id);

            synchronized (callbacks) {
                // Drops the entry for this refId whichever callback it currently holds.
                callbacks.remove(id);
            }
            unregister(callback);

            final Message message = new Message();
            // Posts message 71 with the refId in arg1. serviceHandler must be assigned before any
            // client dies, or this throws NullPointerException.
            message.what = 71;
            message.arg1 = id;
            serviceHandler.sendMessage(message);
        }
    }

    /**
     * Callback list for crew session requests
     */
    public final class SessionCallbackList extends RemoteCallbackList {

        private final String tag = SessionCallbackList.class.getSimpleName();
        private final HashMap<Integer, ICrewSessionCallback> callbacks = new HashMap<>();

        private SessionCallbackList() {}

        public SessionCallbackList(byte b) {
            this();
        }

        public static HashMap getCallbacks(SessionCallbackList list) {
            return list.callbacks;
        }

        /**
         * Registers the callback for a reference id
         * @param refId reference Id
         * @param callback ICrewSessionCallback
         */
        public final void setCallback(int refId, ICrewSessionCallback callback) {
            Log.v(tag, "setCallback(): refId=" + refId + ", callback hashcode=" + callback);

            // Same rules as the catalog list: locks on the callback (null throws), cookie is
            // refId, and a different old callback is unregistered.
            synchronized (callback) {
                register(callback, refId);
                Log.v(tag, "Add Catalog callback");
                final ICrewSessionCallback oldCallback = callbacks.put(refId, callback);
                if (oldCallback != null && oldCallback != callback) {
                    unregister(oldCallback);
                }
            }
        }

        public final void clearCallbackByReferenceId(int refId) {
            DebugLog.logRefId(refId, "clearCallbackByReferenceId() refId=" ,tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Cancels session requests once per registration that matches refId.
                    if (getBroadcastCookie(i).equals(refId)) {
                        getBuildConfig(IfeDataService.this);
                        BuildConfig.cancelRequests( refId, ServiceType.SERVICE_SESSION );
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Cancels one request, or all requests of the reference id when no request id is given
         * @param refId reference Id
         * @param requestId request Id
         * @throws RemoteException from remote
         */
        public final synchronized void cancelRequest(int refId, String requestId) throws RemoteException {
            // Lock order is list first, then service, as in the catalog list.
            synchronized (IfeDataService.this) {
                Log.v(tag, "cancelRequest() refId=" + refId + ", requestId=" + requestId);
                if (getBuildConfig(IfeDataService.this) != null) {
                    // A null or empty requestId cancels all session requests of refId; otherwise
                    // only the given request is cancelled.
                    if (null == requestId || requestId.isEmpty()) {
                        getBuildConfig(IfeDataService.this);
                        BuildConfig.cancelRequests( refId, ServiceType.SERVICE_SESSION);
                    } else {
                        getBuildConfig(IfeDataService.this);
                        BuildConfig.cancelRequest( ServiceType.SERVICE_SESSION, requestId);
                    }
                }
            }
        }

        @Override
        public final void kill() {
            Log.v(tag, "kill()");
            // Clears the map before super.kill() drops every registration.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }

        @Override
        public final void onCallbackDied(IInterface iCallback, Object refId) {
            final ICrewSessionCallback callback = (ICrewSessionCallback) iCallback;
            final Integer id = (Integer) refId;
            Log.v(tag, "onCallbackDied() callback hashcode=" + callback.hashCode() + ", refId=" + id);
            // Removes the refId entry, unregisters the dead callback, then posts message 71 with
            // the refId in arg1, as the other lists do.
            synchronized (callbacks) {
                callbacks.remove(id);
            }
            unregister(callback);
            final Message message = new Message();
            message.what = 71;
            message.arg1 = id;
            serviceHandler.sendMessage(message);
        }

        /**
         * Sends a successful session response
         * @param refId reference Id
         * @param requestId request Id
         * @param response response Bundle
         */
        public final void sendResponse(int refId, String requestId, Bundle response) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, refId, tag);

            try {
                final int n = beginBroadcast();
                for (int i = 0; i < n; i++) {
                    // Each callback registered with this refId receives the response, and a
                    // RemoteException from one does not stop the rest.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((ICrewSessionCallback) getBroadcastItem(i)).onSessionRequestSuccess(requestId, response);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        public final void sendError( int refId, String requestId, Bundle error) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, refId, tag);
            try {
                final int n = beginBroadcast();
                for (int i = 0; i < n; i++) {
                    // The error code comes from the "error" key (0 when absent); the message text
                    // is always empty.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((ICrewSessionCallback) getBroadcastItem(i)).onSessionRequestError(requestId, error.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Callback list for component upload requests
     */
    public final class ComponentCallbackList extends RemoteCallbackList {

        private final String tag = ComponentCallbackList.class.getSimpleName();
        private final HashMap<Integer, IComponentCallback> callbacks = new HashMap<>();

        private ComponentCallbackList() {}

        public ComponentCallbackList(byte b) {
            this();
        }

        public static HashMap getCallbacks(ComponentCallbackList list) {
            return list.callbacks;
        }

        /**
         * Registers the callback for a reference id
         * @param refId reference Id
         * @param callback IComponentCallback
         */
        public final void setCallback(int refId, IComponentCallback callback) {
            Log.v(tag, "setCallback(): refId=" + refId + ", callback hashcode=" + callback);
            // Unlike the other lists, this locks the map, the same monitor kill() and
            // onCallbackDied() use.
            synchronized (callbacks) {
                final AbstractMap map = callbacks;
                final IComponentCallback oldCallback;
                if (map != null) {
                    register(callback, refId);
                    Log.v(tag, "Add Component callback");
                    oldCallback = callbacks.put(refId, callback);
                } else {
                    oldCallback = (IComponentCallback) map.remove(refId);
                }
                // A different callback previously set for refId is unregistered so only the newest
                // one is kept.
                if (oldCallback != null && oldCallback != callback) {
                    unregister(oldCallback);
                }
            }
        }

        /**
         * Cancels the requests of the callbacks registered for a reference id
         * @param refId reference Id
         */
        public final void clearCallbackByReferenceId(int refId) {
            DebugLog.logRefId(refId, "clearCallbackByReferenceId() refId=" ,tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Cancels component requests once per registration that matches refId.
                    if (getBroadcastCookie(i).equals(refId)) {
                        getBuildConfig(IfeDataService.this);
                        BuildConfig.cancelRequests( refId, ServiceType.SERVICE_COMPONENT);
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Cancels one request, or all requests of the reference id when no request id is given
         * @param refId reference Id
         * @param requestId request Id
         * @throws RemoteException remoteException from remote
         */
        public final synchronized void cancelRequest( int refId, String requestId) throws RemoteException {
            // Lock order is list first, then service, as in the other lists.
            synchronized (IfeDataService.this) {
                Log.v(tag, "cancelRequest() refId=" + refId + ", requestId=" + requestId);
                if (getBuildConfig(IfeDataService.this) != null) {

                    // A null or empty requestId cancels all component requests of refId; otherwise
                    // only that request is cancelled.
                    if (null == requestId || requestId.isEmpty()) {
                        getBuildConfig(IfeDataService.this);
                        BuildConfig.cancelRequests(refId,ServiceType.SERVICE_COMPONENT );
                    } else {
                        getBuildConfig(IfeDataService.this);
                        BuildConfig.cancelRequest(ServiceType.SERVICE_COMPONENT, requestId);
                    }
                }
            }
        }

        @Override
        public final void kill() {
            Log.v(tag, "kill()");
            // Clears the map before super.kill() unregisters every callback.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }

        @Override
        public final void onCallbackDied(IInterface iCallback, Object refId) {
            final IComponentCallback callback = (IComponentCallback) iCallback;
            final Integer id = (Integer) refId;
            Log.v(tag, "onCallbackDied() callback hashcode=" + callback.hashCode() + ", refId=" + id);
            // Removes the refId entry, unregisters the dead callback, then posts message 71 with
            // the refId in arg1.
            synchronized (callbacks) {
                callbacks.remove(id);
            }
            unregister(callback);
            final Message message = new Message();
            message.what = 71;
            message.arg1 = id;
            serviceHandler.sendMessage(message);
        }

        /**
         * Sends the upload progress
         * @param refId reference Id
         * @param requestId request Id
         * @param progress progress Bundle
         */
        public final void sendProgressUpdate( int refId, String requestId, Bundle progress) {
            DebugLog.logRequest("sendProgressUpdate() refId=", ", requestId=", requestId, refId, tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Every progress update for refId goes to all callbacks registered under it.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((IComponentCallback) getBroadcastItem(i)).onComponentUploadRequestProgressChanged(requestId, progress);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Sends a successful upload response
         * @param refId reference Id
         * @param requestId request Id
         * @param response response Bundle
         */
        public final void sendResponse( int refId, String requestId, Bundle response ) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, refId, tag);

            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // A RemoteException from one client is logged and delivery continues to the
                    // others.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((IComponentCallback) getBroadcastItem(i)).onComponentUploadRequestSuccess(requestId, response);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();

            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Sends an upload error
         * @param refId reference Id
         * @param requestId request Id
         * @param error error Bundle
         */
        public final void sendError(int refId, String requestId, Bundle error) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, refId, tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Unlike the catalog and session lists, the whole error Bundle is passed along
                    // with its "error" code (0 when absent).
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((IComponentCallback) getBroadcastItem(i)).onComponentUploadRequestError(requestId, error.getInt("error"), error);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Handler for the service's messages
     */
    public final class ServiceHandler extends Handler {

        /**
         * Messages posted through serviceHandler run on the looper given here.
         */
        public ServiceHandler(Looper looper) {
            super(looper);
        }
    }
}
