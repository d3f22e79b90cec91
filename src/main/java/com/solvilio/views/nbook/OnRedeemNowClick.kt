package com.solvilio.views.nbook

import androidx.navigation.fragment.findNavController
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.event.analytics.CmpVoucherSelectedAnalyticsEvent
import com.solvilio.model.profile.MemberVoucher
import com.solvilio.model.profile.MemberVoucherList
import com.solvilio.views.ClearableTextInputEditText
import com.solvilio.views.nbook.bottomsheets.VoucherSelectionListener
import shared.app.R
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper as EventBusManager
import shared.app.ui.booking.VoucherSelectionDirections
import core.common.base.utils.AppUtils

class OnRedeemNowClick(
    private val fragment: RoundTripNativeBookingFragment
) : Function0<Unit> {
    override fun invoke() {
        // Drop focus from the coupon field before navigating away.
        fragment.requireView()
            .findViewById<ClearableTextInputEditText>(R.id.couponEditText)
            .clearFocus()
        val mvl = MemberVoucherList()
        // A null voucher list becomes empty, so the selection screen always receives a list.
        mvl.vouchers = fragment.getVouchers() ?: emptyList()
        AnalyticsTracker.trackCustomLink(AnalyticsSite.NB_CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "flightsearch:companionmessage:cta:redeemnow")
        AppUtils.navigate(fragment.findNavController(), VoucherSelectionDirections.actionVoucherSelection(object :
                VoucherSelectionListener {
                override fun onVoucherSelected(voucher: MemberVoucher?) {
                    // The selection may be null, which clears the trip's voucher.
                    fragment.getBookingViewModel().currentTrip().setVoucher(voucher)
                    RoundTripNativeBookingFragment.updateVoucherHeaderStatic(fragment)
                    fragment.refreshUi()

                    // The event is posted only when a voucher was chosen, not cleared.
                    if (fragment.getBookingViewModel().currentTrip().voucher != null) {
                        EventBusManager.post(CmpVoucherSelectedAnalyticsEvent())
                    }

                    // Runs after the header and UI refresh, with the trip already updated.
                    fragment.onTripChanged(fragment.getBookingViewModel().currentTrip())
                }
            }, fragment.getBookingViewModel().currentTrip().voucher, mvl))
    }
}
