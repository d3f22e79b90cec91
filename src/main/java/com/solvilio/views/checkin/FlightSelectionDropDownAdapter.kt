/*
 * Shows flight labels in a spinner-style list, inflating the same item layout for the closed view
 * and for each dropdown row. Dropdown rows differ by taking a highlight text colour and hiding the
 * icon.
 */
package com.solvilio.views.checkin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import com.solvilio.legacy.R
import com.solvilio.legacy.databinding.BoardingPassFlightSelectionItemBinding

class FlightSelectionDropDownAdapter(context: Context, val items: ArrayList<String>) :
    ArrayAdapter<String>(context, R.layout.boarding_pass_flight_selection_item, items) {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding =
            BoardingPassFlightSelectionItemBinding.inflate(
                LayoutInflater.from(context),
                parent
            )

        binding.title.run {
            // The text comes straight from the items list, so position must be within its size.
            text = items[position]
            setTextColor(
                ContextCompat.getColor(
                    this@FlightSelectionDropDownAdapter.context,
                    R.color.wj_skys_the_limit
                )
            )
        }

        // The icon is hidden only in dropdown rows; getView leaves it as the layout defines it.
        binding.icon.visibility = View.GONE
        return binding.root
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding =
            BoardingPassFlightSelectionItemBinding.inflate(
                LayoutInflater.from(context),
                parent
            )
        binding.title.text = items[position]
        return binding.root
    }
}
