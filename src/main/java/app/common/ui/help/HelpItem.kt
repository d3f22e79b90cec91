package app.common.ui.help

/** A row of the help menu: a section header, or an item (icon, text) that runs its action. */
sealed class HelpItem {
    class Header(val headerText: Int) : HelpItem()

    class Item(
        val leadingView: Int? = null,
        val headerText: Int? = null,
        val headerTextLiteral: String? = null,
        val action: () -> Unit
    ) : HelpItem()
}
