package core.app.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.solvilio.R
import com.solvilio.data.FailureResult
import com.solvilio.data.config.ConfigurationManager

/** The trip detail's warning banners. */
object WarningBannerHelper {
    /**
     * Shows the screen's refresh-error banner, with the offline message when the network is
     * missing.
     */
    @JvmStatic
    fun showAppropriateRefreshError(failureResult: FailureResult?, activity: Activity, config: ConfigurationManager) {
        val banner = activity.findViewById<View>(R.id.ll_trip_refresh_error) ?: return
        banner.visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_trip_refresh_error)?.setText(
            if (failureResult?.isNetworkUnavailable == true) R.string.no_network else R.string.trip_detail_refresh_error)
    }

    /** Writes a warning into its banner; a segment's warning is shown on its own. */
    @JvmStatic
    fun updateWarningBanner(textView: TextView, message: Int, forSegment: Boolean, config: ConfigurationManager, activity: Activity) {
        textView.setText(message)
        textView.visibility = View.VISIBLE
    }
}
