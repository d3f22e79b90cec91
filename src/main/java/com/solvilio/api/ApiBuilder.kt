/*
 * Builds the Retrofit services and OkHttp clients the app uses to reach its servers, all through
 * one shared instance. Every client starts from the same builder: TLS 1.2 only, a timeout in
 * seconds and a logging interceptor. Base URLs are read from ConfigurationManager each time a
 * service is built. Sign-in services get WebSEAL error handling, and signed-in services get the
 * access token header, token refresh and cookie handling. Each build call creates a new client and
 * Retrofit instance.
 */
package com.solvilio.api

import com.solvilio.data.config.Config
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.data.json.Json
import com.solvilio.util.getAppLocale
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.common.services.ApiSession
import app.core.events.auth.TokenKeys
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the interface for getting information from the servers.
 */
class ApiBuilder {

    companion object {
        /**
         * In seconds; used for the connect, read and write timeouts of every service built without
         * an explicit timeout.
         */
        private const val timeout = 60
        private var instance = ApiBuilder()

        @JvmStatic
        fun getInstance(): ApiBuilder {
            return instance
        }
    }

    /**
     * NONE makes every logging interceptor pass traffic through without logging; raising it
     * changes logging for all clients.
     */
    private val loglevel = HttpLoggingInterceptor.Level.NONE

    // returns an OkHttpClient.Builder using the given timeout in seconds
    fun createOkHttpClientBuilder(timeout: Int): OkHttpClient.Builder {
        // The timeouts are added on top of the TLS-restricted builder, so callers receive both
        // settings.
        val client = createOkHttpClientBuilder()

        client.connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
        client.readTimeout(timeout.toLong(), TimeUnit.SECONDS)
        client.writeTimeout(timeout.toLong(), TimeUnit.SECONDS)

        return client
    }

    // returns an OkHttpClient.Builder restricted to TLS 1.2
    private fun createOkHttpClientBuilder(): OkHttpClient.Builder {

        val tlsCertsList: MutableList<ConnectionSpec> = ArrayList()

        // Starts from OkHttp's MODERN_TLS cipher suites but allows only TLS 1.2 as the protocol
        // version.
        val tlsBuilder = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        tlsBuilder.tlsVersions(TlsVersion.TLS_1_2)
        tlsCertsList.add(tlsBuilder.build())

        // The list holds no cleartext spec, so OkHttp rejects plain http base URLs on these
        // clients.
        val client = OkHttpClient.Builder()
            .connectionSpecs(tlsCertsList)

        return client
    }

    // builds the check in api client
    // @param checkInApiBaseUrl the base url to use
    // @return a checkin api client object
    fun buildCheckinApi(checkInApiBaseUrl: String, timeout: Int): CheckinApi {
        val builder = createOkHttpClientBuilder(timeout)

        // add log interceptor
        val logInterceptor = createLoggingInterceptor()
        // Logging is added after any other interceptors, so on a request it sees the headers they
        // have added.
        builder.addInterceptor(logInterceptor)

        val client = builder.build()

        val retrofit = Retrofit.Builder().apply {
            client(client)
            baseUrl(checkInApiBaseUrl)
            addConverterFactory(GsonConverterFactory.create(Json.getGson()))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }
            .build()

        // Retrofit creates the interface's implementation here, so annotation errors in CheckinApi
        // appear at this call.
        return retrofit.create(CheckinApi::class.java)
    }

    fun buildPaymentApi(paymentApiBaseUrl: String, timeout: Int): PaymentApi {
        val builder = createOkHttpClientBuilder(timeout)

        // add log interceptor
        val logInterceptor = createLoggingInterceptor()
        builder.addInterceptor(logInterceptor)

        val client = builder.build()

        val retrofit = Retrofit.Builder().apply {
            client(client)
            baseUrl(paymentApiBaseUrl)
            addConverterFactory(GsonConverterFactory.create(Json.getGson()))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }
            .build()

        return retrofit.create(PaymentApi::class.java)
    }

    // the client of the calls that are not made through a Retrofit service
    fun createOkHttpClient(): OkHttpClient =
        createOkHttpClientBuilder(timeout).addInterceptor(createLoggingInterceptor()).build()

