/*
 * Builds a dialog for picking a flight to check in. The view model collects the check-in-eligible
 * segments of every stored trip, removes duplicates within each trip and sorts the result by
 * departure time. onCreateDialog adds one radio button per item to the group, stores each item's
 * check-in URL in the button's tag, and adds an "other" button with id 0 at the end. The positive
 * button navigates to check-in with the selected URL, or with null for "other". When there are no
 * items, the dialog leaves and goes straight to check-in.
 */
package com.solvilio.views.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.solvilio.R

import core.common.base.utils.AppUtils
import app.core.MainNavGraphDirections
import app.main.services.TripsService
import com.solvilio.service.checkin.CheckinService
import com.solvilio.views.BaseDialogFragment
import com.solvilio.views.models.BaseViewModel

import org.apache.commons.lang3.builder.EqualsBuilder

import org.joda.time.DateTime

class TripCheckInDialog : BaseDialogFragment() {
    private lateinit var dialogViewModel: TripCheckInViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val customView = requireActivity().layoutInflater.inflate(R.layout.dialog_trip_check_in, null)
        val radioGroup = customView.findViewById<RadioGroup>(R.id.to_check_in)

        val dialogBuilder = AlertDialog.Builder(requireActivity())
            .setTitle(resources.getString(R.string.menu_mci_dialog_title))
            .setView(customView)
            .setPositiveButton(resources.getString(R.string.checkin)) { _, _ ->
                AppUtils.navigateSafely(
                    findNavController(),
                    MainNavGraphDirections.actionCheckIn(
                        when {
                            // checkedRadioButtonId is -1 when nothing is checked and 0 for the
                            // other row, so both send null. A positive id sends that button's tag,
                            // which is the check-in URL.
                            radioGroup.checkedRadioButtonId > 0 -> { // the "other" option has id 0
                                radioGroup
                                    .findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
                                    ?.tag?.toString()
                            }
                            else -> null
                        }
                    )
                )
            }
            .setNegativeButton(resources.getString(R.string.checkin_confirm_exit_no)) { _, _ ->
                dismiss()
            }

        // The view model is scoped to this dialog and survives configuration changes, but the
        // items are reloaded on every onCreateDialog call.
        dialogViewModel = ViewModelProviders.of(this).get(TripCheckInViewModel::class.java)
        val checkInItems = dialogViewModel.loadCheckInItems()

        when {
            checkInItems.isEmpty() -> {
                // With nothing to pick, the dialog pops its own destination and opens check-in
                // with no argument. If findNavController throws IllegalStateException, the dialog
                // just dismisses.
                try {
                    findNavController().popBackStack()
                    AppUtils.navigateSafely(findNavController(), MainNavGraphDirections.actionCheckIn())
                } catch (e: IllegalStateException) {
                    dismiss()
                }
            }
            else -> {
                // Clears anything the layout placed in the group, so only the generated rows
                // remain.
                radioGroup.removeAllViews()
                checkInItems.forEachIndexed { index, checkInItem ->
                    val customView = requireActivity().layoutInflater.inflate(R.layout.item_trip_check_in, null)
                    val radioButton = customView.findViewById<RadioButton>(R.id.trip_check_in_item_text_view)
                    with(radioButton) {
                        // For example, three items get ids 1, 2 and 3, which leaves 0 free for the
                        // other row.
                        id = index + 1 // ids start at 1, the "other" option has id 0
                        text = getString(
                            R.string.checkInDialogTripFormat,
                            checkInItem.originAirportCode,
                            checkInItem.destinationAirportCode,
                            checkInItem.pnr
                        )
                        // The positive button reads this tag back as the navigation argument.
                        tag = checkInItem.url
                    }
                    radioGroup.addView(customView)
                    // The items are sorted by departure, so the earliest flight starts out
                    // selected.
                    if (radioButton.id == 1) {
                        radioGroup.check(radioButton.id)
                    }
                }

                // The other row is added after the items with id 0 and is left unchecked.
                val customView = requireActivity().layoutInflater.inflate(R.layout.item_trip_check_in, null)
                customView.findViewById<RadioButton>(R.id.trip_check_in_item_text_view).also {
                    it.id = 0
                    it.text = resources.getString(R.string.menu_mci_dialog_other)
                }
                radioGroup.addView(customView)
            }
        }
        return dialogBuilder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reads trips from the TripsService singleton and builds URLs with the CheckinService
     * singleton.
     */
    class TripCheckInViewModel : BaseViewModel() {
        private val tripRepository = TripsService.getInstance()
        private val urlBuilder = CheckinService.getInstance()

        fun loadCheckInItems(): List<CheckInItem> {
            val checkInItems = mutableListOf<CheckInItem>()
            tripRepository.getTrips().forEach { trip ->
                val items = mutableListOf<CheckInItem>()
                trip.originDestinations.forEach {
                    items.addAll(
                        it.flightSegments.filter { seg -> seg.canCheckin() }.map { seg ->
                            val lastName = trip.guests[0].lastName
                            CheckInItem(
                                it.originAirportCode,
                                it.destinationAirportCode,
                                trip.pnr,
                                urlBuilder.buildCheckInUrl(lastName, trip.pnr, trip.guests.size),
                                seg.departureDateTime
                            )
                        }
                    )
                }
                // distinct uses CheckInItem.equals, and the airport codes come from the leg rather
                // than the segment. Two eligible segments of one leg therefore become a single
                // item. Duplicates are removed within each trip only.
                checkInItems.addAll(items.distinct())
            }
            // Sorted in ascending order of departure time through compareTo.
            return checkInItems.sorted()
        }

        /**
         * Equality and hashing use only the airport codes and the PNR; url and departureTime are
         * ignored.
         */
        inner class CheckInItem(
            val originAirportCode: String,
            val destinationAirportCode: String,
            val pnr: String,
            val url: String,
            val departureTime: DateTime
        ) : Comparable<CheckInItem?> {
            override fun compareTo(other: CheckInItem?) = departureTime.compareTo(other?.departureTime)

            override fun equals(other: Any?): Boolean {
                if (other == null) return false

                return when (other.javaClass) {
                    CheckInItem::class.java -> {
                        val equalsBuilder = EqualsBuilder()
                        equalsBuilder.append(
                            originAirportCode + destinationAirportCode + pnr,
                            (other as CheckInItem).originAirportCode + other.destinationAirportCode + other.pnr
                        )

                        equalsBuilder.isEquals
                    }
                    else -> false
                }
            }

            /**
             * Hashes the same concatenated string that equals compares, so equal items produce
             * equal hash codes.
             */
            override fun hashCode(): Int {
                return (originAirportCode + destinationAirportCode + pnr).hashCode()
            }

        }
    }
}
