/*
 * Declares Retrofit GET calls that each fetch one list of profile choice values for a given
 * language: titles, payment card types, preferred languages, phone types, genders, countries with
 * regions, and passport types. Each call returns an RxJava Observable of the matching container
 * model, and the language argument is placed into the .json file name resolved against the
 * Retrofit base URL.
 */
package com.solvilio.api;

import com.solvilio.model.CountryContainer;
import com.solvilio.model.GenderContainer;
import com.solvilio.model.LanguageContainer;
import com.solvilio.model.PassportTypeContainer;
import com.solvilio.model.PaymentCardTypeContainer;
import com.solvilio.model.PhoneTypeContainer;
import com.solvilio.model.TitleContainer;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ProfileValuesApi {
    @GET(value = "TITLES_{language}.json")
    Observable<TitleContainer> getTitles(@Path("language") String language);

    @GET(value = "PAYMENT_CARD_{language}.json")
    Observable<PaymentCardTypeContainer> getPaymentCardTypes(@Path("language") String language);

    @GET(value = "PREFERRED_LANGUAGES_{language}.json")
    Observable<LanguageContainer> getLanguages(@Path("language") String language);

    @GET(value = "PHONE_TYPES_{language}.json")
    Observable<PhoneTypeContainer> getPhoneTypes(@Path("language") String language);

    @GET(value = "GENDERS_{language}.json")
    Observable<GenderContainer> getGenders(@Path("language") String language);

    @GET(value = "COUNTRIES_REGIONS_{language}.json")
    Observable<CountryContainer> getCountries(@Path("language") String language);

    /**
     * Unlike the other file names, this one has a fixed GB_ prefix, so only the language part
     * varies.
     */
    @GET(value = "GB_PASSPORT_TYPE_{language}.json")
    Observable<PassportTypeContainer> getPassportTypes(@Path("language") String language);

}
