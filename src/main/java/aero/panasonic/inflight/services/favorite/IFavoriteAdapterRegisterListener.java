package aero.panasonic.inflight.services.favorite;

/**
 * Told when a favorite adapter is registered or unregistered.
 */
public interface IFavoriteAdapterRegisterListener {
    void onAdapterRegistered(IFavoriteAdapter favoriteAdapter);

    void onAdapterUnregistered(IFavoriteAdapter favoriteAdapter);
}
