/*
 * Keeps, as a lazily created singleton, the single favorite adapter currently registered. It also
 * holds a register listener that is told when adapters come and go, and a response listener that
 * is only stored and returned. registerAdapter replaces the current adapter and notifies.
 * unregisterAdapter notifies and clears the current adapter only when it is the one passed.
 * Setting the register listener after a registration does not replay earlier events.
 */
package aero.panasonic.inflight.services.favorite;

import aero.panasonic.inflight.services.utils.Log;

public class FavoriteAdapterManager {

    private static final String TAG = "FavoriteAdapterManager";
    private static FavoriteAdapterManager instance;
    private IFavoriteAdapter currentAdapter;
    private IFavoriteAdapterRegisterListener registerListener;
    private IFavoriteAdapterResponseListener responseListener;

    private FavoriteAdapterManager() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the other methods are not
     * synchronized.
     */
    public static synchronized FavoriteAdapterManager getInstance() {
        if (instance == null) {
            instance = new FavoriteAdapterManager();
        }
        return instance;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if ((registerListener != null) && (currentAdapter != null)) {
            registerListener.onAdapterUnregistered(currentAdapter);
        }
        currentAdapter = null;
        registerListener = null;
        instance = null;
    }

    public IFavoriteAdapter getAdapter() {
        return currentAdapter;
    }

    public IFavoriteAdapterResponseListener getFavoriteAdapterResponseListener() {
        return responseListener;
    }

    /**
     * Overwrites any earlier adapter without reporting that one as unregistered.
     */
    public void registerAdapter(IFavoriteAdapter favoriteAdapter) {
        Log.d(TAG, "registerAdapter");
        currentAdapter = favoriteAdapter;
        if (registerListener != null) {
            registerListener.onAdapterRegistered(favoriteAdapter);
        }
    }

    public void setFavoriteAdapterRegisteredListener(
            IFavoriteAdapterRegisterListener favoriteAdapterRegisterListener) {
        registerListener = favoriteAdapterRegisterListener;
    }

    public void setFavoriteAdapterResponseListener(
            IFavoriteAdapterResponseListener favoriteAdapterResponseListener) {
        responseListener = favoriteAdapterResponseListener;
    }

    public void unregisterAdapter(IFavoriteAdapter favoriteAdapter) {
        // Notifies whenever some adapter is current, even when favoriteAdapter differs from it;
        // only the identity check below decides whether the current adapter is cleared.
        if ((currentAdapter != null) && (registerListener != null)) {
            registerListener.onAdapterUnregistered(favoriteAdapter);
        }
        if (currentAdapter == favoriteAdapter) {
            currentAdapter = null;
        }
    }
}
