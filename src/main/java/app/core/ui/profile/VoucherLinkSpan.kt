package app.core.ui.profile

import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment
import com.solvilio.data.EventBusWrapper
import com.solvilio.event.navigation.LaunchBrowserEvent

/** The rewards link of the voucher screens: a tap opens the link's page (the pair's second) in the browser. */
class VoucherLinkSpan(
    private val link: Pair<String, String>,
    private val fragment: Fragment,
    private val text: Spannable
) : ClickableSpan() {
    override fun onClick(widget: View) {
        EventBusWrapper.bus.post(LaunchBrowserEvent(fragment.requireActivity(), link.second))
    }
}
