package shared.app.services;

import com.solvilio.api.ApiBuilder;

import io.reactivex.Observable;

/**
 * The language the app talks to the airline's services in.
 */
public final class LanguageManager {
    private static final LanguageManager instance = new LanguageManager();

    public static LanguageManager getInstance() {
        return instance;
    }

    public Observable<String> getLanguage() {
        return Observable.fromCallable(() -> ApiBuilder.getInstance().getLanguageCode());
    }
}
