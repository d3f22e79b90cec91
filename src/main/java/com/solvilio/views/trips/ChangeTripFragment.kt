/*
 * Lets the user choose new departure and/or return dates for a booked trip, or cancel it, and then
 * opens a web page whose link comes from the trips service. In onResume the fragment registers for
 * calendar date events, fills both flight sections from the trip and saved dates, and sets up its
 * subscriptions in dateChanges. Picking a date posts a calendar navigation event, and the chosen
 * date comes back as a sticky event handled by onDateSelected. Every change to a date, a checkbox
 * or the network state runs updateContinueState, which validates the choices and enables the
 * continue button. onPause unregisters from the bus and clears all subscriptions, so they are
 * rebuilt on each resume.
 */
package com.solvilio.views.trips

import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.event.BookingCalendarDateSelectedEvent
import com.solvilio.event.navigation.NavigateToBookingCalendarEvent
import com.solvilio.model.trip.OriginDestination
import com.solvilio.model.trip.Trip
import com.solvilio.views.CalendarMode
import com.solvilio.views.ChangeTripODView

import com.solvilio.data.EventBusWrapper
import com.solvilio.data.network.Network
import app.main.services.TripsService
import com.solvilio.service.checkin.CheckinService
import app.core.analytics.AnalyticsTracker
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.app.util.SegmentRenderer
import com.app.util.toDisplayDate

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_change_trip.*
import kotlinx.android.synthetic.main.view_change_trip_od.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class ChangeTripFragment : BaseFragment() {
    @State
    lateinit var trip: Trip
    @State
    var departureDate: DateTime? = null
    @State
    var returnDate: DateTime? = null
    @State
    var departureChecked = false
    @State
    var returnChecked = false
    /**
     * Holds every subscription made in dateChanges, changeTrip and cancelTrip; it is cleared in
     * onPause so nothing from an old resume fires after the view is gone.
     */
    private val compositeDisposable = CompositeDisposable()
    private val navArgs by navArgs<ChangeTripArgs>()
    /**
     * Assigned from the section views in dateChanges; the return pair is assigned only for return
     * trips.
     */
    private lateinit var departureDateChanges: Observable<CharSequence>
    private lateinit var departureSelected: Observable<Boolean>
    private lateinit var returnDateChanges: Observable<CharSequence>
    private lateinit var returnSelected: Observable<Boolean>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_trip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists, so the restored @State values are in place before onResume
        // reads them.
        StateSaver.restoreInstanceState(this, savedInstanceState)
        AnalyticsTracker.track(AnalyticsSite.SCREENLOAD, "tripdetails:change", null)
    }

    /**
     * Sends a date only for a checked leg; an unchecked leg passes null even if a date was picked
     * before.
     */
    private fun changeTrip() {
        TripsService.getInstance().getChangeTripUrl(trip, if (departureChecked) departureDate else null,
            if (returnChecked) returnDate else null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem("")
            .subscribe({
                require(it != "") { "No Url was provided" }

                findNavController().navigate(
                    ChangeTripDirections.toWebPage(
                        it,
                        resources.getString(R.string.manage_trip_change_title)
                    )
                )
            }, {
                Toast.makeText(requireActivity(), R.string.service_unavailable, Toast.LENGTH_LONG).show()
            }).addTo(compositeDisposable)
    }

    /**
     * Unlike changeTrip, errors go straight to the toast, and any emitted link is opened as is.
     */
    private fun cancelTrip() {
        TripsService.getInstance()
            .getCancelTripUrl(trip)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                findNavController().navigate(
                    ChangeTripDirections.toWebPage(
                        it,
                        getString(R.string.manage_trip_cancel_title)
                    )
                )
            }, {
                Toast.makeText(requireActivity(), R.string.service_unavailable, Toast.LENGTH_LONG).show()
            }).addTo(compositeDisposable)
    }

    override fun onResume() {
        super.onResume()

        // The check avoids registering twice when onResume runs again without a matching onPause.
        if (!EventBusWrapper.eventBus.isRegistered(this)) {
            EventBusWrapper.eventBus.register(this)
        }

        // Registration comes first, so a pending sticky date can be applied to the fields before
        // the sections below are filled from them.
        trip = navArgs.trip

        val departureView: ChangeTripODView = departure_section
        if (departureDate == null) {
            departureView.date = null
        } else {
            departureView.date = departureDate.toDisplayDate()
        }

        departure_section.flightSummary = getString(
            R.string.change_trip_flight_summary,
            trip.originCity, trip.destinationCity
        )

        // A missing first origin-destination counts as not flown.
        departure_section.flown = trip.firstOriginDestination?.isFlown ?: false

        // Shows the chosen departure date if there is one, otherwise the trip's own departure, as
        // the reference date.
        departure_section.initialDate = (departureDate ?: trip.tripDeparture).toDisplayDate()

        departure_section.isChecked = departureChecked

        return_section.apply {
            // The section is hidden and left unset for one-way trips; the rest of the block only
            // runs for return trips.
            return_section.isVisible = trip.isReturnTrip
            if (!trip.isReturnTrip) return@apply

            flightSummary = getString(
                R.string.change_trip_flight_summary,
                trip.destinationCity, trip.originCity
            )

            date = if (returnDate == null) null else returnDate.toDisplayDate()

            isChecked = returnChecked
        }

        // On resume, the flight details are rebuilt from the trip data.
        with(departure_section) {
            val flightDetails = flight_details
            // Clearing first stops segments from piling up, since this runs on every resume.
            flightDetails.removeAllViews()

            // The first origin-destination is the outbound leg; the return leg is read from index
            // 1 below only for return trips.
            val departureOD = trip.originDestinations[0] as OriginDestination
            for (segment in departureOD.segments) {
                SegmentRenderer
                    .renderSegment(
                        segment, departureOD, trip, flightDetails,
                        requireActivity(), CheckinService.getInstance(), false
                    )
            }
        }

        if (trip.isReturnTrip) {
            with(return_section) {
                val flightDetails = flight_details
                flightDetails.removeAllViews()

                val returnOD = trip.originDestinations[1] as OriginDestination
                for (segment in returnOD.segments) {
                    SegmentRenderer
                        .renderSegment(
                            segment, returnOD, trip, flightDetails,
                            requireActivity(), CheckinService.getInstance(), false
                        )
                }
            }
        }

        // Must run after trip is assigned, because it reads trip.isReturnTrip and
        // trip.eligibility.
        dateChanges()
    }

    override fun onPause() {
        EventBusWrapper.eventBus.unregister(this)
        // clear, not dispose, keeps the container usable for the subscriptions added on the next
        // resume.
        compositeDisposable.clear()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }

    /**
     * Sticky delivery lets a date picked while this fragment was paused reach it once it registers
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDateSelected(event: BookingCalendarDateSelectedEvent) {
        // Any request code other than DEPARTURE_REQUEST is treated as the return leg.
        if (event.requestCode == DEPARTURE_REQUEST) {
            // Truncating to the start of day keeps later date comparisons to whole days.
            departureDate = event.datetime.withTimeAtStartOfDay()
            departureChecked = true
            departure_section.date = departureDate.toDisplayDate()
            departure_section.isChecked = true
        } else {
            returnDate = event.datetime.withTimeAtStartOfDay()
            returnChecked = true
            return_section.date = returnDate.toDisplayDate()
            return_section.isChecked = true
        }

        // Removing the sticky event stops the same date from being applied again on the next
        // registration.
        EventBusWrapper.eventBus.removeStickyEvent(event)
    }

    /**
     * Rebuilds every subscription and handler; it runs on each resume because onPause clears them.
     */
    private fun dateChanges() {
        with(departure_section) {
            departureDateChanges = dateChanges
            departureSelected = checkedChanges
        }

        compositeDisposable.add(
            Network.getInstance().observeNetworkAvailability()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An offline emission shows a toast; every emission, online or not,
                    // re-evaluates the continue button.
                    if (!it) {
                        Toast.makeText(requireActivity(), R.string.no_network, Toast.LENGTH_LONG).show()
                    }
                    updateContinueState()
                }, ErrorIgnorer)
        )

        compositeDisposable.add(
            departureDateChanges.subscribe {
                // A cleared date field also clears the stored date; a non-blank value is left to
                // onDateSelected to store.
                if (it.isNullOrBlank()) {
                    departureDate = null
                }
                updateContinueState()
            }
        )

        departureSelected.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                departureChecked = it
                updateContinueState()
            }.addTo(compositeDisposable)

        // Checkbox clicks only feed analytics here; the checked state itself comes from
        // checkedChanges above.
        departure_section.checkedClicks.subscribe(DepartureCheckboxTracker).addTo(compositeDisposable)

        if (trip.isReturnTrip) {
            with(return_section) {
                returnDateChanges = dateChanges
                returnSelected = checkedChanges
            }

            returnDateChanges.subscribe {
                if (it.isNullOrBlank()) {
                    returnDate = null
                }
                updateContinueState()
            }.addTo(compositeDisposable)

            returnSelected.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    returnChecked = it
                    updateContinueState()
                }.addTo(compositeDisposable)

            return_section.checkedClicks.subscribe(ReturnCheckboxTracker).addTo(compositeDisposable)
        }

        departure_section.onDateRequestedHandler = { navigateToDepartureCalendar() }
        // The handler is set on the return section even for one-way trips, where that section is
        // hidden.
        return_section.onDateRequestedHandler = { navigateToReturnCalendar() }
        departure_section.onFlightDetailVisibilityChangeAnalyticsHandler =
            ::trackFlightDetailsVisibilityChange
        return_section.onFlightDetailVisibilityChangeAnalyticsHandler =
            ::trackFlightDetailsVisibilityChange

        change_trip_continue_cta.setOnClickListener {
            changeTrip()
            AnalyticsTracker.track(
                AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK,
                "tripdetails:manage:change:continue"
            )
        }

        // A null eligibility or cxl is treated as not eligible.
        if (trip.eligibility?.cxl?.eligible == true) {
            with(changeTripCancelLink) {
                text = getString(R.string.change_trip_cancel_text)

                val spannable = SpannableString(text.toString())

                val spanSection = getString(R.string.change_trip_cancel_highlighted_text)
                // indexOf gives -1 when the highlighted phrase is absent, and then the text stays
                // uncolored.
                val start = spannable.indexOf(spanSection)

                if (start >= 0) {
                    // For example, a 40-character text with a 10-character phrase at index 25
                    // colors characters 25 to 34, since end is exclusive.
                    val end = start + spanSection.length
                    val color = this@ChangeTripFragment.resources.getColor(R.color.blue)

                    spannable.setSpan(
                        ForegroundColorSpan(
                            color
                        ), start, end, 0
                    )

                    setText(spannable, TextView.BufferType.SPANNABLE)
                }

                // The click listener is set whether or not the phrase was colored.
                setOnClickListener { cancelTrip() }
            }
        } else {
            with(changeTripCancelLink) {
                setText(
                    Html.fromHtml(getString(R.string.change_trip_ineligible_cancel_text)),
                    TextView.BufferType.SPANNABLE
                )
                // Needed so links in the HTML text react to taps; without it they show but do
                // nothing.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    override val navInfo = NavInfo(showBottomNavBar = false)

    private fun navigateToDepartureCalendar() {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "tripdetails:change:date:depart")
        // The selected date and the range start both fall back to the trip departure when no new
        // departure is chosen, and the result returns as a sticky event with DEPARTURE_REQUEST.
        EventBusWrapper.eventBus.post(
            NavigateToBookingCalendarEvent(
                requireActivity(),
                departureDate ?: trip.tripDeparture,
                trip.destination?.destinationAirportCode,
                (trip.originDestinations[0] as OriginDestination).originAirportCode,
                DEPARTURE_REQUEST,
                departureDate ?: trip.tripDeparture,
                trip.tripArrival,
                CalendarMode.From,
                trip.guests.size,
                false,
                false
            )
        )
    }

    private fun navigateToReturnCalendar() {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "tripdetails:change:date:return")

        // Starts from the chosen return date, else the last leg's departure in the device zone at
        // the start of that day.
        val startDate =
            returnDate ?: trip.lastOriginDestination?.departureDateTime?.withZone(DateTimeZone.getDefault())
                ?.withTimeAtStartOfDay()

        // The lower bound is the chosen departure only while its box is checked, else the trip's
        // departure at the start of its day.
        val defaultDate =
            if (departureChecked && departureDate != null) departureDate
            else trip.tripDeparture?.withZone(DateTimeZone.getDefault())?.withTimeAtStartOfDay()

        EventBusWrapper.eventBus.post(
            NavigateToBookingCalendarEvent(
                requireActivity(),
                if (startDate != null && startDate.isAfter(defaultDate)) startDate else defaultDate,
                (trip.originDestinations[0] as OriginDestination).originAirportCode,
                trip.destination?.destinationAirportCode,
                RETURN_REQUEST,
                defaultDate,
                if (startDate != null && startDate.isAfter(defaultDate)) startDate else defaultDate,
                CalendarMode.To,
                trip.guests.size,
                false,
                false
            )
        )
    }

    private fun trackFlightDetailsVisibilityChange() {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "tripdetails:manage:change:flightdetails")
    }

    private fun updateContinueState() {
        // A date counts as empty only when its section is checked; an unchecked empty section
        // stays valid.
        val departureDateEmpty =
            departure_section.date.isNullOrBlank() && departure_section.isChecked
        val departureDateValid = !departureDateEmpty

        val returnDateEmpty = return_section.date.isNullOrBlank() && return_section.isChecked
        val returnDateValid = !returnDateEmpty

        // On a return trip the selected departure must not come after the return.
        val checkedValid = when {
            !trip.isReturnTrip -> true
            // Departure only: valid unless the new departure is after the return leg's day, so a
            // departure of the 10th with a return leg on the 8th is rejected.
            departureChecked && !returnChecked -> departureDate == null
                || !departureDate!!.isAfter(
                trip.lastOriginDestination?.departureDateTime?.withZone(departureDate?.zone)
                    ?.withTimeAtStartOfDay()
            )
            // Return only: valid unless the original departure day comes after the new return, so
            // a departure on the 5th and a return on the 3rd is rejected.
            returnChecked && !departureChecked -> returnDate == null || trip.tripDeparture?.withZone(
                returnDate?.zone
            )?.withTimeAtStartOfDay()?.isAfter(returnDate) != true
            // Both chosen: the new departure must not fall after the new return, so the 12th with
            // the 10th is rejected.
            departureChecked && returnChecked -> returnDate == null || departureDate?.isAfter(returnDate) != true
            else -> true
        }

        // Every ordering error is shown on the return section; the departure error is always
        // cleared.
        departure_section.dateError = null
        return_section.dateError = if (!checkedValid) getString(R.string.change_trip_return_date_invalid) else null

        change_trip_continue_cta.apply {
            // All five checks must pass, including that at least one leg is checked.
            isEnabled = isNetworkAvailable()
                && departureDateValid
                && returnDateValid
                && (departure_section.isChecked || return_section.isChecked)
                && checkedValid
        }
    }

    /**
     * Logs the departure checkbox click; the emitted value itself is ignored.
     */
    object DepartureCheckboxTracker : Consumer<Any> {
        override fun accept(t: Any) {
            AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "tripdetails:change:checkbox:depart")
        }
    }

    object ReturnCheckboxTracker : Consumer<Any> {
        override fun accept(t: Any) {
            AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "tripdetails:change:checkbox:return")
        }
    }

    /**
     * Used by the network subscription, whose errors need no handling.
     */
    object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }
}

// Request codes passed to the booking calendar and returned with the selected date.
private const val DEPARTURE_REQUEST = 1
/**
 * Any other value returned with a date is handled as the return leg by onDateSelected.
 */
private const val RETURN_REQUEST = 2
