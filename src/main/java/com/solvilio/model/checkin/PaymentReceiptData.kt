/*
 * Wraps a single Receipt value under the property name data.
 */
package com.solvilio.model.checkin

data class PaymentReceiptData(var data: Receipt)
