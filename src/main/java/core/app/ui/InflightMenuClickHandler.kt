package core.app.ui

import android.view.View
import io.reactivex.functions.Consumer

/** Hands each tap of a throttled click stream to the in-flight menu's listener. */
class InflightMenuClickHandler(private val listener: View.OnClickListener) : Consumer<Any> {
    override fun accept(click: Any) {
        listener.onClick(null)
    }
}
