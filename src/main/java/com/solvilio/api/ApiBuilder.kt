package com.solvilio.api

import com.solvilio.data.json.Json
import com.solvilio.util.getAppLocale
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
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
        private const val timeout = 60
        /**
         * One shared instance, created when the companion is first loaded.
         */
        private var instance = ApiBuilder()

        @JvmStatic
        fun getInstance(): ApiBuilder {
            return instance
        }
    }

    /**
     * NONE makes every logging interceptor built here log nothing.
     */
    private val loglevel = HttpLoggingInterceptor.Level.NONE

    // returns an OkHttpClient.Builder using the given timeout in seconds
    fun createOkHttpClientBuilder(timeout: Int): OkHttpClient.Builder {
        // Each limit applies separately; e.g. 60 allows up to 60 s to connect, 60 s between reads
        // and 60 s between writes.
        val client = createOkHttpClientBuilder()

        client.connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
        client.readTimeout(timeout.toLong(), TimeUnit.SECONDS)
        client.writeTimeout(timeout.toLong(), TimeUnit.SECONDS)

        return client
    }

    // returns an OkHttpClient.Builder restricted to TLS 1.2
    private fun createOkHttpClientBuilder(): OkHttpClient.Builder {

        // This is the only spec allowed, so servers without TLS 1.2 fail, and plain http URLs are
        // refused because no CLEARTEXT spec is listed.
        val tlsCertsList: MutableList<ConnectionSpec> = ArrayList()

        val tlsBuilder = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        // Replaces the MODERN_TLS version list and keeps its cipher suites.
        tlsBuilder.tlsVersions(TlsVersion.TLS_1_2)
        tlsCertsList.add(tlsBuilder.build())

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
        builder.addInterceptor(logInterceptor)

        val client = builder.build()

        val retrofit = Retrofit.Builder().apply {
            client(client)
            // Retrofit throws at build time if a base url with a path does not end in "/".
            baseUrl(checkInApiBaseUrl)
            addConverterFactory(GsonConverterFactory.create(Json.gson))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }
            .build()

        // Each call builds a new client; the lazy properties in the client classes keep one per
        // client.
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
            addConverterFactory(GsonConverterFactory.create(Json.gson))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }
            .build()

        return retrofit.create(PaymentApi::class.java)
    }

    fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.level = loglevel
        return logInterceptor
    }

    fun getLanguageCode(): String {
        // get current language
        var currentLanguageCode = getAppLocale().language

        // Only English or French is returned; e.g. "de" becomes "en".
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
