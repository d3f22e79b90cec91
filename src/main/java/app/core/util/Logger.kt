package app.core.util

import android.util.Log

/**
 * The app's logger: every message goes to the Android log under the caller's tag. Java callers
 * reach it through INSTANCE or [instance], Kotlin callers on the object.
 */
object Logger {
    @JvmField
    val instance = this

    @JvmStatic
    @JvmOverloads
    fun log(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.i(tag, message, throwable)
    }

    @JvmStatic
    fun logError(tag: String?, message: String?) {
        Log.e(tag, message.toString())
    }

    @JvmStatic
    fun logException(tag: String?, message: String?, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.d(tag, message, throwable)
    }
}
