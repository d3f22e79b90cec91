package core.app.ui.maps

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R

/** Shows the airport maps list: a header row and a row per airport (its title and place). */
class MapListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<MapListItem>()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is MapListItem.AllAirportsHeader) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.help_item_header else R.layout.search_item_layout
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is MapListItem.AllAirportsHeader -> (holder.itemView as TextView).setText(item.titleRes)
            is MapListItem.AirportItem -> {
                holder.itemView.findViewById<TextView>(R.id.titleTextView).text = item.title
                holder.itemView.findViewById<TextView>(R.id.suffixTextView).text = item.text
                holder.itemView.setOnClickListener { item.onClick() }
            }
        }
    }
}
