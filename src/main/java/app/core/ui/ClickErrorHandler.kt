package app.core.ui

import app.core.util.Logger
import io.reactivex.functions.Consumer

/** Logs an error of a screen's click stream, which then ends without troubling the user. */
object ClickErrorHandler : Consumer<Throwable> {
    @JvmField
    val handler = this

    @JvmField
    val instance = this

    override fun accept(t: Throwable) {
        Logger.e("solvilio.App", "error handling a click", t)
    }
}
