/*
 * Lets the user pick an origin and a destination airport for a booking segment, using two fields
 * that each switch between an editable search box and a read-only label with the airport name and
 * code. Typing into the focused field pushes the text into the AirportSearchViewModel's searchText
 * and drops that side's selection once the text no longer matches the selected airport's name,
 * while AirportListObserver renders results into the recycler view. The originAirport and
 * destinationAirport LiveData are the shared state: observers copy them into the labels, and the
 * swap, clear and focus handlers keep labels and fields in step with them. The view model is
 * created in onCreateView before onViewCreated uses it, and it is saved and restored through
 * AppUtils.
 */
package com.solvilio.views.nbook.airport

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.event.HideKeyboardEvent
import com.solvilio.model.profile.MemberVoucher
import com.solvilio.views.StatusBarColor
import com.solvilio.views.nbook.BookingSegment
import com.solvilio.views.nbook.BookingTrip
import com.solvilio.views.nbook.BookingType

import core.common.base.utils.AppUtils
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.network.Network
import app.core.service.LocationService
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo
import app.core.ui.booking.airport.AirportListObserver
import app.core.ui.booking.airport.AirportSearchViewModel
import app.core.ui.booking.viewmodel.BookingViewModel
import shared.app.services.AirportRepository

/**
 * Reads the "segment", "type", "trip", "voucher" and "selectOrigin" arguments and shares booking
 * state with the navGraph navigation graph.
 */
class AirportSearchFragment : BaseFragment() {

    /**
     * Set from the "segment" argument in onViewCreated; its originCity and destinationCity keys
     * preselect airports when the airport map first arrives on a fresh open.
     */
    lateinit var bookingSegment: BookingSegment
    /**
     * Set from the "type" argument in onViewCreated.
     */
    lateinit var bookingType: BookingType
    /**
     * Created in onCreateView only when not yet set, so a recreated view on the same fragment
     * instance keeps the same view model and its selections.
     */
    lateinit var searchViewModel: AirportSearchViewModel

    override val navInfo = NavInfo(
        showBottomNavBar = false,
        statusBarColor = StatusBarColor.WHITE
    )

    override val toolbarInfo = ToolbarInfo()

