/*
 * Fills one cabin button with its fare's title and its price followed by the currency, and shows
 * the selection both as view state and as background colour.
 */
package app.main.ui.booking.sheets.cabin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R

/** A cabin button of the fare sheet. */
class CabinTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(header: CabinFareHeader, selected: Boolean, onClick: () -> Unit) {
        itemView.findViewById<TextView>(R.id.cabinTypeTitle).text = header.title
        itemView.findViewById<TextView>(R.id.cabinTypePrice).text = "${header.price} ${header.currency}"
        itemView.isSelected = selected
        itemView.setBackgroundResource(if (selected) R.color.light_teal else R.color.tailwind_grey)
        // Each bind replaces the earlier listener, so a recycled holder calls only the latest
        // callback.
        itemView.setOnClickListener { onClick() }
    }
}
