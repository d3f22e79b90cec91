/*
 * Bundles payment cards with the available card types into one Serializable value.
 */
package com.solvilio.views.profile

import com.solvilio.model.PaymentCardType
import com.solvilio.model.profile.PaymentCardList

import java.io.Serializable

data class PaymentCardViewModel(
    val paymentCards: PaymentCardList,
    val paymentCardTypes: List<PaymentCardType>
) : Serializable
