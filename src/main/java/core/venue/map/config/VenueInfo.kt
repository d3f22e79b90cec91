package core.venue.map.config

/**
 * An airport with an indoor map: its IATA code, the title shown for it and the venue id of its map.
 */
data class VenueInfo(val iata: String?, val title: String, val locusMapId: String)
