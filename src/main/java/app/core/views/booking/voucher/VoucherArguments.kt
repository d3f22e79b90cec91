package app.core.views.booking.voucher

import android.os.Bundle
import com.solvilio.model.profile.MemberVoucher

/** The voucher sheet's arguments: the member's companion vouchers and the one the trip holds. */
class VoucherArguments(val vouchers: List<MemberVoucher>, val selectedVoucher: MemberVoucher?) {
    fun toBundle() = Bundle().apply {
        putSerializable("vouchers", ArrayList(vouchers))
        putSerializable("selectedVoucher", selectedVoucher)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun fromBundle(bundle: Bundle) = VoucherArguments(
            (bundle.getSerializable("vouchers") as List<MemberVoucher>?).orEmpty(),
            bundle.getSerializable("selectedVoucher") as MemberVoucher?
        )
    }
}
