package app.support.android.extensions

import com.solvilio.util.getAppLocale
import java.text.NumberFormat

/** An earn rate as the rewards screen shows it, in percent of the spend ("3%"); a dash for none. */
fun formatEarnRate(rate: Float?): String =
    rate?.let { NumberFormat.getNumberInstance(getAppLocale()).format(it) + "%" } ?: "—"