    /**
     * Booking state scoped to the navGraph navigation graph, so fragments in that graph share one
     * instance.
     */
    private val navGraphViewModel: BookingViewModel
            by navGraphViewModels(R.id.navGraph)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Makes the parent container of this fragment's view transparent.
        view?.parent.let { (it as View).setBackgroundColor(Color.TRANSPARENT) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // With this fragment as owner, ViewModelProviders returns the stored instance if one
        // exists; the custom factory is needed because the view model takes constructor arguments.
        if (!::searchViewModel.isInitialized) {
            searchViewModel = ViewModelProviders.of(this, SearchViewModelFactory()).get(AirportSearchViewModel::class.java)
        }

        return inflater.inflate(R.layout.fragment_airport_search, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Publishes a keyboard-hide request, since a field may still hold focus with the keyboard
        // open when the fragment goes away.
        EventBusWrapper.publish(HideKeyboardEvent(requireActivity()))

        // Resets the query and both selections held by the view model as the fragment is
        // destroyed.
        searchViewModel.searchText.value = null
        searchViewModel.originAirport.value = null
        searchViewModel.destinationAirport.value = null
    }

    override fun onResume() {
        super.onResume()

        // The location refresh is skipped when LocationService reports no location for this
        // context.
        if (LocationService.getInstance().isLocationAvailable(requireContext())) {
            searchViewModel.refreshLocation()
        }

        // Only an explicit true picks the destination field; null or false focuses the origin
        // field.
        val inputEditText =
            if (searchViewModel.isDestinationSelected.value == true) {
                requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination)
            } else {
                requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin)
            }
        // Posting runs the block on the view's message queue after the current pass, so focus,
        // select-all and the keyboard request hit an attached field; selectAll lets the first
        // keystroke replace the shown airport name.
        inputEditText.post(object : Runnable {
            override fun run() {
                inputEditText.requestFocus()

                inputEditText.selectAll()

                (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                    ?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Flags the save and lets the view model prepare before AppUtils writes it into the bundle
        // that onViewCreated later reads with restoreState.
        searchViewModel.saveInProgress = true
        searchViewModel.prepareSave()
        AppUtils.saveState(searchViewModel, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setActionBarIconToX()

        // Must run before isRestored is read just below.
        AppUtils.restoreState(searchViewModel, savedInstanceState)

        // After a restore only an explicit false on isDestinationSelected means origin; otherwise
        // the selectOrigin argument decides, defaulting to origin when it or the arguments are
        // missing. Example: a first open with selectOrigin=false gives originSelected=false, so
        // the origin box fades out behind its label and the destination box stays visible.
        val originSelected = if (searchViewModel.isRestored) {
            searchViewModel.restoreSelection()
            searchViewModel.isDestinationSelected.value == false
        } else {
            arguments?.getBoolean("selectOrigin", true) ?: true
        }

        // The active side keeps its edit box and hides its label; the other side fades its box to
        // alpha 0 and shows the label. The focus listeners below toggle the same pair as focus
        // moves.
        if (originSelected) {
            requireView().findViewById<TextInputLayout>(R.id.bookLocationDestinationWrapper).alpha = 0f
            requireView().findViewById<ConstraintLayout>(R.id.originTextWrapper).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.destinationTextWrapper).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextInputLayout>(R.id.bookLocationOriginWrapper).alpha = 0f
            requireView().findViewById<ConstraintLayout>(R.id.originTextWrapper).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.destinationTextWrapper).visibility = View.GONE
        }
        // Written back so onResume, the text watcher and updateClearButtons all see which side is
        // active.
        searchViewModel.isDestinationSelected.value = !originSelected

        // Each new view starts out not searching and without the no-airports panel.
        searchViewModel.isSearching.value = false

        // The casts expect "segment", "type" and "trip" arguments to be present.
        bookingSegment = arguments?.get("segment") as BookingSegment

        bookingType = arguments?.get("type") as BookingType
        val bookingTrip = arguments?.get("trip") as BookingTrip

        searchViewModel.noAirportsFound.value = false
        // The voucher may be null; the refresh button below re-posts this same value.
        searchViewModel.voucher.value = arguments?.get("voucher") as MemberVoucher?

        searchViewModel.airports.observe(viewLifecycleOwner, Observer { airports ->
            if (!searchViewModel.isRestored) {
                // On a fresh open, the segment's city keys look up airports in the delivered map;
                // a key missing from the map yields null and leaves that side empty. Skipped after
                // a restore so the restored selection is kept.
                bookingSegment.originCity?.let {
                    searchViewModel.originAirport.value = airports[it]
                }
            }

                if (!searchViewModel.isRestored) {
                    bookingSegment.destinationCity?.let {
                        searchViewModel.destinationAirport.value = airports[it]
                    }
                }

            // Refreshed once preselection may have filled a field.
            updateClearButtons()
        })

        // Gaining focus makes origin the active side, seeds searchText from the field and attaches
        // the watcher; the one textWatcher instance serves both fields, so it is attached only to
        // the focused field and removed on blur.
        requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    searchViewModel.isDestinationSelected.value = false

                    searchViewModel.searchText.value = requireView().findViewById<TextInputEditText>(
                        R.id.bookLocationOrigin).text.toString()
                    requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).addTextChangedListener(textWatcher)
                    requireView().findViewById<TextInputLayout>(R.id.bookLocationOriginWrapper).alpha = 1f

                    requireView().findViewById<ConstraintLayout>(R.id.originTextWrapper).visibility = View.GONE
                } else {
                    requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).removeTextChangedListener(textWatcher)
                    // On blur with no airport chosen, the leftover query and the label are cleared
                    // so unmatched text is not left showing.
                    if (searchViewModel.originAirport.value == null) {
                        requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).text = null
                        requireView().findViewById<TextView>(R.id.originText).text = null
                        requireView().findViewById<TextView>(R.id.originTextCode).text = null
                        requireView().findViewById<TextView>(R.id.originText).contentDescription = null
                    }
                    // In both cases the box fades out and the label takes its place.
                    requireView().findViewById<TextInputLayout>(R.id.bookLocationOriginWrapper).alpha = 0f

