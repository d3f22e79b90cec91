package app.core.text

import com.solvilio.util.getAppLocale
import java.text.NumberFormat
import java.util.Currency

/** Amounts as the profile shows them: in the app's locale, a dash for an amount not known yet. */
object CurrencyFormatter {
    private const val NONE = "\u2014"

    /** Rewards dollars, e.g. "$125.50". */
    @JvmStatic
    fun formatSolviLioDollars(amount: Number?): String =
        amount?.let { NumberFormat.getCurrencyInstance(getAppLocale()).apply { currency = Currency.getInstance("CAD") }.format(it.toDouble()) } ?: NONE

    @JvmStatic
    fun formatCurrency(amount: Number?): String = formatSolviLioDollars(amount)

    @JvmStatic
    fun formatCurrency(amount: Number, currencyCode: String?, decimals: Int): String =
        NumberFormat.getCurrencyInstance(getAppLocale()).apply {
            currencyCode?.let { currency = Currency.getInstance(it) }
            minimumFractionDigits = decimals
            maximumFractionDigits = decimals
        }.format(amount.toDouble())
}
