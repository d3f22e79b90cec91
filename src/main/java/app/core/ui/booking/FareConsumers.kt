package app.core.ui.booking

import android.view.View
import android.widget.TextView
import com.solvilio.R
import com.solvilio.model.retail.PricingDetails
import com.solvilio.views.fragments.BookingCalendarFragment
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlin.math.roundToInt

/** The month's fares on the older calendar's day cells; the lowest available day gets the low-fare badge. */
class FareResultConsumer(private val fragment: BookingCalendarFragment) : Consumer<List<PricingDetails>> {
    override fun accept(details: List<PricingDetails>) {
        val days = details.flatMap { it.day.orEmpty().values }.filter { it.isAvailable }.associateBy { it.day.toInt() }
        val lowest = days.values.minByOrNull { it.price.toDouble() }
        BookingCalendarFragment.setPricesLoaded(fragment, true)
        fragment.animationSubscription.clear()
        for (dayView in fragment.dayViews.orEmpty()) {
            val day = days[dayView.findViewById<TextView>(R.id.date)?.text?.toString()?.toIntOrNull()]
            dayView.isClickable = true
            dayView.findViewById<TextView>(R.id.price)?.text = day?.let { "$" + it.price.toDouble().roundToInt() } ?: ""
            dayView.findViewById<View>(R.id.low_fare_badge)?.visibility =
                if (day != null && day === lowest) View.VISIBLE else View.GONE
        }
    }
}

/** Without fares the cells are shown without prices. */
class FareErrorConsumer(private val fragment: BookingCalendarFragment) : Consumer<Throwable> {
    override fun accept(error: Throwable) = BookingCalendarFragment.resetPriceViews(fragment)
}

/** An answer without any day leaves the cells without prices. */
class FareCompleteAction(private val fragment: BookingCalendarFragment) : Action {
    override fun run() {
        if (!fragment.pricesLoaded) BookingCalendarFragment.resetPriceViews(fragment)
    }
}
