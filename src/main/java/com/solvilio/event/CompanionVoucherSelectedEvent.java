package com.solvilio.event;

import com.solvilio.model.profile.MemberVoucher;

/**
 * Event used to notify that a companion voucher has been selected
 */
public final class CompanionVoucherSelectedEvent {

    /**
     * Final, so the voucher reference cannot be replaced once the event is posted.
     */
    public final MemberVoucher voucher;

    public CompanionVoucherSelectedEvent(MemberVoucher voucher) {
        this.voucher = voucher;
    }

    public final MemberVoucher getVoucher() {
        return this.voucher;
    }

}
