package aero.panasonic.inflight.services.service;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAirportInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAnalyticsCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightMapImageCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IParentalControlCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.app.Service;
import android.os.HandlerThread;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;
import java.util.HashMap;

/**
 * Android service holding one remote-callback list per client interface, each keyed by an integer
 * id. Death notices from every list are posted to the shared static eventHandler.
 */
public class IfeDataService extends Service {

    private static final String TAG;
    /**
     * Must be assigned before any registered client can die, because every onCallbackDied posts to
     * it.
     */
    static EventHandler eventHandler;
    private static AirportInfoRegistry airportInfoRegistry;

    /**
     * Keeps at most one metadata callback per call id. The id is also the RemoteCallbackList
     * cookie, which lets onCallbackDied find the map entry to drop.
     */
    public static final class MetadataCallbackList extends RemoteCallbackList {

        private final HashMap<Integer, IMetadataCallback> callbacks;

        public final IMetadataCallback getCallback (int callid) {
            return callbacks.get (callid);
        }

        /**
         * A non-null callback replaces whatever was stored for callid. A null callback removes the
         * entry. Passing null for an unknown id changes nothing.
         */
        public final void setCallback (int callid, IMetadataCallback c) {
            synchronized (callbacks) {
                final IMetadataCallback old;
                if (c != null) {
                    // Registered before the map update, so a client can never be in the map
                    // without a death link.
                    register (c, callid);
                    old = callbacks.put (callid, c);
                } else {
                    old = callbacks.remove (callid);
                }
                // When the same object is set again under the same id, old equals c. Unregistering
                // it here would undo the register call just made.
                if ((old != null) && (old != c)) {
                    unregister (old);
                }
            }
        }

        /**
         * Private, so only IfeDataService can create instances.
         */
        private MetadataCallbackList () {
            callbacks = new HashMap<> ();
        }

        /**
         * Clears the map and kills the list under one lock, so no setCallback call can slip in
         * between the two steps.
         */
        @Override
        public final void kill () {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied (IInterface iFace, Object coockie) {
            final IMetadataCallback callback = (IMetadataCallback) iFace;
            final int callid = (Integer) coockie;
            // Only the map update is locked. The unregister and the message post run outside the
            // lock.
            synchronized (callbacks) {
                callbacks.remove (callid);
            }
            unregister (callback);

            // Message 1 carries the dead call id in arg1, so the handler can release state kept
            // for that id.
            final Message msg = new Message ();
            msg.what = 1;
            msg.arg1 = callid;
            eventHandler.sendMessage (msg);
        }
    }

    /**
     * Same one-callback-per-id scheme as MetadataCallbackList, keyed by pid. Death is reported as
     * message 33.
     */
    public static final class SeatCallbackList extends RemoteCallbackList {

        private final HashMap<Integer, ISeatCallback> callbacks;

        public final void setCallback(final int pid, final ISeatCallback c) {
            synchronized (callbacks) {
                final ISeatCallback old;
                if (c != null) {
                    register(c, pid);
                    Log.v(TAG, "Adding Callback");
                    old = callbacks.put(pid, c);
                } else {
                    old = callbacks.remove(pid);
                }
                // Skips the unregister when the same callback is re-set for the same pid. That
                // keeps it registered.
                if ((old != null) && (old != c)) {
                    unregister(old);
                }
            }
        }

