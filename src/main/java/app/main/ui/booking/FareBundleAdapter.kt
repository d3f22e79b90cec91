/*
 * Binds each fare into a row with its title, its price and currency, its features (shown only when
 * the fare is expanded) and a teal background when it is selected. Tapping the row and tapping the
 * select button are both passed to the listener with the item itself; the adapter never changes a
 * flag. Rows change only when a new list is submitted.
 */
package app.main.ui.booking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R

/** The fares of the chosen cabin; a fare opens to show what it includes and can be selected. */
class FareBundleAdapter(private val listener: FareBundleItemListener) :
    ListAdapter<FareBundleItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<FareBundleItem>() {
        /**
         * Items match only by identity, so an equal but new FareBundleItem counts as a removal
         * plus an insertion.
         */
        override fun areItemsTheSame(oldItem: FareBundleItem, newItem: FareBundleItem) = oldItem === newItem

        /**
         * Always false, so every item kept across a submitted list is rebound and shows any
         * expanded or selected flag changed on that same object.
         */
        override fun areContentsTheSame(oldItem: FareBundleItem, newItem: FareBundleItem) = false
    }) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_fare_bundle, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val view = holder.itemView
        view.findViewById<TextView>(R.id.fareBundleTitle).text = item.title
        view.findViewById<TextView>(R.id.fareBundlePrice).text = "${item.price} ${item.currency}"
        view.findViewById<TextView>(R.id.fareBundleFeatures).apply {
            text = item.features.joinToString("\n")
            // Both branches are set because rows are recycled.
            visibility = if (item.expanded) View.VISIBLE else View.GONE
        }
        view.isSelected = item.selected
        view.setBackgroundResource(if (item.selected) R.color.light_teal else android.R.color.transparent)
        view.setOnClickListener { listener.onItemExpandClicked(item) }
        view.findViewById<Button>(R.id.fareBundleSelectButton).setOnClickListener { listener.onItemSelectClicked(item) }
    }
}
