package core.app.ui

import android.util.Log
import io.reactivex.functions.Consumer

/** A tap stream that fails is only logged. */
object ClickErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("solvilio.Clicks", "click stream failed", t)
    }
}