                    requireView().findViewById<ConstraintLayout>(R.id.originTextWrapper).visibility = View.VISIBLE
                }
                updateClearButtons()
            }
        }

        // Same handling as the origin listener, for the destination side.
        requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    searchViewModel.isDestinationSelected.value = true

                    searchViewModel.searchText.value = requireView().findViewById<TextInputEditText>(
                        R.id.bookLocationDestination).text.toString()
                    requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).addTextChangedListener(textWatcher)
                    requireView().findViewById<TextInputLayout>(R.id.bookLocationDestinationWrapper).alpha = 1f

                    requireView().findViewById<ConstraintLayout>(R.id.destinationTextWrapper).visibility = View.GONE
                } else {
                    requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).removeTextChangedListener(textWatcher)

                    if (searchViewModel.destinationAirport.value == null) {
                        requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).text = null
                        requireView().findViewById<TextView>(R.id.destinationText).text = null
                        requireView().findViewById<TextView>(R.id.destinationTextCode).text = null
                        requireView().findViewById<TextView>(R.id.destinationText).contentDescription = null
                    }
                    requireView().findViewById<TextInputLayout>(R.id.bookLocationDestinationWrapper).alpha = 0f

                    requireView().findViewById<ConstraintLayout>(R.id.destinationTextWrapper).visibility = View.VISIBLE
                }
                updateClearButtons()
            }
        }

        // Swaps both sides: field texts, labels with name and code, accessibility text and view
        // model values. A side without an airport is first set to the empty string resource, so
        // half-typed text is not carried across. Example: origin is airport A and the destination
        // holds only typed text; the destination field is blanked, then the origin field gets that
        // blank text and the destination field gets A's name.
        requireView().findViewById<ImageView>(R.id.switchIcon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val originAirport = searchViewModel.originAirport.value
                val destinationAirport = searchViewModel.destinationAirport.value

                originAirport ?: requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).setText(R.string.empty)

                destinationAirport ?: requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).setText(R.string.empty)

                val originText = requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).text
                requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).setText(requireView().findViewById<TextInputEditText>(
                    R.id.bookLocationDestination).text)
                requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).setText(originText)
                requireView().findViewById<TextView>(R.id.destinationText).text =
                    originAirport?.nameWithoutCode
                requireView().findViewById<TextView>(R.id.destinationTextCode).text =
                    originAirport?.let {
                        getString(R.string.value_in_parenthesis, it.code)
                    }
                requireView().findViewById<TextView>(R.id.destinationText).contentDescription =
                    originAirport?.let { "${getString(R.string.booking_to)} ${it.name}" }
                requireView().findViewById<TextView>(R.id.originText).text =
                    destinationAirport?.nameWithoutCode
                requireView().findViewById<TextView>(R.id.originTextCode).text =
                    destinationAirport?.let {
                        getString(R.string.value_in_parenthesis, it.code)
                    }
                requireView().findViewById<TextView>(R.id.originText).contentDescription =
                    destinationAirport?.let { "${getString(R.string.booking_from)} ${it.name}" }

                // Set after the texts, so any selection the watcher cleared while the focused
                // field was rewritten is replaced by the swapped airport.
                searchViewModel.originAirport.value = destinationAirport
                searchViewModel.destinationAirport.value = originAirport

                // Puts each cursor at the end of its text; a null text gives position 0.
                requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin)
                    .setSelection(requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).text ?.length ?: 0)
                requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination)
                    .setSelection(requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).text ?.length ?: 0)

                updateClearButtons()

                // Records the swap tap for analytics.
                AnalyticsTracker.trackCustomLink(
                    AnalyticsSite.NB_CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "flightsearch:originanddestination:button:swap"
                )
            }
        })

        requireView().findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.closeButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing behaves like the back button.
                activity?.onBackPressed()
            }
        })

        requireView().findViewById<ImageView>(R.id.bookLocationOriginClear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clears the field, label and accessibility text, then drops the selection; the
                // observer ignores null, so these texts must be cleared here.
                requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).text = null
                requireView().findViewById<TextView>(R.id.originText).text = null
                requireView().findViewById<TextView>(R.id.originTextCode).text = null
                requireView().findViewById<TextView>(R.id.originText).contentDescription = null

                searchViewModel.originAirport.value = null
            }
        })
        requireView().findViewById<ImageView>(R.id.bookLocationDestinationClear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Destination counterpart of the origin clear button.
                requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).text = null
                requireView().findViewById<TextView>(R.id.destinationText).text = null
                requireView().findViewById<TextView>(R.id.destinationTextCode).text = null
                requireView().findViewById<TextView>(R.id.destinationText).contentDescription = null

                searchViewModel.destinationAirport.value = null
            }
        })

        // A non-null airport fills the field and label; null leaves texts alone, so typed text
        // stays when the watcher drops a selection. Writing airport.name matches what the watcher
        // compares against, so this write does not clear the selection again.
        searchViewModel.originAirport.observe(viewLifecycleOwner, { airport ->
            if (airport != null) {
                requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).setText(airport.name)
                requireView().findViewById<TextView>(R.id.originTextCode).text =
                    getString(R.string.value_in_parenthesis, airport.code)
                requireView().findViewById<TextView>(R.id.originText).text = airport.nameWithoutCode
                requireView().findViewById<TextView>(R.id.originText).contentDescription =
                    "${getString(R.string.booking_from)} ${airport.name}"
            }
            // The switch icon and clear buttons are refreshed on every change, including null.
            updateSwitchIcon()
            updateClearButtons()
           })

        // Destination counterpart of the origin observer.
        searchViewModel.destinationAirport.observe(viewLifecycleOwner, { airport ->
            if (airport != null) {
                requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).setText(airport.name)
                requireView().findViewById<TextView>(R.id.destinationTextCode).text =
                    getString(R.string.value_in_parenthesis, airport.code)
                requireView().findViewById<TextView>(R.id.destinationText).text = airport.nameWithoutCode
                requireView().findViewById<TextView>(R.id.destinationText).contentDescription =
                    "${getString(R.string.booking_to)} ${airport.name}"
            }
            updateSwitchIcon()
            updateClearButtons()
        })

        // A selected destination that is no longer reachable is dropped
        searchViewModel.availableAirports.observe(viewLifecycleOwner, { airports ->
            searchViewModel.destinationAirport.value?.let {
                // Only the destination is checked; the origin selection is untouched when this
                // list changes.
                if (!airports.contains(it)) {
                    searchViewModel.destinationAirport.value = null
                    requireView().findViewById<TextView>(R.id.destinationText).text = null
                    requireView().findViewById<TextView>(R.id.destinationTextCode).text = null
                    requireView().findViewById<TextView>(R.id.destinationText).contentDescription = null
                    requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).text = null
                }
            }
        })

        // Switches between the error panel and the result list.
        searchViewModel.noAirportsFound.observe(viewLifecycleOwner, { noAirportsFound ->
            if (noAirportsFound) {
                showNoAirports()
            } else {
                showAirportList()
            }
        })

        requireView().findViewById<Button>(R.id.noAirportsRefreshButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the flag first brings the list back while the reload runs.
                searchViewModel.noAirportsFound.value = false
                // Re-posting the voucher triggers a new airport load
                searchViewModel.voucher.value = searchViewModel.voucher.value
            }
        })

        requireView().findViewById<RecyclerView>(R.id.bookLocationRecyclerView).layoutManager = LinearLayoutManager(context)
        // Asks parent views not to intercept touch events from the list.
        requireView().findViewById<RecyclerView>(R.id.bookLocationRecyclerView).requestDisallowInterceptTouchEvent(true)
        // Search results are rendered by AirportListObserver, which is given this fragment.
        searchViewModel.airportSearchResults.observe(viewLifecycleOwner, AirportListObserver(this))

        val itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.bookLocationRecyclerView).itemAnimator = itemAnimator

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs after the framework has restored field contents, so after a restore the active field is
     * overwritten with the query the view model saved.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (searchViewModel.isRestored) {
            if (searchViewModel.isDestinationSelected.value == true) {
                requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).setText(searchViewModel.savedSearchText)
            } else {
                requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).setText(searchViewModel.savedSearchText)
            }

        }
    }

    /**
     * Builds the view model from the AirportRepository and LocationService singletons; the
     * unchecked cast assumes only AirportSearchViewModel is requested.
     */
    class SearchViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AirportSearchViewModel(AirportRepository.getInstance(), LocationService.getInstance()) as T
        }
    }

    private fun showNoAirportsMessage() {
        // The message depends on connectivity: a plain not-found error when connected, a
        // disconnected message otherwise.
        if (Network.getInstance().isConnected()) {
            requireView().findViewById<TextView>(R.id.noAirportsFoundTextView).text = getString(R.string.no_airports_found_error)
        } else {
            requireView().findViewById<TextView>(R.id.noAirportsFoundTextView).text = getString(R.string.no_airports_found_disconnected)
        }
    }

    /**
     * Shows the message panel and hides the list; showAirportList does the reverse.
     */
    private fun showNoAirports() {
        showNoAirportsMessage()
        requireView().findViewById<ScrollView>(R.id.noAirportsFoundWrapper).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.bookLocationRecyclerView).visibility = View.GONE
    }

    private fun showAirportList() {
        requireView().findViewById<ScrollView>(R.id.noAirportsFoundWrapper).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.bookLocationRecyclerView).visibility = View.VISIBLE
    }

    /**
     * Shared by both fields; it acts on whichever side isDestinationSelected names when the text
     * changes.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            val searchString = charSequence.toString()

            // Every keystroke becomes the new query.
            searchViewModel.searchText.value = searchString

            // Only an explicit false selects the origin; null or true selects the destination.
            val locationLiveData = if (searchViewModel.isDestinationSelected.value != false) {
                searchViewModel.destinationAirport
            } else {
                searchViewModel.originAirport
            }

            // Editing the text away from the selected airport's name clears the selection
            if (searchString != locationLiveData.value?.name) {
                // Example: the destination is an airport whose name is shown in full; typing one
                // more letter makes the text differ, so the selection becomes null while the typed
                // text stays.
                locationLiveData.value = null
            }

            updateClearButtons()
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Swapping is enabled when at least one side has an airport; with both null there is nothing
     * to exchange.
     */
    private fun updateSwitchIcon() {
        val enableSwitchIcon = (searchViewModel.originAirport.value != null
                || searchViewModel.destinationAirport.value != null
                )

        requireView().findViewById<ImageView>(R.id.switchIcon).setEnabled(enableSwitchIcon)
    }

    /**
     * A clear button shows only on the active side and only when its field has text. Example:
     * destination active with text "Par" shows the destination button and hides the origin one
     * even when origin has text.
     */
    private fun updateClearButtons() {
        requireView().findViewById<ImageView>(R.id.bookLocationDestinationClear).visibility = if (
            requireView().findViewById<TextInputEditText>(R.id.bookLocationDestination).text?.isNotEmpty() == true
            && searchViewModel.isDestinationSelected.value == true
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        requireView().findViewById<ImageView>(R.id.bookLocationOriginClear).visibility = if (
            requireView().findViewById<TextInputEditText>(R.id.bookLocationOrigin).text?.isNotEmpty() == true
            && searchViewModel.isDestinationSelected.value == false
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
