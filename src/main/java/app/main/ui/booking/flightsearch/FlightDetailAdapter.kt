/*
 * Shows each FlightDetailItem as a title with an optional subtitle. FlightDetailItem is a data
 * class, so the diff compares by value. An equal line counts as the same item with unchanged
 * content. Any change of type, title or subtitle counts as a removal plus an insertion.
 */
package app.main.ui.booking.flightsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R

/** The lines of a flight's detail. */
class FlightDetailAdapter : ListAdapter<FlightDetailItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<FlightDetailItem>() {
    override fun areItemsTheSame(oldItem: FlightDetailItem, newItem: FlightDetailItem) = oldItem == newItem

    override fun areContentsTheSame(oldItem: FlightDetailItem, newItem: FlightDetailItem) = oldItem == newItem
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_flight_detail, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.flightDetailTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.flightDetailSubtitle).apply {
            text = item.subtitle
            // A null or empty subtitle hides the second line. Both visibilities are set because
            // rows are recycled.
            visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
