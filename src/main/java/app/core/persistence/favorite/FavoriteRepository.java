package app.core.persistence.favorite;

import com.solvilio.ApplicationContext;
import com.solvilio.persistence.rdb.Favorite;

import static com.solvilio.persistence.rdb.AppDatabaseProviderKt.getAppDatabase;

/**
 * The user's favourite routes, kept in the app's Room database.
 */
public final class FavoriteRepository {
    private static final FavoriteRepository instance = new FavoriteRepository();

    public static FavoriteRepository getInstance() {
        return instance;
    }

    /** Saves the route, replacing a saved one of the same origin and destination. */
    public void addFavorite(Favorite favorite) {
        getAppDatabase(ApplicationContext.getContext()).getFavoriteDao().insert(favorite);
    }
}
