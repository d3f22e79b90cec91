package com.dorvomex.sdk.llprivate

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import java.io.InputStream
import java.text.Normalizer
import kotlin.math.roundToInt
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

fun generateAnalyticsEventsUUID() = UUID.randomUUID().toString()

fun generateAnalyticsEventsTimestamp(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

suspend fun logAnalyticsEvent(analyticsEventJSONString: String) {
    llPrivateDI().onAnalyticsEventListener.onAnalyticsEvent(analyticsEventJSONString)
}

fun isValidAnalyticsUserPropertyKey(key: String) = Regex("[A-Za-z][A-Za-z0-9_]{0,127}").matches(key)

fun isValidAnalyticsUserPropertyValue(value: String?) = value == null || value.length <= 128

fun traceLog(tag: String, message: String) {
    Log.v(tag, message)
}

fun reportTimeTaken(what: String, startTimeMilliseconds: Long) {
    llDebugIfDebugBuild { "$what took |${System.currentTimeMillis() - startTimeMilliseconds}| milliseconds" }
}

/**
 * Wraps fn so that a call runs it after milliseconds in the given scope, unless another call
 * comes first; then only the later one runs.
 */
fun <T> debounceFunctionFactory(milliseconds: Long, fn: (T) -> Unit): (T, CoroutineScope) -> Unit {
    var job: Job? = null
    return { argument, scope ->
        job?.cancel()
        job = scope.launch(llFaultTolerantCoroutineExceptionHandler) {
            delay(milliseconds)
            fn(argument)
        }
    }
}

fun Context.locale(): Locale = resources.configuration.locales[0]

fun String.removeDiacriticalMarks(): String =
    Normalizer.normalize(this, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")

fun <T> List<T>.toUniqueList(): List<T> = distinct()

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboardAndRequestFocus() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun dpToPx(context: Context, dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

/** The height the view wants at the width it is given. */
fun measuredHeight(view: View): Int {
    view.measure(
        View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: view.width, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return view.measuredHeight
}

/** The height of the window's content, in which the SDK's views are laid out. */
fun calculateApplicationViewHeight(view: View): Int =
    view.rootView.findViewById<View>(android.R.id.content)?.height ?: view.rootView.height

fun floatAlphaToIntAlpha(alpha: Float): Int = (alpha * 255).roundToInt().coerceIn(0, 255)

/** "#RRGGBB" or "#AARRGGBB". */
fun parseColorString(color: String): Int = Color.parseColor(color)

fun isURLValid(url: String): Boolean = url.startsWith("http://") || url.startsWith("https://")

/** A URL with spaces and a missing scheme mended; others unchanged. */
fun repairInvalidURL(url: String): String {
    val trimmed = url.trim().replace(" ", "%20")
    return if (isURLValid(trimmed) || trimmed.isEmpty()) trimmed else "https://$trimmed"
}

/** The scheme and host (and port) of a URL, with a trailing slash, as Retrofit wants its base. */
fun stripPathOffOfURL(url: String): String {
    val httpUrl = url.toHttpUrl()
    return httpUrl.newBuilder().encodedPath("/").query(null).fragment(null).build().toString()
}

fun isNetworkAvailable(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    return connectivityManager.activeNetworkInfo?.isConnected == true
}

fun loadJSONStringFromFile(file: File): String = file.readText()

fun writeStringToDisk(file: File, string: String) {
    file.parentFile?.mkdirs()
    file.writeText(string)
}

fun writeResponseBodyToDisk(file: File, responseBody: ResponseBody) {
    file.parentFile?.mkdirs()
    responseBody.use { body -> file.outputStream().use { body.byteStream().copyTo(it) } }
}

fun inputStreamToString(inputStream: InputStream): String = inputStream.bufferedReader().use { it.readText() }

fun List<File>.allFilesExist() = all { it.exists() }

/** A dialog shown over the map: no dimming frame, and it stays when the map is touched. */
fun initDialogProperties(dialog: Dialog?) {
    dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    dialog?.setCanceledOnTouchOutside(false)
}

fun nullOrBlank(string: String?) = string.isNullOrBlank()
