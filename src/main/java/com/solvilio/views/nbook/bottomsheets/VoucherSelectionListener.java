/*
 * Callback that receives the chosen MemberVoucher; it is Serializable, so an implementation can be
 * put in a Bundle.
 */
package com.solvilio.views.nbook.bottomsheets;

import com.solvilio.model.profile.MemberVoucher;

import java.io.Serializable;

public interface VoucherSelectionListener extends Serializable {
   void onVoucherSelected(MemberVoucher voucher);
}
