/*
 * Click handler for the companion message's redeem-now action. It clears focus from the coupon
 * field and tracks the click. It then opens the voucher screen with the fragment's vouchers and
 * the current trip's voucher.
 */
package com.solvilio.views.nbook

import androidx.navigation.fragment.findNavController
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.model.profile.MemberVoucherList
import com.solvilio.views.ClearableTextInputEditText
import com.solvilio.R
import app.core.analytics.AnalyticsTracker
import app.core.booking.search.NativeBookingDirections
import app.core.views.booking.voucher.VoucherArguments
import core.common.base.utils.AppUtils

class OnRedeemNowClick(
    private val fragment: RoundTripNativeBookingFragment
) : Function0<Unit> {
    override fun invoke() {
        // requireView throws IllegalStateException when the fragment has no view, so this must run
        // while its view exists.
        fragment.requireView()
            .findViewById<ClearableTextInputEditText>(R.id.couponEditText)
            .clearFocus()
        val voucherList = MemberVoucherList()
        // When the fragment has no voucher list, an empty list is sent instead of null.
        voucherList.vouchers = fragment.vouchers ?: emptyList()
        AnalyticsTracker.trackCustomLink(AnalyticsSite.NB_CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "flightsearch:companionmessage:cta:redeemnow")
        // The voucher sheet's Apply posts CompanionVoucherSelectedEvent, which the form applies to its trip
        // (voucher, header, analytics event, trip update).
        AppUtils.navigate(fragment.findNavController(), NativeBookingDirections.actionNavigateToVouchers(
            VoucherArguments(voucherList.vouchers, fragment.bookingViewModel.currentTrip().voucher)))
    }
}
