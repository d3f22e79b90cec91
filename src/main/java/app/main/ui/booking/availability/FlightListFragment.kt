/*
 * Lists one day's flights, read from the "options" argument that FlightPagerAdapter fills. A
 * missing argument gives an empty list and shows the no-flights text. Each row shows the departure
 * and arrival times, the duration, the stops and the adult lowest fare. Row taps and detail-button
 * taps go to the parent fragment, which must implement FlightSearchListener.
 */
package app.main.ui.booking.availability

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R
import com.solvilio.model.nbook.search.FlightOption

/** A day's flights: times, duration, stops and the lowest fare; a tap chooses one. */
class FlightListFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_flight_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        @Suppress("UNCHECKED_CAST")
        val options = arguments?.getSerializable("options") as List<FlightOption>? ?: emptyList()
        // The cast throws if the fragment is not hosted by a parent that implements
        // FlightSearchListener.
        val listener = parentFragment as FlightSearchListener
        view.findViewById<View>(R.id.noFlightsText).visibility = if (options.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<RecyclerView>(R.id.flightList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = options.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_flight_option, parent, false)
                ) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val option = options[position]
                    val details = option.flightDetails
                    val row = holder.itemView
                    row.findViewById<TextView>(R.id.flightTimes).text = getString(
                        R.string.flight_option_times, details?.flightSummaryDeparture, details?.flightSummaryArrival
                    )
                    row.findViewById<TextView>(R.id.flightDuration).text = getString(
                        R.string.duration_hours_minutes, details?.totalTravelDuration?.hrs ?: 0, details?.totalTravelDuration?.mins ?: 0
                    )
                    row.findViewById<TextView>(R.id.flightStops).text = details?.flightSummaryStops
                    // With no adult fare the price text is null and the field shows empty.
                    row.findViewById<TextView>(R.id.flightPrice).text = option.adultFare?.lowestFromPrice
                    // A row tap chooses the flight, while the details button only opens its
                    // details.
                    row.setOnClickListener { listener.onFlightSelected(option) }
                    row.findViewById<View>(R.id.flightDetailsButton).setOnClickListener { listener.onFlightOptionSelected(option) }
                }
            }
        }
    }
}
