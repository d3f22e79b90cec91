package aero.panasonic.inflight.services.service;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogManagementCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IExConnectCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ILiveTextNewsCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IPassengerDataCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.app.Service;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import java.util.HashMap;

/**
 * Hosts one callback list per feature. Each list uses the request id as the cookie for its remote
 * callbacks, and each one posts a message to responseHandler when a callback's process dies.
 */
public class IfeDataService extends Service {

    /**
     * Thread named "ResponseController" on which responses are handled
     */
    public final class ResponseControllerThread extends HandlerThread {
        public ResponseControllerThread() {
            // Priority 0 is the default thread priority of android.os.Process.
            super("ResponseController", 0);
        }

        @Override
        public final void run() {
            super.run();
        }
    }

    /**
     * Broadcasts select callbacks by comparing each cookie with the request id. The map holds one
     * callback per id, so a replacement can unregister the callback it displaces.
     */
    public final class PassengerDataCallbackList extends RemoteCallbackList<IPassengerDataCallback> {

        /**
         * map of registered callbacks keyed by request id
         */
        private final HashMap<Integer, IPassengerDataCallback> callbacks = new HashMap<>();

        /**
         * The constructor is private, so only IfeDataService creates this list.
         */
        private PassengerDataCallbackList() {}

        /**
         * Registers and stores an {@link IPassengerDataCallback callback}, replacing one already stored for the id
         *
         * @param id the request id
         * @param callback the {@code IPassengerDataCallback callback} to register
         */
        public void putCallback(int id, IPassengerDataCallback callback) {
            synchronized (callback) {
                // The callback is registered before it is stored. A callback it displaces for the
                // same id is then unregistered, so only the newest one keeps getting results for
                // that id.
                register(callback, id);
                IPassengerDataCallback old = callbacks.put(id, callback);
                if (old != null) {
                    unregister(old);
                }
            }
        }

        /**
         * Delivers a success result to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void broadcastPassengerDataSuccess(int id, String token, Bundle json) {
            try {
                // beginBroadcast throws IllegalStateException if a broadcast on this list is
                // already open. A callback registered without a cookie makes the equals call throw
                // NullPointerException. Both are caught below, and the result is only logged.
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    // The int id is boxed, so equals matches the Integer cookie that register
                    // stored. Every callback sharing the id receives the result.
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onPassengerDataSuccess(token, json);
                        } catch (RemoteException e) {
                            // A RemoteException from one callback is logged, and the loop goes on
                            // to the remaining callbacks.
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Delivers an error to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void broadcastPassengerDataError(int id, String token, Bundle json) {
            try {
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onPassengerDataError(token, json);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        @Override
        public void onCallbackDied(IPassengerDataCallback callback, Object cookie) {
            // The cookie is the boxed id passed to register, and the cast unboxes it.
            final int id = (int) cookie;

            synchronized (callbacks) {
                callbacks.remove(id);
            }
            unregister(callback);

            // Message code 211 carries the id in arg1 so responseHandler learns which request lost
            // its client.
            final Message removeClient = new Message();
            removeClient.what = 211;
            removeClient.arg1 = id;

            responseHandler.sendMessage(removeClient);
        }

        /**
         * Dispatches a request for every stored request id, then clears the map
         */
        public void dispatchPendingRequests() {
            // Clearing drops only the map entries. The callbacks stay registered, so broadcasts
            // for these ids still reach them. A later putCallback for the same id finds no old
            // entry to unregister.
            for(int id : callbacks.keySet()) {
                IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_PASSENGER_DATA);
            }
            callbacks.clear();
        }

        @Override
        public void kill() {
            // The map is cleared before super.kill(). kill() unregisters every callback and
            // disables the list, so register no longer accepts callbacks.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }
    }

    /**
     * Same cookie scheme as the passenger data list. This list also sends requests directly
     * through sendRequest.
     */
    public final class ExConnectCallbackList extends RemoteCallbackList<IExConnectCallback> {

        /**
         * map of registered callbacks keyed by request id
         */
        private final HashMap<Integer, IExConnectCallback> callbacks = new HashMap<>();

        private ExConnectCallbackList() {}

