/*
 * Shows the matches of each airport search as a list, and turns a tap into a choice for the
 * booking form. Each change of the observed list builds a new adapter over that list. A tapped row
 * goes to choose, which writes the airport into the fragment's search model and its booking
 * segment, and tells the graph's booking model. Then either the form is shown again or the focus
 * moves to the side still empty.
 */
package app.core.ui.booking.airport

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.booking.viewmodel.BookingViewModel
import com.solvilio.R
import com.solvilio.model.Airport
import com.solvilio.views.nbook.airport.AirportSearchFragment

/**
 * Shows the airport search's matches. A tap chooses the airport for the side being edited and
 * writes it into the form's segment; once both sides are chosen the form is shown again.
 */
class AirportListObserver(private val fragment: AirportSearchFragment) : Observer<List<Airport>> {
    override fun onChanged(airports: List<Airport>) {
        // With no view yet, or none left, the change is dropped; the next change after the view
        // exists fills the list.
        val list = fragment.view?.findViewById<RecyclerView>(R.id.bookLocationRecyclerView) ?: return
        val items = airports
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_airport, parent, false)
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val airport = items[position]
                holder.itemView.findViewById<TextView>(R.id.airportName).text = airport.nameWithoutCode
                holder.itemView.findViewById<TextView>(R.id.airportCode).text = airport.code
                // The listener is set again on every bind, so a recycled row chooses the airport
                // it now shows.
                holder.itemView.setOnClickListener { choose(airport) }
            }
        }
    }

    private fun choose(airport: Airport) {
        val search = fragment.searchViewModel
        val segment = fragment.bookingSegment
        // A null or false flag means the origin side is the one written.
        if (search.isDestinationSelected.value == true) {
            search.destinationAirport.value = airport
            segment.destinationCity = airport.code
        } else {
            search.originAirport.value = airport
            segment.originCity = airport.code
        }
        // The booking model is scoped to the navGraph back stack entry, so it is the same one the
        // form uses. The lookup throws IllegalArgumentException if that graph is not on the back
        // stack.
        ViewModelProvider(fragment.findNavController().getBackStackEntry(R.id.navGraph))
            .get(BookingViewModel::class.java).onAirportSelected()
        // For example, with the origin already chosen, a tap on a destination fills both sides and
        // returns to the form.
        if (search.originAirport.value != null && search.destinationAirport.value != null) {
            fragment.findNavController().popBackStack()
        } else {
            // With only the origin set, the destination side becomes the one edited and its field
            // takes the focus. With only the destination set, the origin field does.
            search.isDestinationSelected.value = search.originAirport.value != null
            fragment.view?.findViewById<TextView>(
                if (search.originAirport.value != null) R.id.bookLocationDestination else R.id.bookLocationOrigin
            )?.requestFocus()
        }
    }
}
