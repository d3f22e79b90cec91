package com.solvilio.views.trips

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.model.trip.Trip
import core.common.base.utils.AppUtils
import app.core.analytics.AnalyticsTracker
import common.app.services.TripsService
import app.core.util.Logger
import common.app.ui.web.WebViewDirections
import common.app.ui.widget.ClearableEditText
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class TripDetailsFragment : BaseTripsFragment() {

    companion object {
        private val EligibilityErrorConsumer = Consumer<Throwable> {
            // A 404 only means there is no eligibility data, so it is not logged
            if (it !is HttpException || it.code() != 404) {
                Logger.log("exampleair.App", "error fetching plusgrade eligibility", it)
            }
        }
    }

    private class LinkClickListener(val fragment: TripDetailsFragment,
                                    private val tripId: String?,
                                    val trip: Trip,
                                    val linkName: String,
                                    private val titleId: Int) : View.OnClickListener {

        private class UrlConsumer(val listener: LinkClickListener) : Consumer<String> {
            override fun accept(url: String) {
                // Track success for the link
                AnalyticsTracker.trackCustomLink(AnalyticsSite.CUSTOMLINK,
                        CustomLink.DEFAULT_LINK_TRACK,
                        listener.linkName)
                // The URL is tracked only after a successful fetch, so failed fetches are never
                // counted.
                listener.fragment.shouldShowRefreshWarning = false

                AppUtils.navigate(listener.fragment.findNavController(),
                        WebViewDirections.actionToWebView(url, listener.fragment.getString(listener.titleId)))
            }
        }

        private object ErrorLogConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                Logger.log("exampleair.Trips", t.message)
            }
        }

        /**
         * Every tap resets pendingTimestamp, even one that is ignored, so steady tapping faster
         * than once a second keeps all later taps blocked. The first tap always passes because the
         * timestamp starts at 0.
         */
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            val diff = now - fragment.pendingTimestamp
            fragment.pendingTimestamp = now
            // Dont allow clicks to "repeat" within 1 second
            if (diff > 1000 && tripId != null) {
                fragment.disposables.add(TripsService.instance().fetch(trip, tripId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UrlConsumer(this), ErrorLogConsumer))
            }
        }

    }

    // Clears the text when the trailing (right) drawable is tapped
    private class ClearTextTouchListener(private val editText: ClearableEditText,
                                         private val clearIcon: Drawable) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Index 2 is the right drawable; when it is absent, touches pass through.
            if (editText.compoundDrawables[2] != null) {
                // Only the band of the icon's width before the right padding counts as a hit: with
                // width 400, paddingRight 16 and a 48px icon, taps with x above 336 clear.
                val clearTextStart = editText.width - editText.paddingRight - clearIcon.intrinsicWidth
                if (event.x > clearTextStart) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        editText.setText("")
                    }
                    // Every event inside the icon band is consumed, not just ACTION_UP, so the
                    // field never sees that gesture. The text clears only on release.
                    return true
                }
            }
            return false
        }
    }

    private var pendingTimestamp = 0L

    val navArgs by navArgs<TripDetailsFragmentArgs>()

    /**
     * Both view models are scoped to the trips_navigation graph, so other fragments in that graph
     * share these instances.
     */
    private val tripDetailsViewModel by navGraphViewModels<TripDetailsViewModel>(R.id.trips_navigation)

    private val tripsViewModel by navGraphViewModels<TripsViewModel>(R.id.trips_navigation)

}
