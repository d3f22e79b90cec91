package app.core.views.booking.voucher

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.solvilio.R
import com.solvilio.data.EventBusWrapper
import com.solvilio.event.CompanionVoucherSelectedEvent
import com.solvilio.model.profile.MemberVoucher
import com.solvilio.views.nbook.bottomsheets.VoucherSubCategory

/**
 * The voucher sheet's state. The voucher chosen goes to the booking form as the companion voucher
 * selected (the event the form applies to its trip).
 */
class VoucherViewModel(private val args: VoucherArguments) : ViewModel() {
    val selectedVoucher = MutableLiveData<MemberVoucher>(args.selectedVoucher)

    /** One row per kind of voucher (its name); a row picks its earliest expiring voucher. */
    val subCategories: List<VoucherSubCategory> =
        args.vouchers.groupBy { it.name.orEmpty() }.map { (name, vouchers) -> VoucherSubCategory(name, vouchers) }

    val selectedPosition: Int
        get() = subCategories.indexOfFirst { it.vouchers.contains(selectedVoucher.value) }.coerceAtLeast(0)

    /** With a voucher on the trip the secondary button removes it; else it only closes the sheet. */
    val cancelButtonText = MutableLiveData(if (args.selectedVoucher == null) R.string.Cancel else R.string.booking_voucher_clear)

    val confirmationEnabled: LiveData<Boolean> = Transformations.map(selectedVoucher) { it != null }

    fun onCancel() {
        if (args.selectedVoucher == null) {
            selectedVoucher.value = null
        } else {
            EventBusWrapper.postSticky(CompanionVoucherSelectedEvent(null))
        }
    }

    fun onConfirm() = EventBusWrapper.postSticky(CompanionVoucherSelectedEvent(selectedVoucher.value))
}
