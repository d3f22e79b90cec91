/*
 * Turns a list of recent trips into RecyclerView rows with a header and a footer, using the layout
 * ids themselves as view types. setRecentSearches swaps in the trips and their optional price map,
 * then redraws every row. Binding fills only the trip rows and wires each card's tap to a
 * booking-URL request. That request's result is posted on the event bus from the main thread, and
 * its subscription is held in the public disposables.
 */
package app.core.booking.search.recent

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R
import com.solvilio.model.DailyLowPriceResult
import com.solvilio.views.nbook.BookingTrip
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.solvilio.data.EventBusWrapper
import com.solvilio.event.navigation.NavigateToWebBookingEvent
import com.solvilio.service.BookingService
import app.core.util.Logger

/**
 * The booking form's recent searches: a header, one card per trip (route, dates, guests and the
 * lowest price when one is known) and the terms footer. A card tapped opens the booking site's page
 * for its trip (the web booking page, as a recent search).
 */
class RecentSearchAdapter(
    private val activity: Activity,
    private val itemLayout: Int,
    private val headerLayout: Int,
    private val footerLayout: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each tap's request subscription is added here; disposing it stops pending URL lookups from
     * posting navigation events.
     */
    val disposables = CompositeDisposable()

    private var trips: List<BookingTrip> = emptyList()
    /**
     * The map is keyed by trip, so lookups rely on BookingTrip's equals and hashCode.
     */
    private var prices: Map<BookingTrip, DailyLowPriceResult>? = null

    fun setRecentSearches(recentTrips: List<BookingTrip>, dailyLowPrices: Map<BookingTrip, DailyLowPriceResult>?) {
        trips = recentTrips
        prices = dailyLowPrices
        notifyDataSetChanged()
    }

    /** Header and footer are shown only around at least one trip. */
    override fun getItemCount() = if (trips.isEmpty()) 0 else trips.size + 2

    /**
     * With two trips, position 0 is the header, 1 and 2 are trips, and 3 is the footer. The three
     * layout ids must differ, or a header or footer row would be bound as a trip.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> headerLayout
        trips.size + 1 -> footerLayout
        else -> itemLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != itemLayout) return
        // Subtracting one skips the header, so position 1 binds trips[0].
        val trip = trips[position - 1]
        val view = holder.itemView
        val segment = trip.firstSegment
        view.findViewById<TextView>(R.id.recentSearchRoute).text =
            activity.getString(R.string.booking_recent_search_route, segment.originCity, segment.destinationCity)
        view.findViewById<TextView>(R.id.recentSearchDates).text = trip.bookingDatesTitle
        view.findViewById<TextView>(R.id.recentSearchGuests).text =
            activity.resources.getQuantityString(R.plurals.plurals_passenger_guest, trip.guestCount, trip.guestCount)
        // takeIf drops a result without a price, so it hides the price line just as a trip missing
        // from the map does.
        val price = prices?.get(trip)?.takeIf { it.hasPrice() }
        view.findViewById<TextView>(R.id.recentSearchPrice).apply {
            visibility = if (price == null) View.GONE else View.VISIBLE
            text = price?.let { activity.getString(R.string.booking_recent_search_price, it.price, it.currency) }
        }
        view.setOnClickListener {
            // Each tap starts its own request, and a failure is only logged, leaving the screen
            // where it is.
            disposables.add(BookingService.getInstance().getBookingUrl(trip)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ url -> EventBusWrapper.post(NavigateToWebBookingEvent(activity, url, true)) },
                    { Logger.log("RecentSearchAdapter", "Failed to build the booking URL", it) }))
        }
    }
}
