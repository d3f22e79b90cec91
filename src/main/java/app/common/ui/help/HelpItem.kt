package app.common.ui.help

/**
 * A row of the help menu, or of the airport maps list (which shows its rows the same way): a
 * section header, or an item (icon, text, a text at its end) that runs its action.
 */
sealed class HelpItem {
    class Header(val headerText: Int) : HelpItem()

    class Item(
        val leadingView: Int? = null,
        val headerText: Int? = null,
        val headerTextLiteral: String? = null,
        val trailingText: String? = null,
        val action: () -> Unit
    ) : HelpItem()

    /** The maps list's rows, under the names it gives them. */
    companion object {
        fun AllAirportsHeader(titleRes: Int) = Header(titleRes)

        fun AirportItem(text: String, title: String, onClick: () -> Unit) =
            Item(headerTextLiteral = title, trailingText = text, action = onClick)
    }
}
