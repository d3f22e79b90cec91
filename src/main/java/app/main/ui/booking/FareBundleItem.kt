package app.main.ui.booking

/** A fare of a cabin: its name, price and what it includes; expanded and selected in the sheet. */
class FareBundleItem(
    @JvmField val title: String,
    @JvmField val price: String,
    @JvmField val currency: String,
    @JvmField val features: List<String>,
    @JvmField var expanded: Boolean,
    @JvmField var selected: Boolean
)
