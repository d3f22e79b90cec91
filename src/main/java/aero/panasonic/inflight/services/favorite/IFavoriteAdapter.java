package aero.panasonic.inflight.services.favorite;

/**
 * An adapter that keeps the passenger's favorites; registered with FavoriteAdapterManager.
 */
public interface IFavoriteAdapter {
}
