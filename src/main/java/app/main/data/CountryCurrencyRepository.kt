package app.main.data

import app.common.services.CountryManager
import com.solvilio.api.ApiClient
import com.solvilio.model.AirportCountry
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The countries the user can shop in, each with its currency (the point-of-sale service's list,
 * named from the country list of values), and the one chosen.
 */
class CountryCurrencyRepository private constructor() {
    private val selected = BehaviorSubject.create<String>()

    private fun countries(): Observable<List<AirportCountry>> = Observable.zip(
        ApiClient.getInstance().getListOfValuesApi().getCountries(),
        ApiClient.getInstance().getPointOfSaleApi().getCountryCurrencies()
    ) { names, currencies ->
        currencies.values.orEmpty().map { AirportCountry(it.countryCode, names.findFromValue(it.countryCode), it.currencyCode) }
            .sortedBy { it.countryName }
    }

    /** The countries and the chosen one (null when it is not among them); again on each choice. */
    fun countriesWithSelection(): Observable<Pair<List<AirportCountry>, AirportCountry?>> {
        if (!selected.hasValue()) {
            CountryManager.getInstance().getSelectedCountryCode().subscribe(selected::onNext)
        }
        return Observable.combineLatest(countries(), selected.distinctUntilChanged()) { countries, code ->
            countries to countries.firstOrNull { it.code == code }
        }
    }

    fun selectCountry(country: AirportCountry) {
        CountryManager.getInstance().setSelectedCountryCode(country.code)
        selected.onNext(country.code)
    }

    companion object {
        @JvmStatic
        val instance = CountryCurrencyRepository()
    }
}
