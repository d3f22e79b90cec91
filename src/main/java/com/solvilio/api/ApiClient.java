/*
 * Process-wide holder of the Retrofit service interfaces the app calls, each built from ApiBuilder
 * when the client is constructed. Callers reach the services through getInstance and the getters.
 * The client subscribes to the event bus, and on a configuration change it drops the shared
 * instance and builds a fresh one, so the services are rebuilt against whatever ApiBuilder then
 * produces. References taken from the old instance keep pointing at the old services.
 */
package com.solvilio.api;

import com.solvilio.event.ConfigurationChangedEvent;

import com.solvilio.data.EventBusWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApiClient {
    /**
     * Written under the ApiClient class lock by getInstance and by the configuration handler.
     */
    public static ApiClient instance;

    /**
     * Service fields mirror the getters below; init assigns each one once.
     */
    public OAuthApi oauthSSOApi;
    public OAuthSessionExchangeApi oauthSessionExchangeApi;
    public TokenValidationApi tokenValidationApi;
    public NativeAppServicesApi nativeAppServicesApi;
    public TripsApi tripsApi;
    public ProfileApi profileApi;
    public LoggedInStatusApi loggedInStatusApi;
    public ProfileSignUpApi profileSignUpApi;
    public DEIFlightSegmentApi deiFlightSegmentApi;
    public FlightStatusApi flightStatusApi;
    public ListOfValuesApi listOfValuesApi;
    public LocalizationApi localizationApi;
    public ADSApi adsApi;
    public RetailApi retailApi;
    public CloudinaryApi cloudinaryApi;
    public InitializationApi initializationApi;
    public ADS2Api ads2Api;
    public ProfileValuesApi profileValuesApi;
    public ProfileUpdateApi profileUpdateApi;
    public PointOfSaleApi pointOfSaleApi;
    public PlusgradeApi plusgradeApi;
    public BookingApi bookingApi;
    public AEMApi aemApi;
    public ContentDataServiceApi contentDataServiceApi;
    public InflightMenuApi inflightMenuApi;
    public CheckinApi checkinApi;
    public PaymentApi paymentApi;

    /**
     * Creates the instance lazily on the first call; the class lock keeps two threads from each
     * constructing one, which would register two subscribers on the bus.
     */
    public static ApiClient getInstance() {
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient();
            }
            return instance;
        }
    }

    /**
     * All services are built in the constructor, so every new ApiClient, including one made
     * directly, registers itself on the event bus.
     */
    public ApiClient() {
        init();
    }

    private void init() {
        oauthSSOApi = ApiBuilder.getInstance().buildOAuthSSOApi();
        oauthSessionExchangeApi = ApiBuilder.getInstance().buildOAuthSessionExchangeApi();
        tokenValidationApi = ApiBuilder.getInstance().buildTokenValidationApi();
        nativeAppServicesApi = ApiBuilder.getInstance().buildNativeAppServicesApi();
        tripsApi = ApiBuilder.getInstance().buildTripsApi();
        profileApi = ApiBuilder.getInstance().buildProfileApi();
        loggedInStatusApi = ApiBuilder.getInstance().buildLoggedInStatusApi();
        profileSignUpApi = ApiBuilder.getInstance().buildProfileSignUpApi();
        deiFlightSegmentApi = ApiBuilder.getInstance().buildDEIFlightSegmentApi();
        flightStatusApi = ApiBuilder.getInstance().buildFlightStatusApi();
        listOfValuesApi = ApiBuilder.getInstance().buildListOfValuesApi();
        localizationApi = ApiBuilder.getInstance().buildLocalizationApi();
        adsApi = ApiBuilder.getInstance().buildADSApi();
        retailApi = ApiBuilder.getInstance().buildRetailApi();
        cloudinaryApi = ApiBuilder.getInstance().buildCloudinaryApi();
        initializationApi = ApiBuilder.getInstance().buildInitializationApi();
        ads2Api = ApiBuilder.getInstance().buildADS2Api();
        profileValuesApi = ApiBuilder.getInstance().buildProfileValuesApi();
        profileUpdateApi = ApiBuilder.getInstance().buildProfileUpdateApi();
        pointOfSaleApi = ApiBuilder.getInstance().buildPointOfSaleApi();
        plusgradeApi = ApiBuilder.getInstance().buildPlusgradeApi();
        bookingApi = ApiBuilder.getInstance().buildBookingApi();
        aemApi = ApiBuilder.getInstance().buildAEMApi();
        contentDataServiceApi = ApiBuilder.getInstance().buildContentDataServiceApi();
        inflightMenuApi = ApiBuilder.getInstance().buildInflightMenuApi();
        checkinApi = ApiBuilder.getInstance().buildCheckinApi();
        paymentApi = ApiBuilder.getInstance().buildPaymentApi();
        // Registration comes last, so the client only receives configuration events once every
        // service field is set.
        EventBusWrapper.bus.register(this);
    }

    /**
     * Getters return the values assigned in init; a caller holding an old ApiClient keeps the
     * services built before the last rebuild.
     */
    public OAuthApi getOAuthSSOApi() { return oauthSSOApi; }
    public OAuthSessionExchangeApi getOAuthSessionExchangeApi() { return oauthSessionExchangeApi; }
    public TokenValidationApi getTokenValidationApi() { return tokenValidationApi; }
    public NativeAppServicesApi getNativeAppServicesApi() { return nativeAppServicesApi; }
    public TripsApi getTripsApi() { return tripsApi; }
    public ProfileApi getProfileApi() { return profileApi; }
    public LoggedInStatusApi getLoggedInStatusApi() { return loggedInStatusApi; }
    public ProfileSignUpApi getProfileSignUpApi() { return profileSignUpApi; }
    public DEIFlightSegmentApi getDEIFlightSegmentApi() { return deiFlightSegmentApi; }
    public FlightStatusApi getFlightStatusApi() { return flightStatusApi; }
    public ListOfValuesApi getListOfValuesApi() { return listOfValuesApi; }
    public LocalizationApi getLocalizationApi() { return localizationApi; }
    public ADSApi getAdsApi() { return adsApi; }
    public RetailApi getRetailApi() { return retailApi; }
    public CloudinaryApi getCloudinaryApi() { return cloudinaryApi; }
    public InitializationApi getInitializationApi() { return initializationApi; }
    public ADS2Api getAds2Api() { return ads2Api; }
    public ProfileValuesApi getProfileValuesApi() { return profileValuesApi; }
    public ProfileUpdateApi getProfileUpdateApi() {
        return profileUpdateApi;
    }
    public PointOfSaleApi getPointOfSaleApi() { return pointOfSaleApi; }
    public PlusgradeApi getPlusgradeApi() { return plusgradeApi; }
    public BookingApi getBookingApi() { return bookingApi; }
    public AEMApi getAEMApi() { return aemApi; }
    public ContentDataServiceApi getContentDataServiceApi() { return contentDataServiceApi; }
    public InflightMenuApi getInflightMenuApi() { return inflightMenuApi; }
    public CheckinApi getCheckinApi() { return checkinApi; }
    public PaymentApi getPaymentApi() { return paymentApi; }

    /**
     * ASYNC mode delivers this on an EventBus background thread, so the rebuild never runs on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(ConfigurationChangedEvent event) {
        // Unregistering first stops this old client from handling further configuration events
        // once it is replaced.
        EventBusWrapper.bus.unregister(this);
        synchronized (ApiClient.class) {
            // Clearing the field under the lock makes the following getInstance construct a new
            // client, whose init registers it on the bus in turn.
            instance = null;
        }
        // The return value is dropped; the call builds the replacement right away, so it is ready
        // for the next caller and listening for events again.
        getInstance();
    }

}
