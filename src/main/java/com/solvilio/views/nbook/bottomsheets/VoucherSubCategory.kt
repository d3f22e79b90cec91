/*
 * Groups member vouchers under a name and picks the voucher whose expiryDate sorts first as the
 * auto-selection choice; earliestExpiryDate parses that voucher's expiry date.
 */
package com.solvilio.views.nbook.bottomsheets

import com.solvilio.model.BaseModel
import com.solvilio.model.profile.MemberVoucher
import com.solvilio.util.DateUtils
import org.joda.time.DateTime

/**
 * The sort runs at construction, so an empty vouchers list throws IndexOutOfBoundsException.
 */
data class VoucherSubCategory(
        val name: String,
        val vouchers: List<MemberVoucher>
) : BaseModel() {
    // A voucher with the earliest expiry date in the category
    val voucherForAutoSelection: MemberVoucher =
            vouchers.sortedWith(ExpiryDateComparator())[0]

    /**
     * A null result from parseDate throws here.
     */
    val earliestExpiryDate: DateTime
        get() = DateUtils.parseDate(voucherForAutoSelection.expiryDate)!!

    val earliestExpiryVoucher: MemberVoucher
        get() = voucherForAutoSelection

    val voucherCount: Int
        get() = vouchers.size

    class ExpiryDateComparator: Comparator<MemberVoucher> {

        /**
         * With compareValues, a null expiryDate sorts first.
         */
        override fun compare(o1: MemberVoucher, o2: MemberVoucher): Int =
                compareValues(o1.expiryDate, o2.expiryDate)

    }
}
