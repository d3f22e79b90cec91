package app.main.ui.booking.sheets.cabin

import app.main.ui.booking.FareBundleItem

/** A cabin of the fare sheet with its lowest price and its fares. */
class CabinFareHeader(
    @JvmField val title: String,
    @JvmField val price: String,
    @JvmField val currency: String,
    @JvmField val fareBundles: List<FareBundleItem>
)
