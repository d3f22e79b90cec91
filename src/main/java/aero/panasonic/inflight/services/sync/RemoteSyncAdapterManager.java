/*
 * Keeps a single shared registry of sync adapters, grouped by GroupName and then by Type, so each
 * group holds at most one SEAT and one GROUND adapter. Registering or unregistering an adapter
 * files it under the group it reports itself and then tells that group's listener, if one is set.
 * A listener only hears about changes made after it is set.
 */
package aero.panasonic.inflight.services.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * Local Manager that keep track of all Sync Adapters
 */
public class RemoteSyncAdapterManager {

    /**
     * toString returns the stored string rather than the constant name, so BOOKMARKS prints as
     * "bookmark".
     */
    public enum GroupName {
        PREFERENCES("preferences"),
        BOOKMARKS("bookmark"),
        PLAYLIST("playlist"),
        PROFILE("profile");

        String gName;

        GroupName(String val) {
            gName = val;
        }

        public final String toString() {
            return gName;
        }
    }

    ;

    public enum Type {
        SEAT,
        GROUND
    }

    private static RemoteSyncAdapterManager INSTANCE;

    private Map<GroupName, Map<Type, IRemoteSyncAdapter>> adapterMap =
            new HashMap<GroupName, Map<Type, IRemoteSyncAdapter>>();

    private Map<GroupName, IRemoteSyncAdapterRegisterListener> listenerMap =
            new HashMap<GroupName, IRemoteSyncAdapterRegisterListener>();

    private RemoteSyncAdapterManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RemoteSyncAdapterManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RemoteSyncAdapterManager();
        }
        return INSTANCE;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Resetting INSTANCE makes the next getInstance call build a fresh, empty manager.
        adapterMap.clear();
        adapterMap = null;
        INSTANCE = null;
    }

    /**
     * @return Map<Type, IRemoteSyncAdapter> : SEAT, GROUND adapter mapped to GroupName */
    public Map<Type, IRemoteSyncAdapter> getAdapter(GroupName name) {
        // Returns null for a group that has never had an adapter registered.
        return adapterMap.get(name);
    }

    /**
     * Register an Adapter
     *
     * @param type    adapter type
     * @param adapter instance
     * @return true if successful
     */
    public boolean registerAdapter(Type type, IRemoteSyncAdapter adapter) {
        Map<Type, IRemoteSyncAdapter> map = adapterMap.get(adapter.getGroupName());
        if (map == null) {
            map = new HashMap<Type, IRemoteSyncAdapter>();
        }
        // A second adapter of the same type replaces the first, so a new SEAT adapter for PLAYLIST
        // overwrites the older one.
        map.put(type, adapter);
        adapterMap.put(adapter.getGroupName(), map);
        IRemoteSyncAdapterRegisterListener listener = listenerMap.get(adapter
                .getGroupName());

        if (listener != null)
            listener.onAdapterRegistered(type, adapter.getRefId(), adapter);

        return true;
    }

    /**
     * Called to listen to remote sync adapter registration/unregistration
     *
     * @param name
     * @param listener
     */
    public void setRemoteAdapterRegisteredListener(GroupName name, IRemoteSyncAdapterRegisterListener
            listener) {
        // Each group keeps one listener, so a later call for the same group replaces the earlier
        // one.
        listenerMap.put(name, listener);
    }

    /**
     * Unregister an Adapter
     *
     * @param type    adapter type
     * @param adapter
     * @return true if successful
     */
    public boolean unregisterAdapter(Type type, IRemoteSyncAdapter adapter) {
        Map<Type, IRemoteSyncAdapter> map = adapterMap.get(adapter.getGroupName());
        // Returns false only when the group has no adapters; otherwise the result is true.
        if (map == null || map.isEmpty()) return false;

        // Removes whatever is stored under this type, and the group's emptied map stays in place.
        map.remove(type);

        IRemoteSyncAdapterRegisterListener listener = listenerMap.get(adapter
                .getGroupName());

        if (listener != null)
            listener.onAdapterUnregistered(type, adapter.getRefId(), adapter);

        return true;
    }

}