        /**
         * Registers and stores an {@link IExConnectCallback callback}, replacing one already stored for the id
         *
         * @param id the request id
         * @param callback the {@code IExConnectCallback callback} to register
         */
        public void putCallback(int id, IExConnectCallback callback) {
            synchronized (callback) {
                // Register first, then unregister whatever callback the new one displaced for this
                // id.
                register(callback, id);
                IExConnectCallback old = callbacks.put(id, callback);
                if (old != null) {
                    unregister(old);
                }
            }
        }

        /**
         * Dispatches a request by token if one is given, else by request id
         */
        public void sendRequest(String token, int id) {
            // The dispatch runs under the map's lock. Nothing is sent while no request dispatcher
            // exists.
            synchronized (callbacks) {
                if (IfeDataService.getRequestDispatcher(IfeDataService.this) != null) {

                    // A null or empty token falls back to dispatching by the request id.
                    if(token != null && !token.isEmpty()) {
                        IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchTokenRequest(ServiceType.SERVICE_EXCONNECT, token);
                    } else {
                        IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_EXCONNECT);
                    }
                }
            }
        }

        /**
         * Delivers a success result to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void broadcastExConnectSuccess(int id, String token, Bundle json) {
            try {
                // An IllegalStateException from an already open broadcast, or a
                // NullPointerException from a missing cookie, is caught below and logged.
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    // The boxed id equals the Integer cookie; all callbacks sharing the id are
                    // called.
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onExConnectSuccess(token, json);
                        } catch (RemoteException e) {
                            // A RemoteException from one callback does not stop delivery to the
                            // others.
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Delivers an error to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */

        public void broadcastExConnectError(int id, String token, Bundle json) {
            try {
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onExConnectError(token, json);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        @Override
        public void onCallbackDied(IExConnectCallback callback, Object cookie) {
            // The cookie is the boxed request id from register.
            final int id = (int) cookie;

            synchronized (callbacks) {
                callbacks.remove(id);
            }

            unregister(callback);

            // Message code 201 carries the dead client's request id in arg1 to responseHandler.
            final Message removeClient = new Message();
            removeClient.what = 201;
            removeClient.arg1 = id;

            responseHandler.sendMessage(removeClient);
        }

        /**
         * Dispatches a request for every stored request id, then clears the map
         */
        public void dispatchPendingRequests() {
            // Clearing drops only the map entries; the callbacks remain registered for broadcasts.
            for(int id : callbacks.keySet()) {
                IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_EXCONNECT);
            }
            callbacks.clear();
        }

        @Override
        public void kill() {
            // The map is cleared first; super.kill() then unregisters all callbacks and disables
            // further registration.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }
    }

    /**
     * Unlike the passenger data and ExConnect lists, putCallback here locks the map and accepts
     * null to remove an id's callback.
     */
    public final class LiveTextNewsCallbackList extends RemoteCallbackList<ILiveTextNewsCallback> {

        /**
         * map of registered callbacks keyed by request id
         */
        private final HashMap<Integer, ILiveTextNewsCallback> callbacks = new HashMap<>();

        private LiveTextNewsCallbackList() {}

        /**
         * Registers and stores an {@link ILiveTextNewsCallback callback}, or removes the stored one when the
         * callback is null
         *
         * @param id the request id
         * @param callback the {@code ILiveTextNewsCallback callback} to register
         */
        public void putCallback(int id, ILiveTextNewsCallback callback) {
            synchronized (callbacks) {
                ILiveTextNewsCallback old;
                // A null callback registers nothing; the stored entry is removed and unregistered
                // instead.
                if(callback != null) {
                    register(callback, id);
                    old = callbacks.put(id, callback);
                } else {
                    old = callbacks.remove(id);
                }

                if (old != null) {
                    unregister(old);
                }
            }

        }

        /**
         * Delivers a success result to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void broadcastLiveTextNewsSuccess(int id, String token, Bundle json) {
            try {
                // An IllegalStateException from an already open broadcast, or a
                // NullPointerException from a missing cookie, is caught below and logged.
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    // The boxed id is matched against each Integer cookie.
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onLiveTextNewsRequestSuccess(token, json);
                        } catch (RemoteException e) {
                            // A RemoteException from one callback is logged, and delivery
                            // continues.
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Delivers an error to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void broadcastLiveTextNewsError(int id, String token, Bundle json) {
            try {
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onLiveTextNewsRequestError(token, json);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        @Override
        public void onCallbackDied(ILiveTextNewsCallback callback, Object cookie) {
            // The cookie is the boxed request id from register.
            final int id = (int) cookie;

            synchronized (callbacks) {
                callbacks.remove(id);
            }

            unregister(callback);

            // Message code 121 carries the dead client's request id in arg1 to responseHandler.
            final Message removeClient = new Message();
            removeClient.what = 121;
            removeClient.arg1 = id;

            responseHandler.sendMessage(removeClient);
        }

        /**
         * Dispatches a request for every stored request id, then clears the map
         */
        public void dispatchPendingRequests() {
            // Clearing drops only the map entries; the callbacks stay registered for broadcasts.
            for(int id : callbacks.keySet()) {
                IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_LIVE_TEXT_NEWS);
            }
            callbacks.clear();
        }

        /**
         * Dispatches a request by token if one is given, else by request id
         */
        public void sendRequest(String token, int id) {
            synchronized (callbacks) {
                // The dispatch runs under the map's lock. Nothing is sent while no dispatcher
                // exists.
                if (IfeDataService.getRequestDispatcher(IfeDataService.this) != null) {

                    // A null or empty token falls back to dispatching by the request id.
                    if(token != null && !token.isEmpty()) {
                        IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchTokenRequest(ServiceType.SERVICE_LIVE_TEXT_NEWS, token);
                    } else {
                        IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_LIVE_TEXT_NEWS);
                    }
                }
            }
        }