        private SeatCallbackList() {
            callbacks = new HashMap<Integer, ISeatCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final ISeatCallback iscb = (ISeatCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 33 with the dead pid in arg1.
            final Message msg = new Message();
            msg.what = 33;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Same one-callback-per-id scheme, keyed by pid. Death is reported as message 41.
     */
    public static final class AirportInfoCallbackList extends RemoteCallbackList {

        private final HashMap<Integer, IAirportInfoCallback> callbacks;

        public final void setCallback(final int pid, final IAirportInfoCallback c) {
            synchronized (callbacks) {
                final IAirportInfoCallback old;
                if (c != null) {
                    register(c, pid);
                    Log.v(TAG, "Adding Callback");
                    old = callbacks.put(pid, c);
                } else {
                    old = callbacks.remove(pid);
                }
                if ((old != null) && (old != c)) {
                    unregister(old);
                }
            }
        }

        private AirportInfoCallbackList() {
            callbacks = new HashMap<Integer, IAirportInfoCallback>();
        }

        /**
         * Calls readObject and writeObject on DataBundleList under the map lock, before the map is
         * cleared and the list is killed.
         */
        @Override
        public final void kill() {
            synchronized (callbacks) {
                DataBundleList.readObject();
                DataBundleList.writeObject();

                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final IAirportInfoCallback iscb = (IAirportInfoCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 41 with the dead pid in arg1.
            final Message msg = new Message();
            msg.what = 41;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Same one-callback-per-id scheme, keyed by cbid. Death is reported as message 21.
     */
    public static final class FlightMapImageCallbackList extends RemoteCallbackList {

        /**
         * Not final, because kill() sets it to null after clearing. This list takes no further
         * calls after kill().
         */
        private HashMap<Integer, IFlightMapImageCallback> callbacks;

        public final void setCallback(final int cbid, final IFlightMapImageCallback c) {
            synchronized (callbacks) {
                final IFlightMapImageCallback old;
                if (c != null) {
                    register(c, cbid);
                    old = callbacks.put(cbid, c);
                } else {
                    old = callbacks.remove(cbid);
                }
                if ((old != null) && (old != c)) {
                    unregister(old);
                }
            }
        }

        private FlightMapImageCallbackList() {
            callbacks = new HashMap<Integer, IFlightMapImageCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
            // Runs after the synchronized block, since that block locks on this very map.
            callbacks = null;
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final IFlightMapImageCallback iscb = (IFlightMapImageCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 21 with the dead id in arg1.
            final Message msg = new Message();
            msg.what = 21;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Same one-callback-per-id scheme, keyed by cbid. Death is reported as message 11.
     */
    public static final class FlightDataCallbackList extends RemoteCallbackList {

        private final HashMap<Integer, IFlightDataCallback> callbacks;

        public final void setCallback(final int cbid, final IFlightDataCallback c) {
            synchronized (callbacks) {
                final IFlightDataCallback old;
                if (c != null) {
                    register(c, cbid);
                    old = callbacks.put(cbid, c);
                } else {
                    old = callbacks.remove(cbid);
                }
                if ((old != null) && (old != c)) {
                    unregister(old);
                }
            }
        }

        private FlightDataCallbackList() {
            callbacks = new HashMap<Integer, IFlightDataCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final IFlightDataCallback iscb = (IFlightDataCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 11 with the dead id in arg1.
            final Message msg = new Message();
            msg.what = 11;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Same one-callback-per-id scheme, keyed by pid. Death is reported as message 61.
     */
    public static final class ParentalControlCallbackList extends RemoteCallbackList {

        private final HashMap<Integer, IParentalControlCallback> callbacks;

        public final void setCallback(final int pid, final IParentalControlCallback c) {
            synchronized (callbacks) {
                final IParentalControlCallback old;
                if (c != null) {
                    register(c, pid);
                    Log.v(TAG, "Adding Callback");
                    old = callbacks.put(pid, c);
                } else {
                    old = callbacks.remove(pid);
                }
                if ((old != null) && (old != c)) {
                    unregister(old);
                }
            }
        }

        private ParentalControlCallbackList() {
            callbacks = new HashMap<Integer, IParentalControlCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final IParentalControlCallback iscb = (IParentalControlCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 61 with the dead pid in arg1.
            final Message msg = new Message();
            msg.what = 61;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Same one-callback-per-id scheme, keyed by cbid. Death is reported as message 111.
     */
    public static final class AnalyticsCallbackList extends RemoteCallbackList {

        private final HashMap<Integer, IAnalyticsCallback> callbacks;

        public final void setCallback(int cbid, IAnalyticsCallback c) {
            Log.d(TAG,"AnalyticsCallbackList.setCallback()");
            synchronized (callbacks) {
                final IAnalyticsCallback old;
                if (c != null) {
                    register(c, cbid);
                    Log.v(TAG, "Register analyticsCallback");
                    old = callbacks.put(cbid, c);
                } else {
                    old = callbacks.remove(cbid);
                }
                // Skips the unregister when the same callback is set again, so a repeated
                // registration stays active.
                if ((old != null) && (old != c)) {
                    unregister(old);
                }
            }
        }

        private AnalyticsCallbackList() {
            callbacks = new HashMap<Integer, IAnalyticsCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(IInterface iFace, Object coockie) {
            final IAnalyticsCallback callback = (IAnalyticsCallback) iFace;
            final int callid = (Integer) coockie;
            synchronized (callbacks) {
                callbacks.remove(callid);
            }
            unregister(callback);

            // Message 111 with the dead id in arg1.
            final Message msg = new Message();
            msg.what = 111;
            msg.arg1 = callid;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Inner, non-static HandlerThread named "ResponseController", running at default priority. Its
     * Looper exists only after start() has been called.
     */
    public final class ResponseThread extends HandlerThread {

        public ResponseThread() {
            super("ResponseController", android.os.Process.THREAD_PRIORITY_DEFAULT);
        }

        @Override
        public final void run() {
            // Runs the Looper loop and returns only once that Looper quits.
            super.run();
            // this code is executed on separate thread
        }
    }

    /**
     * Same one-callback-per-id scheme, keyed by cbId. Death is reported as message 51.
     */
    public static final class SystemServiceInfoCallbackList extends RemoteCallbackList {

        private final HashMap<Integer, ISystemServiceInfoCallback> callbacks;

        public final void setCallback(int cbId, ISystemServiceInfoCallback c) {
            synchronized (callbacks) {
                final ISystemServiceInfoCallback old;
                if (c != null) {
                    register(c, cbId);
                    Log.v(TAG, "Adding Callback");
                    old = callbacks.put(cbId, c);
                } else {
                    old = callbacks.remove(cbId);
                }
                if ((old != null) && (old != c)) {
                    unregister(old);
                }
            }
        }

        private SystemServiceInfoCallbackList() {
            callbacks = new HashMap<Integer, ISystemServiceInfoCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final ISystemServiceInfoCallback iscb = (ISystemServiceInfoCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 51 with the dead id in arg1.
            final Message msg = new Message();
            msg.what = 51;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }

    }

    /**
     * Same one-callback-per-id scheme, keyed by cbid. Death is reported as message 101.
     */
    public static final class ServiceDiscoveryCallbackList extends RemoteCallbackList {

        private final HashMap<Integer, IServiceDiscoveryCallback> callbacks;

        public final void setCallback(int cbid, IServiceDiscoveryCallback c) {
            Log.d(TAG,"ServiceDiscoveryCallbackList.setCallback()");
            synchronized (callbacks) {
                final IServiceDiscoveryCallback old;
                if (c != null) {
                    register(c, cbid);
                    Log.v(TAG, "Add ServiceDiscovery callback");
                    old = callbacks.put(cbid, c);
                } else {
                    old = callbacks.remove(cbid);
                }
                // Skips the unregister when the same callback is set again, so a repeated
                // registration stays active.
                if ((old != null) && (old != c)) {
                    unregister(old);
                }
            }
        }

        private ServiceDiscoveryCallbackList() {
            callbacks = new HashMap<Integer, IServiceDiscoveryCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(IInterface iFace, Object coockie) {
            final IServiceDiscoveryCallback callback = (IServiceDiscoveryCallback) iFace;
            final int callid = (Integer) coockie;
            synchronized (callbacks) {
                callbacks.remove(callid);
            }
            unregister(callback);

            // Message 101 with the dead id in arg1.
            final Message msg = new Message();
            msg.what = 101;
            msg.arg1 = callid;
            eventHandler.sendMessage(msg);
        }
    }
}
