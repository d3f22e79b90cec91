/*
 * Wraps the card types, kept in the field named paymentCard.
 */
package com.solvilio.model

data class PaymentCardTypeContainer(
        val paymentCard: List<PaymentCardType>
) : BaseModel()
