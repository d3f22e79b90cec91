package app.main.ui.booking.flightsearch.tabs

/** What a tab of the centred tab strip shows. */
interface TabItemModel {
    val title: String
    val subtitle: String
}
