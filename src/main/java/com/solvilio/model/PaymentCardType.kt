/*
 * Card type lookup entry that implements Serializable itself instead of extending BaseModel.
 */
package com.solvilio.model

import java.io.Serializable

data class PaymentCardType(
        override val code: String,
        override val text: String
) : LookupValue, Serializable
