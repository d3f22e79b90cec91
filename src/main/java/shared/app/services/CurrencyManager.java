/*
 * Turns the selected country into the currency prices are shown in. Each country code the country
 * stream emits becomes a CountryCurrency that pairs the code with the currency Java's Currency
 * reports for a locale of that country. getCurrencyCode narrows the same stream to the currency
 * code alone.
 */
package shared.app.services;

import com.solvilio.model.CountryCurrency;

import java.util.Currency;
import java.util.Locale;

import app.common.services.CountryManager;
import io.reactivex.Observable;

/**
 * The currency prices are shown in: the one of the country the user shops in.
 */
public final class CurrencyManager {
    private static final CurrencyManager instance = new CurrencyManager();

    public static CurrencyManager getInstance() {
        return instance;
    }

    public Observable<CountryCurrency> getCurrency() {
        // An unsupported country code makes the Currency lookup fail, and that failure ends the
        // stream with an error. For country "DE" the pair is ("DE", "EUR").
        return CountryManager.getInstance().getSelectedCountryCode()
                .map(country -> new CountryCurrency(country, Currency.getInstance(new Locale("", country)).getCurrencyCode()));
    }

    public Observable<String> getCurrencyCode() {
        return getCurrency().map(CountryCurrency::getCurrencyCode);
    }
}
