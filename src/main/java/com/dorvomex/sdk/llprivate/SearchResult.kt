package com.dorvomex.sdk.llprivate

import com.mapbox.mapboxsdk.geometry.LatLng
import java.util.Locale

/** A row of the search lists: a POI, or a text to search for. */
sealed class SearchResult

data class SearchResultPOI(val poi: POI) : SearchResult()

data class SearchSuggestion(val searchSuggestion: String) : SearchResult()

/** A search and where the map was when it was asked, which orders its results. */
data class ProximitySearchQuery(
    val query: String,
    val centerLatLng: LatLng,
    val centerOrdinal: Int,
    val doExpandQueriesDespiteExactMatch: Boolean,
    val locale: Locale
)

/** Which end of a route a picked search result becomes. */
enum class LocationFieldToPopulate { Origin, Destination }

enum class CustomActionBehavior { Search, POI, Grab }

/** A shortcut button of the search screen, read from the custom actions JSON. */
data class CustomAction(val name: String, val behavior: CustomActionBehavior, val value: String, val icon: String?)

/** A bitmap shown as the map badge of one POI instead of its category's. */
data class CustomBadge(val poiID: String, val bitmap: android.graphics.Bitmap)
