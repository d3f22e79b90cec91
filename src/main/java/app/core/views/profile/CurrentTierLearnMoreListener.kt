package app.core.views.profile

import android.view.View
import androidx.fragment.app.Fragment
import app.core.analytics.AnalyticsTracker
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.data.EventBusWrapper
import com.solvilio.event.navigation.LaunchBrowserEvent

/** A tier's "learn more": opens the page of its benefits, [url], in the browser. */
class CurrentTierLearnMoreListener(private val url: String, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(view: View) {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "profile:rewards:tier-benefits")
        EventBusWrapper.post(LaunchBrowserEvent(fragment.requireActivity(), url))
    }
}
