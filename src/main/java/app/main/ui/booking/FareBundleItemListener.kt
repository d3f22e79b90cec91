/*
 * Hears a fare row's taps: the row itself asks to expand, its button selects.
 */
package app.main.ui.booking

interface FareBundleItemListener {
    fun onItemExpandClicked(item: FareBundleItem)

    fun onItemSelectClicked(item: FareBundleItem)
}
