package core.app.ui.maps

/** A row of the airport maps list: the list's header, or an airport that opens its map. */
sealed class MapListItem {
    class AllAirportsHeader(val titleRes: Int) : MapListItem()
    class AirportItem(val text: String, val title: String, val onClick: () -> Unit) : MapListItem()
}
