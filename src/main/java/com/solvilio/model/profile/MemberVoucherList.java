/*
 * Holds a member's vouchers in a list that starts as Kotlin's shared read-only empty list. Replace
 * the list through the setter, which rejects null, instead of adding to it.
 */
package com.solvilio.model.profile;

import com.solvilio.model.BaseModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.EmptyList;

/**
 * My Vouchers model object.
 */
public class MemberVoucherList extends BaseModel {

    public List<MemberVoucher> vouchers = EmptyList.INSTANCE;

    public final List<MemberVoucher> getVouchers() {
        return vouchers;
    }

    public final void setVouchers(List<MemberVoucher> vouchers) {
        Intrinsics.checkNotNullParameter(vouchers, "<set-?>");
        this.vouchers = vouchers;
    }
}
