package app.core.ui.profile

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solvilio.R

/** The voucher list's actions (Safe Args' form, written by hand). */
object ProfileVoucherDirections {
    private data class ToVoucherCategory(val category: String) : NavDirections {
        override val actionId = R.id.toVoucherCategory
        override val arguments = Bundle().apply { putString("category", category) }
    }

    @JvmStatic
    fun toVoucherCategory(category: String): NavDirections = ToVoucherCategory(category)
}
