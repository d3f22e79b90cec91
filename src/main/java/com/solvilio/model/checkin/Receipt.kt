/*
 * Mutable holder for receipt data as a string, with its encoding and media type.
 */
package com.solvilio.model.checkin

data class Receipt(
    var data: String,
    var encoding: String,
    var ianaMediaType: String
)
