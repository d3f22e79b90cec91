package app.core.views.booking.bottomsheets

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment

/** A link of a sheet's message: [link] is (text, URL); a tap opens the URL. */
class PairLinkSpan(
    private val link: Pair<String, String>,
    private val fragment: Fragment,
    private val text: Spannable
) : ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.second)))
    }
}
