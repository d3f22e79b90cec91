package com.dorvomex.sdk.llprivate

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

private const val TAG = "DorvoMex"

fun llLogFailure(throwable: Throwable) {
    Log.e(TAG, throwable.message, throwable)
}

fun llLogWarning(throwable: Throwable) {
    Log.w(TAG, throwable.message, throwable)
}

fun llDebugIfDebugBuild(message: () -> String) {
    Log.d(TAG, message())
}

val llFaultTolerantCoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable -> llLogFailure(throwable) }

/**
 * A Retrofit builder for the given base URL, with Gson. Where the setting "dorvomex.baseURL" is
 * given, every request goes to that server instead of the host that the code names.
 */
fun configureRetrofit(baseUrl: String): Retrofit.Builder {
    val client = OkHttpClient.Builder()
    System.getProperty("dorvomex.baseURL")?.toHttpUrl()?.let { server ->
        client.addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }
    }
    return Retrofit.Builder().baseUrl(baseUrl).client(client.build()).addConverterFactory(GsonConverterFactory.create())
}

fun llCacheDirForDorvoMex() = File(llConfig().requireApplicationContext().cacheDir, "dorvomex")

fun generateAnalyticsEventsUUID() = UUID.randomUUID().toString()

fun generateAnalyticsEventsTimestamp(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

suspend fun logAnalyticsEvent(analyticsEventJSONString: String) {
    llPrivateDI().onAnalyticsEventListener.onAnalyticsEvent(analyticsEventJSONString)
}

fun isValidAnalyticsUserPropertyKey(key: String) = Regex("[A-Za-z][A-Za-z0-9_]{0,127}").matches(key)

fun isValidAnalyticsUserPropertyValue(value: String?) = value == null || value.length <= 128
