/*
 * Renders a flat list of HelpItem rows with two layouts, one for headers and one for items.
 * submitList replaces the whole list and redraws every row.
 */
package app.common.ui.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R

/** Shows the help menu's (and the airport maps list's) rows; a tap on an item runs its action. */
class HelpItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<HelpItem>()

    fun submitList(list: List<HelpItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * View type 0 is a header and 1 is an item, and onCreateViewHolder picks the layout from the
     * same number.
     */
    override fun getItemViewType(position: Int) = if (items[position] is HelpItem.Header) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.help_item_header else R.layout.help_item
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header layout's root must itself be a TextView. For items, a literal title wins over
        // the resource id; with neither set, headerText!! throws.
        when (val item = items[position]) {
            is HelpItem.Header -> (holder.itemView as TextView).setText(item.headerText)
            is HelpItem.Item -> {
                val text = holder.itemView.findViewById<TextView>(R.id.helpItemText)
                if (item.headerTextLiteral != null) text.text = item.headerTextLiteral else text.setText(item.headerText!!)
                // Every field is set on each bind, including a null trailing text, the icon's
                // visibility and the click listener. Otherwise a recycled view would still show
                // the previous row's values.
                holder.itemView.findViewById<TextView>(R.id.helpItemTrailingText).text = item.trailingText
                holder.itemView.findViewById<ImageView>(R.id.helpItemIcon).apply {
                    visibility = if (item.leadingView != null) View.VISIBLE else View.GONE
                    item.leadingView?.let { setImageResource(it) }
                }
                holder.itemView.setOnClickListener { item.action() }
            }
        }
    }
}
