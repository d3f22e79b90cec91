/*
 * Flattens the airport lists into a single list of header and airport rows. The list is rebuilt
 * whenever the lists change or the list view model's search query changes. The query is observed
 * only while the adapter is attached to a RecyclerView. A row's kind picks its view: a padded
 * TextView for a header, the item_airport layout for an airport.
 */
package core.app.ui.airport

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R
import com.solvilio.model.Airport
import com.solvilio.views.airport.AirportSearchListViewModel
import com.solvilio.views.nbook.airport.adapter.AirportItemSectionType
import com.solvilio.views.nbook.airport.adapter.AirportItemType
import shared.app.services.AirportRepository

/**
 * The older airport picker's list. Without a query: the airports chosen before (recent), then all
 * airports, nearest first under "nearby" once the position is known. With a query: the airports
 * whose name, city or code holds it. A tap hands the airport and its section to the list's view model.
 */
class AirportSearchAdapter(private val listViewModel: AirportSearchListViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A header row has a null airport, and onBindViewHolder uses that null to tell it apart from
     * an airport row.
     */
    private class Row(val type: AirportItemType, val section: AirportItemSectionType, val airport: Airport?)

    private var favorites = emptyList<Airport>()
    private var airports = emptyList<Airport>()
    private var nearby = emptyList<Airport>()
    private var rows = emptyList<Row>()
    /**
     * observeForever has no lifecycle owner, so this observer is added on attach and removed on
     * detach.
     */
    private val queryObserver = Observer<String> { updateRows() }

    fun setAirports(favorites: List<Airport>, airports: List<Airport>) {
        this.favorites = favorites
        this.airports = airports
        updateRows()
    }

    fun setNearbyAirports(airports: List<Airport>) {
        nearby = airports
        updateRows()
    }

    private fun updateRows() {
        // A null query reads as empty and surrounding spaces are dropped, so "  " shows the
        // sections without any filter.
        val query = listViewModel.searchQuery.value.orEmpty().trim()
        val result = mutableListOf<Row>()
        fun section(section: AirportItemSectionType, list: List<Airport>) {
            // An empty list adds no header either, so its section does not appear at all.
            if (list.isEmpty()) return
            result.add(Row(AirportItemType.HEADER, section, null))
            list.mapTo(result) { Row(AirportItemType.AIRPORT, section, it) }
        }
        // For example, the query "par" yields one SEARCH header followed by each airport that
        // AirportRepository.matches accepts. Favorites and nearby airports are not shown while a
        // query is set.
        if (query.isNotEmpty()) {
            section(AirportItemSectionType.SEARCH, airports.filter { AirportRepository.matches(it, query) })
        } else {
            section(AirportItemSectionType.RECENT, favorites)
            // Once known, the nearby airports take the place of the ALL section instead of being
            // added to it.
            if (nearby.isEmpty()) section(AirportItemSectionType.ALL, airports)
            else section(AirportItemSectionType.NEARBY, nearby)
        }
        rows = result
        // The whole list is rebuilt each time, so every row is bound again.
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) =
        listViewModel.searchQuery.observeForever(queryObserver)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) =
        listViewModel.searchQuery.removeObserver(queryObserver)

    override fun getItemCount() = rows.size

    /**
     * The enum ordinal serves as the view type, and onCreateViewHolder compares it against
     * HEADER.ordinal.
     */
    override fun getItemViewType(position: Int) = rows[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == AirportItemType.HEADER.ordinal) {
            TextView(parent.context).apply { setPadding(48, 24, 48, 8) }
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.item_airport, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val airport = row.airport
        if (airport == null) {
            (holder.itemView as TextView).setText(when (row.section) {
                AirportItemSectionType.NEARBY -> R.string.airport_section_nearby
                AirportItemSectionType.RECENT -> R.string.airport_section_recent
                AirportItemSectionType.ALL -> R.string.all_airports
                AirportItemSectionType.SEARCH -> R.string.airport_section_search
            })
            return
        }
        holder.itemView.findViewById<TextView>(R.id.airportName).text = airport.nameWithoutCode
        holder.itemView.findViewById<TextView>(R.id.airportCode).text = airport.code
        // The tap also reports the row's section, so the receiver can tell a recent, nearby, all
        // or search pick apart.
        holder.itemView.setOnClickListener { listViewModel.searchResult.value = Pair(airport, row.section) }
    }
}
