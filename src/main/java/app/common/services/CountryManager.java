package app.common.services;

import com.solvilio.util.LocaleUtilsKt;

import io.reactivex.Observable;
import shared.app.data.storage.KeyValueStore;

/**
 * The country the user shops in: the one chosen and stored, else the device's.
 */
public final class CountryManager {
    static final String KEY = "SELECTED_COUNTRY_CODE";
    private static final CountryManager instance = new CountryManager();

    public static CountryManager getInstance() {
        return instance;
    }

    public Observable<String> getSelectedCountryCode() {
        return Observable.fromCallable(() -> {
            String code = KeyValueStore.INSTANCE.get(KEY);
            return code != null ? code : LocaleUtilsKt.getAppLocale().getCountry();
        });
    }

    /** The country the user chose to shop in; kept on the device. */
    public void setSelectedCountryCode(String code) {
        KeyValueStore.INSTANCE.put(KEY, code);
    }
}
