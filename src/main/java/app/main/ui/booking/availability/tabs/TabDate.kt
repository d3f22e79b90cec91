package app.main.ui.booking.availability.tabs

import app.main.ui.booking.flightsearch.tabs.TabItemModel
import org.joda.time.DateTime

/** A day tab of the results: the day and its lowest fare, if it has flights. */
class TabDate(val date: DateTime, private val lowestPrice: String?) : TabItemModel {
    override val title: String
        get() = date.toString("EEE d MMM")

    override val subtitle: String
        get() = lowestPrice ?: "–"
}