    // builds a service on the shared client settings, like buildCheckinApi, with the given interceptors first
    private fun <T> build(api: Class<T>, baseUrl: String, vararg interceptors: Interceptor): T =
        Retrofit.Builder()
            .client(createOkHttpClientBuilder(timeout).apply { interceptors.forEach { addInterceptor(it) } }
                .addInterceptor(createLoggingInterceptor()).build())
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(Json.getGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(api)

    // the base urls come from the configuration
    private val config get() = ConfigurationManager.getInstance()
    /**
     * These getters read the configuration on every access, so a service built after a
     * configuration change uses the new URLs.
     */
    private val serverHost get() = config.getGeneralConfigurationProperty(Config.SERVER_HOST_PROPERTY)
    private val websealApi get() = config.apiAccessConfiguration.websealApiConfigItem.baseUrl
    private val websealSso get() = config.apiAccessConfiguration.websealSsoConfigItem.baseUrl
    private val checkinApiBaseUrl get() = config.dciConfiguration.checkinApiBaseUrl

    // the sign-in service (WebSEAL's single sign-on): its 4xx answers are refusals
    private fun sso() = arrayOf(WebSealErrorInterceptor(), AGInterceptor())

    // the signed-in user's services behind WebSEAL: each request carries the session's access token
    // (unless it names one), a refused token is refreshed once, and WebSEAL's session cookies are kept
    private fun webseal() = arrayOf(Interceptor { chain ->
        val token = ApiSession.getSession(TokenKeys.ACCESS_TOKEN)
        val request = chain.request()
        // A request that already carries an Authorization header, or a moment with no stored
        // access token, sends the request unchanged; otherwise the token's header value is set.
        chain.proceed(if (token == null || request.header(OAuthErrorInterceptor.AUTHORIZATION) != null) request
            else request.newBuilder().header(OAuthErrorInterceptor.AUTHORIZATION, token.header).build())
    }, OAuthErrorInterceptor(), WebSEALCookiesInterceptor(), AGInterceptor())

    /**
     * Both sign-in services use the SSO base URL with the SSO interceptors, not the access token
     * interceptor.
     */
    fun buildOAuthSSOApi(): OAuthApi = build(OAuthApi::class.java, websealSso, *sso())
    fun buildOAuthSessionExchangeApi(): OAuthSessionExchangeApi = build(OAuthSessionExchangeApi::class.java, websealSso, *sso())
    fun buildTokenValidationApi(): TokenValidationApi = build(TokenValidationApi::class.java, websealApi, *webseal())
    /**
     * Services on the server host get no extra interceptors, only the shared TLS, timeout and
     * logging settings.
     */
    fun buildNativeAppServicesApi(): NativeAppServicesApi = build(NativeAppServicesApi::class.java, serverHost)
    fun buildTripsApi(): TripsApi = build(TripsApi::class.java, serverHost)
    fun buildProfileApi(): ProfileApi = build(ProfileApi::class.java, websealApi, *webseal())
    fun buildLoggedInStatusApi(): LoggedInStatusApi = build(LoggedInStatusApi::class.java, websealApi, *webseal())
    fun buildProfileSignUpApi(): ProfileSignUpApi = build(ProfileSignUpApi::class.java, websealApi, *webseal())
    fun buildDEIFlightSegmentApi(): DEIFlightSegmentApi = build(DEIFlightSegmentApi::class.java, serverHost)
    fun buildFlightStatusApi(): FlightStatusApi = build(FlightStatusApi::class.java, serverHost)
    fun buildListOfValuesApi(): ListOfValuesApi = build(ListOfValuesApi::class.java, serverHost)
    fun buildLocalizationApi(): LocalizationApi = build(LocalizationApi::class.java, serverHost)
    fun buildADSApi(): ADSApi = build(ADSApi::class.java, serverHost)
    fun buildRetailApi(): RetailApi = build(RetailApi::class.java, config.getConfiguredUrl(Config.RETAILURL))
    fun buildCloudinaryApi(): CloudinaryApi = build(CloudinaryApi::class.java, config.getGeneralConfigurationProperty(Config.CLOUDINARY_URL))
    fun buildInitializationApi(): InitializationApi = build(InitializationApi::class.java, serverHost)
    fun buildADS2Api(): ADS2Api = build(ADS2Api::class.java, config.getGeneralConfigurationProperty(Config.ADS2_BASE_URL))
    fun buildProfileValuesApi(): ProfileValuesApi = build(ProfileValuesApi::class.java, config.getConfiguredUrl(Config.PROFILE_VALUES_BASE_URL))
    fun buildProfileUpdateApi(): ProfileUpdateApi = build(ProfileUpdateApi::class.java, websealApi, *webseal())
    fun buildPointOfSaleApi(): PointOfSaleApi = build(PointOfSaleApi::class.java, serverHost)
    fun buildPlusgradeApi(): PlusgradeApi = build(PlusgradeApi::class.java, config.plusgradeConfig.baseUrl)
    fun buildBookingApi(): BookingApi = build(BookingApi::class.java, serverHost)
    fun buildAEMApi(): AEMApi = build(AEMApi::class.java, config.aemConfig.baseUrl)
    fun buildContentDataServiceApi(): ContentDataServiceApi = build(ContentDataServiceApi::class.java, config.getConfiguredUrl(Config.CONTENT_DATA_SERVICE))
    fun buildInflightMenuApi(): InflightMenuApi = build(InflightMenuApi::class.java, config.getConfiguredUrl(Config.INFLIGHT_MENU_URL))
    /**
     * Uses the default 60 second timeout and the check-in base URL from the configuration.
     */
    fun buildCheckinApi(): CheckinApi = buildCheckinApi(checkinApiBaseUrl, timeout)
    /**
     * The payment service shares the check-in base URL.
     */
    fun buildPaymentApi(): PaymentApi = buildPaymentApi(checkinApiBaseUrl, timeout)

    fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val logInterceptor = HttpLoggingInterceptor()
        // Takes the level from loglevel, which is NONE.
        logInterceptor.level = loglevel
        return logInterceptor
    }

    /**
     * Reduces the app locale to a supported language: "fr" stays "fr", while "de" or any other
     * language becomes "en".
     */
    fun getLanguageCode(): String {
        // get current language
        var currentLanguageCode = getAppLocale().language

        val languageCodeToUse: String = if (Locale.ENGLISH.language == currentLanguageCode
            || Locale.FRENCH.language == currentLanguageCode
        ) {
            currentLanguageCode
        } else {
            Locale.ENGLISH.language
        }

        return languageCodeToUse
    }
}
