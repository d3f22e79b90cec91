/*
 * Wraps a Gson-mapped list of payment cards and reports whether any are present.
 */
package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solvilio.model.BaseModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

public class PaymentCardList extends BaseModel {

    @Expose
    @SerializedName("paymentCardList")
    public List<PaymentCard> paymentCardList;

    public final List<PaymentCard> getPaymentCardList() {
        return paymentCardList;
    }

    public final void setPaymentCardList(List<PaymentCard> paymentCardList) {
        this.paymentCardList = paymentCardList;
    }

    /**
     * Returns true only for a list that is non-null and non-empty. A null list, as when the JSON
     * key is absent, gives false, and so does an empty list.
     */
    public final boolean hasPayments() {
        Collection cards = this.paymentCardList;
        boolean hasPayments;
        if (cards != null) {
            Intrinsics.checkNotNull(cards);
            if (!cards.isEmpty()) {
                hasPayments = true;
                return hasPayments;
            }
        }

        hasPayments = false;
        return hasPayments;
    }
}
