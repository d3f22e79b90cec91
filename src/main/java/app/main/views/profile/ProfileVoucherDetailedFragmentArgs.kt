package app.main.views.profile

import android.os.Bundle
import androidx.navigation.NavArgs

/** The voucher category screen's argument (Safe Args' form, written by hand). */
data class ProfileVoucherDetailedFragmentArgs(val category: String) : NavArgs {
    fun toBundle() = Bundle().apply { putString("category", category) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ProfileVoucherDetailedFragmentArgs(
            requireNotNull(bundle.getString("category")) { "Argument \"category\" is missing" }
        )
    }
}
