package app.common.services;

import com.solvilio.model.profile.MemberVoucherList;

/**
 * Stands for the voucher section of the profile when it could not be fetched.
 */
public final class ErrorProfileSection extends MemberVoucherList {
}
