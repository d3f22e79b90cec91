package app.core.text

import android.text.style.ClickableSpan
import android.view.View

/** A link in a text: a tap runs the link's action. */
class LinkSpan(private val link: Pair<String, () -> Unit>) : ClickableSpan() {
    override fun onClick(widget: View) = link.second()
}
