/*
 * Shows the cabin headers and remembers one chosen header by identity. A tap on the chosen header
 * clears the choice, and a tap on any other header replaces it. After each tap every row is
 * rebound, and the listener hears the header together with whether a header is now chosen.
 */
package app.main.ui.booking.sheets.cabin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.solvilio.R

/** The cabins of the fare sheet; one at a time is chosen, a second tap unchooses it. */
class CabinTypeAdapter(private val listener: CabinFareHeaderListener) :
    ListAdapter<CabinFareHeader, CabinTypeViewHolder>(object : DiffUtil.ItemCallback<CabinFareHeader>() {
        override fun areItemsTheSame(oldItem: CabinFareHeader, newItem: CabinFareHeader) = oldItem === newItem

        /**
         * Always true, so resubmitting a kept header never rebinds it; the choice is redrawn only
         * through notifyDataSetChanged.
         */
        override fun areContentsTheSame(oldItem: CabinFareHeader, newItem: CabinFareHeader) = true
    }) {
    // Compared by identity only, so it matches nothing but the exact header object that was
    // tapped.
    private var selected: CabinFareHeader? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CabinTypeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cabin_type, parent, false))

    override fun onBindViewHolder(holder: CabinTypeViewHolder, position: Int) {
        val header = getItem(position)
        holder.bind(header, header === selected) {
            selected = if (header === selected) null else header
            // Rebinding all rows lets the previously chosen row lose its chosen state as well.
            notifyDataSetChanged()
            listener.onCabinFareHeaderSelected(header, selected != null)
        }
    }
}
