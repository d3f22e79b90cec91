package aero.panasonic.inflight.services.favorite;

/**
 * Receives the answers of the registered favorite adapter.
 */
public interface IFavoriteAdapterResponseListener {
}