        @Override
        public void kill() {
            // The map is cleared before super.kill() unregisters everything and disables
            // registration.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }
    }

    /**
     * Same rules as the live text news list: the cookie is the request id, and a null callback
     * removes the id's entry.
     */
    public final class CatalogManagementCallbackList extends RemoteCallbackList<ICatalogManagementCallback> {


        /**
         * map of registered callbacks keyed by request id
         */
        private final HashMap<Integer, ICatalogManagementCallback> callbacks = new HashMap<>();

        private CatalogManagementCallbackList() {}

        /**
         * Registers and stores an {@link ICatalogManagementCallback callback}, or removes the stored one when the
         * callback is null
         *
         * @param id the request id
         * @param callback the {@code ICatalogManagementCallback callback} to register
         */
        public void putCallback(int id, ICatalogManagementCallback callback) {
            synchronized (callbacks) {
                ICatalogManagementCallback old;
                // A null callback registers nothing; the stored entry is removed and unregistered
                // instead.
                if(callback != null) {
                    register(callback, id);
                    old = callbacks.put(id, callback);
                } else {
                    old = callbacks.remove(id);
                }

                if (old != null) {
                    unregister(old);
                }
            }

        }

        /**
         * Delivers a success result to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void broadcastCatalogManagementSuccess(int id, String token, Bundle json) {
            try {
                // An IllegalStateException from an already open broadcast, or a
                // NullPointerException from a missing cookie, is caught below and logged.
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    // The boxed id is matched against each Integer cookie.
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onCatalogManagementRequestSuccess(token, json);
                        } catch (RemoteException e) {
                            // A RemoteException from one callback is logged, and delivery
                            // continues.
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Delivers an error to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void broadcastCatalogManagementError(int id, String token, Bundle json) {
            try {
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onCatalogManagementRequestError(token, json);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        @Override
        public void onCallbackDied(ICatalogManagementCallback callback, Object cookie) {
            // The cookie is the boxed request id from register.
            final int id = (int) cookie;

            synchronized (callbacks) {
                callbacks.remove(id);
            }

            unregister(callback);

            // Message code 151 carries the dead client's request id in arg1 to responseHandler.
            final Message removeClient = new Message();
            removeClient.what = 151;
            removeClient.arg1 = id;

            responseHandler.sendMessage(removeClient);
        }

        /**
         * Dispatches a request for every stored request id, then clears the map
         */
        public void dispatchPendingRequests() {
            // Clearing drops only the map entries; the callbacks stay registered for broadcasts.
            for(int id : callbacks.keySet()) {
                IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT);
            }
            callbacks.clear();
        }

        @Override
        public void kill() {
            // The map is cleared before super.kill() unregisters everything and disables
            // registration.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }
    }

    private static final String TAG;
    /**
     * All four lists post their dead-client messages to this single shared handler.
     */
    static ResponseThread responseHandler;

}
